/*
 * Persists Java-serialized objects and text to file paths and deletes directory trees. saveObject
 * hands the write to ObjectWriteThread, which takes the same class lock as these synchronized
 * methods, so a load waits for a write in progress; loadObject reads on the caller's thread and
 * returns null for any failure.
 */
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
	public static synchronized void saveObject(Object object, String fileName) {
		if (SdCardUtils.isAvailable()) {
			// Returns as soon as the thread starts, so a loadObject that gets the lock before the
			// thread still reads the previous contents.
			new ObjectWriteThread(fileName, object).start();
		} else {
			ToastUtil.show(MyApplication.getInstance(), "SD卡未安装或不可用!");
		}
	}

	public static synchronized Object loadObject(String fileName) {
		File file = new File(fileName);
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		Object object = null;
		try {
			fileInputStream = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(
					fileInputStream);
			// A missing file, read error or unknown class is swallowed and leaves object null, so
			// callers cannot tell those cases from a stored null.
			object = objectInputStream.readObject();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			try {
				// The NullPointerException catch covers the case where no stream was opened.
				objectInputStream.close();
				fileInputStream.close();
			} catch (IOException e) {

			} catch (NullPointerException e) {

			}
		}
		return object;
	}

	public static void writeText(String content, String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}
			// Opening without append truncates, so the file ends up holding only content, encoded
			// with the platform default charset.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteRecursive(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] children = file.listFiles();
			// A null list is treated like an empty one and the directory delete is attempted
			// directly.
			if ((children == null) || (children.length == 0)) {
				file.delete();
			} else {
				// Children are deleted depth first and the directory last, since a non-empty
				// directory cannot be deleted.
				for (int i = 0;; i++) {
					if (i >= children.length) {
						file.delete();
						break;
					}
					deleteRecursive(children[i]);
				}
			}
		}
	}
}
