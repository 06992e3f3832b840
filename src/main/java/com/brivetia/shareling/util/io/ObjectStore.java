package com.brivetia.shareling.util.io;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ObjectStore {
	public static synchronized void saveObject(Object classInfo, String fileName) {
		if (SdCardUtils.isAvailable()) {
			new ObjectWriteThread(fileName, classInfo).start();
		} else {
			ToastUtil.show(MyApplication.getInstance(), "SD卡未安装或不可用!");
		}
	}

	public static synchronized Object loadObject(String paramString) {
		File localFile = new File(paramString);
		FileInputStream localFileInputStream = null;
		ObjectInputStream localObjectInputStream = null;
		Object localObject = null;
		try {
			localFileInputStream = new FileInputStream(localFile);
			localObjectInputStream = new ObjectInputStream(
					localFileInputStream);
			localObject = localObjectInputStream.readObject();
		} catch (FileNotFoundException localFileNotFoundException) {
		} catch (IOException localIOException) {
		} catch (ClassNotFoundException localClassNotFoundException) {
		} finally {
			try {
				localObjectInputStream.close();
				localFileInputStream.close();
			} catch (IOException e) {

			} catch (NullPointerException e) {

			}
		}
		return localObject;
	}

	public static void writeText(String content, String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteRecursive(File paramFile) {
		if (paramFile.isFile()) {
			paramFile.delete();
		} else if (paramFile.isDirectory()) {
			File[] arrayOfFile = paramFile.listFiles();
			if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
				paramFile.delete();
			} else {
				for (int i = 0;; i++) {
					if (i >= arrayOfFile.length) {
						paramFile.delete();
						break;
					}
					deleteRecursive(arrayOfFile[i]);
				}
			}
		}
	}
}
