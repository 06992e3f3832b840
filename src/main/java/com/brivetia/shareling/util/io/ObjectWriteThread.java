/*
 * Writes one object with Java serialization on a background thread started by
 * ObjectStore.saveObject. The whole write, including creating a missing file, runs under the
 * ObjectStore class lock, and every failure is printed rather than thrown, so the caller learns of
 * no errors.
 */
package com.brivetia.shareling.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

class ObjectWriteThread extends Thread {
    private final String path;
    private final Object object;

    ObjectWriteThread(String path, Object object) {
        this.path = path;
        this.object = object;
    }

    @Override
    public void run() {
        // Holds ObjectStore's lock, so loadObject and other saves never meet a half-written file.
        synchronized (ObjectStore.class) {
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                File file = new File(path);
                // A missing path is created through FileUtils.createFile, which resolves the name
                // under PathConfig.ROOT_PATH and returns null on failure, in which case nothing is
                // written.
                if (!file.exists()) {
                    file = FileUtils.createFile(path, true);
                }
                if (file != null) {
                    // An existing file is opened without append, so the new serialized object
                    // replaces the old contents.
                    fileOutputStream = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(
                            fileOutputStream);
                    objectOutputStream.writeObject(object);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the ObjectOutputStream flushes it and closes the file stream beneath
                    // it; the NullPointerException catch covers the case where no stream was
                    // opened.
                    objectOutputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
