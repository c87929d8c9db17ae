package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.ArrayList;

/**
 * The selection list under the name ImageselectionActivity and DeleteClickListener use: the same
 * list object that ImageGridAdapter fills.
 */
public class SlideList {
    public static final ArrayList<String> selectedImages = EditorState.selectedUris;
}
