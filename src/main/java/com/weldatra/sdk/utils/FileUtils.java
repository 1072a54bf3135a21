/*
 * Empties a directory tree recursively while keeping the top directory itself.
 */
package com.weldatra.sdk.utils;

import java.io.File;

public class FileUtils {
    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void deleteFiles(File dir) {
        // listFiles returns null for a plain file or on an I/O error, which ends that branch.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because a non-empty directory cannot be
            // removed. Delete results are ignored.
            deleteFiles(child);
            child.delete();
        }
    }
}
