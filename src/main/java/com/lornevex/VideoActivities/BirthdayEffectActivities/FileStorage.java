/*
 * Both methods delegate each deletion to MediaFileUtils.deleteFile. cleanUpDir treats a null
 * folder, a missing folder or one that cannot be listed as nothing to do, because listFiles
 * returns null in those cases.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.io.File;

/**
 * Clean-up after a render: workDir is the slideshow's temp folder (set by MediaFileUtils.init).
 */
public class FileStorage {
    public static File workDir;

    /** Empties the folder, keeping the folder itself. */
    public static void cleanUpDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                MediaFileUtils.deleteFile(child);
            }
        }
    }

    /** Deletes the file or folder at path with everything in it. */
    public static void cleanUpPath(String path) {
        MediaFileUtils.deleteFile(new File(path));
    }
}
