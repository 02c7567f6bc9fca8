/*
 * Deletes a directory tree depth-first and reports whether every entry was removed.
 */
package com.valneza.sanguo.utils;

import java.io.File;

public class DeleteFileUtil {

    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        return deleteFile(dir);
    }

    private static boolean deleteFile(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child);
            }
        }
        // Tries to delete this entry even after a child failed; any failure gives false.
        return file.delete() && ok;
    }
}
