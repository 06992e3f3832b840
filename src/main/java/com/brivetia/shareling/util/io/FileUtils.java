/*
 * Builds file paths under the app's storage roots and creates files there, making parent
 * directories first, and starts background bitmap saves after checking the context, bitmap and SD
 * card. createFile is the shared entry point: BitmapSaveTask and ObjectWriteThread use it, it
 * picks the usage-time directory for one fixed name and the root path for every other name, and it
 * joins names with joinPath.
 */
package com.brivetia.shareling.util.io;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final String USAGE_TIME_FILE = "/usetime/usetime.txt";
    private static final String baseDir = PathConfig.ROOT_PATH;
    private static final String fallbackDir = PathConfig.USETIME_DIR;

    /**
     * Returns true only when the root was missing and mkdirs made it; an existing root or an
     * unavailable card gives false, and createFile ignores the result.
     */
    private static boolean ensureBaseDir() {
        if (SdCardUtils.isAvailable()) {
            File dir = new File(baseDir);
            if ((!dir.exists()) || (!dir.isDirectory())) {
                return dir.mkdirs();
            }
        }
        return false;
    }

    public static File createFile(String filename, boolean deleteExisting) {

        String filePathName;
        // Both inner branches build the same path; card availability only decides whether the
        // fallback directory itself is made first.
        if (filename.equals(USAGE_TIME_FILE)) {// 使用次数文件
            File dir = new File(fallbackDir);
            if (SdCardUtils.isAvailable()) {
                if ((!dir.exists()) || (!dir.isDirectory())) {
                    dir.mkdirs();
                }
                filePathName = joinPath(fallbackDir, filename);
                // Makes the parent of a nested name, e.g. "/usetime/usetime.txt" has its last
                // slash at index 8, so fallbackDir + "/usetime" is made; a name whose only slash
                // is at index 0 skips this.
                if (filename.lastIndexOf("/") > 0) {
                    ensureDir(joinPath(fallbackDir, filename.substring(0,
                            filename.lastIndexOf("/"))));
                }
            } else {
                filePathName = joinPath(fallbackDir, filename);
                if (filename.lastIndexOf("/") > 0) {
                    ensureDir(joinPath(fallbackDir, filename.substring(0,
                            filename.lastIndexOf("/"))));
                }
            }
        } else {
            ensureBaseDir();
            filePathName = joinPath(baseDir, filename);
            if (filename.lastIndexOf("/") > 0) {
                ensureDir(joinPath(baseDir, filename.substring(0,
                        filename.lastIndexOf("/"))));
            }
        }
        File file = new File(filePathName);
        // The method returns null when the file already exists and deleteExisting is false,
        // because createNewFile then returns false, or when creation throws.
        if ((file.exists()) && (deleteExisting)) {
            file.delete();
        }
        try {
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean ensureDir(String dirname) {
        File dir = new File(dirname);
        // True when the path already exists as a non-file; otherwise mkdirs is tried, which gives
        // false if a plain file holds the name.
        return dir.exists() && !dir.isFile() ? true : dir
                .mkdirs();
    }

    public static String joinPath(String parentPath, String childPath) {
        // Avoids a doubled slash: joinPath("/r", "/a.txt") and joinPath("/r", "a.txt") both give
        // "/r/a.txt".
        return (childPath.startsWith("/")) ? (parentPath + childPath)
                : (parentPath + "/" + childPath);
    }

    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            ToastUtil.show(MyApplication.getInstance(), "保存失败,请重试!");
        } else if (bitmap == null) {
            ToastUtil.show(MyApplication.getInstance(), "保存失败,请重试!");
        } else if (SdCardUtils.isAvailable()) {
            // Compressing and writing run on a new thread so the caller is not blocked; the
            // context must be an Activity because BitmapSaveTask casts it to post its toast.
            new Thread(new BitmapSaveTask(bitmap, context)).start();
        } else {
            ToastUtil.show(MyApplication.getInstance(), "SD卡未安装或不可用!");
        }
    }
}
