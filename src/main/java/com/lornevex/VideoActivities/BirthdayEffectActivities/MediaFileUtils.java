/*
 * init derives every folder from the app's external files directory. It also hands the temp folder
 * to FileStorage and the frames folder to the application object, so all three share the same
 * paths.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;

import java.io.File;

/**
 * The slideshow's working folders: frames/THEME holds one theme's frames, temp the copied sound
 * track. init must run before the other members are used.
 */
public class MediaFileUtils {
    public static File tempDir;
    public static File frameFile;
    private static File framesDir;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        framesDir = new File(base, "frames");
        tempDir = new File(base, "temp");
        frameFile = new File(base, "frame.png");
        FileStorage.workDir = tempDir;
        Applicationmainclass.getInstance().workFolder = framesDir;
    }

    /** The folder for the frames of the given theme, made when missing. */
    public static File createImageFolder(String theme) {
        File folder = new File(framesDir, theme);
        folder.mkdirs();
        return folder;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Drops every frame made so far. */
    public static void reset() {
        // Removes the frames folder itself as well; createImageFolder makes it again on demand.
        deleteFile(framesDir);
    }
}
