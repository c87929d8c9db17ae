/*
 * Plain static fields with no locking and no reset. They last as long as the process, so a value
 * set by one screen stays until another screen overwrites it.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.ArrayList;

/**
 * State shared between the slideshow screens. editMode tells ImageEditor who opened it: 0 the
 * single-photo path, 1 ReArrangeImage (the photo at ReArrangeImage.selectedPosition of imageUris).
 */
public class EditorState {
    public static int editMode = 0;
    /** Picked uri strings in the order set in ReArrangeImage. */
    public static ArrayList<String> imageUris = new ArrayList<>();
    /** Files of the slideshow, in order, read by MultipleImageEditor and its frame service. */
    public static ArrayList<String> imagePaths = new ArrayList<>();
}
