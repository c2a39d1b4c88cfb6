package com.pelrano.ciq.utils.file;

import java.io.File;

/**
 * Deletes what a folder holds, keeping the folder itself.
 */
public class DeleteFileUtil {

    public static void deleteFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolder(file.getPath());
            }
            file.delete();
        }
    }
}
