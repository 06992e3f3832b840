/*
 * Creates files and directories under the storage root from PathConfig, with a separate base
 * directory for the usage-time file, and saves bitmaps as JPEGs that are then added to the media
 * store. createFile resolves a relative path against ROOT_PATH or TIME_PATH through contancPath,
 * creates missing parent directories with createDir, then creates the file. saveImageToLocal calls
 * createFile on a background thread and reports the outcome with toasts. SDcardUtil is asked
 * whether storage is usable before these writes.
 */
package com.brivetia.shareling.util.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String ROOT_PATH = PathConfig.ROOT_PATH;
    private static final String TIME_PATH = PathConfig.USETIME_DIR;
	/**
	 * Only this exact string sends createFile to TIME_PATH; any other relative path resolves under
	 * ROOT_PATH.
	 */
	private static final String TIME_FILE = "/usetime/usetime.txt";


	/**
	 * 根目录不存在时创建，返回是否新建成功
	 */
	private static boolean checkRootDir() {
		if (!SDcardUtil.isCanUse()) {
			return false;
		}
        File file = new File(ROOT_PATH);
        // True only when the root was missing and mkdirs succeeded; an existing root directory
        // gives false.
        return !(file.exists() && file.isDirectory()) && file.mkdirs();
	}

    public static File createFile(String filePath, boolean isDelete) {
        String fullPath;
        if (filePath.equals(TIME_FILE)) {
            if (SDcardUtil.isCanUse()) {
                final File file = new File(TIME_PATH);
                if (!(file.exists() && file.isDirectory())) {
                    file.mkdirs();
                }
            }
            // For TIME_FILE this yields TIME_PATH + "/usetime/usetime.txt", since the leading
            // slash stops contancPath from adding another.
            fullPath = contancPath(TIME_PATH, filePath);
            // An index above 0 means there is a parent segment beyond a leading slash:
            // "/usetime/usetime.txt" gives parent "/usetime", while "a.txt" (index -1) needs no
            // directory.
            if (filePath.lastIndexOf("/") > 0) {
                createDir(contancPath(TIME_PATH, filePath.substring(0, filePath.lastIndexOf("/"))));
            }
        } else {
            // The return value is ignored; if the root cannot be made, createNewFile below fails
            // and the method returns null.
            checkRootDir();
            fullPath = contancPath(ROOT_PATH, filePath);
            if (filePath.lastIndexOf("/") > 0) {
                createDir(contancPath(ROOT_PATH, filePath.substring(0, filePath.lastIndexOf("/"))));
            }
        }
        File file = new File(fullPath);
        // Without isDelete an existing file makes createNewFile return false, so the method
        // returns null; with isDelete the old file is removed first and a fresh empty one is
        // created.
        if (file.exists() && isDelete) {
            file.delete();
        }
        try {
            // Returns null both when the file already exists and on IOException, so callers must
            // check for null.
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean createDir(String dirPath) {
        File file = new File(dirPath);
        // True if the path already exists as something other than a regular file, or if mkdirs
        // creates it.
        return (file.exists() && !file.isFile()) || file.mkdirs();
    }


	/**
	 * 拼接目标路径
	 */
	public static String contancPath(String root, String path){
		// Both ("root", "/a") and ("root", "a") produce "root/a".
		if(path.startsWith("/")){
			return root + path;
		}else{
			return root + "/" + path;
		}
	}


    /**
     * 保存图片，添加到媒体库,显示在本地图库中
     */
    public static void saveImageToLocal(final Context context, final Bitmap bmp) {
        String info;
        if (context == null) {
            info = "保存失败,请重试!";
            ToastUtil.show(MyApplication.getInstance(), info);
            return;
        }
        if (bmp != null) {
            if (SDcardUtil.isCanUse()) {
                // The write and the media-store insert run off the calling thread; the success
                // toast is posted back with runOnUiThread, which needs context to be an Activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //将图片保存到本地
                        String fileName = System.currentTimeMillis() + ".jpg";
                        // With no leading slash this resolves to ROOT_PATH/drawable/<name>, and
                        // createFile creates the drawable directory if needed.
                        File bitmapFile = createFile("drawable/" + fileName, true);
                        if (bitmapFile == null) {
                            return;
                        }
                        try {
                            FileOutputStream outputStream = new FileOutputStream(bitmapFile);
                            // Quality 100 is the highest JPEG quality setting.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //添加到本地图库
                        try {
                            // The success toast is shown only if this insert does not throw
                            // FileNotFoundException.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapFile.getAbsolutePath(), fileName, null);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context, "图片保存成功!");
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //通知图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file:///deepsoftware/shareling/drawable/" + fileName)));
                    }
                }).start();
            } else {
                info = "SD卡未安装或不可用!";
                ToastUtil.show(MyApplication.getInstance(), info);
            }
        } else {
            info = "保存失败,请重试!";
            ToastUtil.show(MyApplication.getInstance(), info);
        }
    }
	

}
