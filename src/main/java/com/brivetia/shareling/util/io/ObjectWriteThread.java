package com.brivetia.shareling.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

class ObjectWriteThread extends Thread {
    private final String path;
    private final Object object;

    ObjectWriteThread(String fileName, Object classInfo) {
        this.path = fileName;
        this.object = classInfo;
    }

    @Override
    public void run() {
        // Holds ObjectStore's lock, so loadObject and other saves never meet a half-written file.
        synchronized (ObjectStore.class) {
            FileOutputStream localFileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file = FileUtils.createFile(path, true);
                }
                if (file != null) {
                    localFileOutputStream = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(
                            localFileOutputStream);
                    objectOutputStream.writeObject(object);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    objectOutputStream.close();
                    localFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
