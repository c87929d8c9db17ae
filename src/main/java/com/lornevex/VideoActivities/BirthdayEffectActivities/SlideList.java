/*
 * The list reference is final, but any screen can add, remove or clear its entries.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.ArrayList;

/**
 * The photos picked in ImageselectionActivity, as uri strings in pick order.
 */
public class SlideList {
    public static final ArrayList<String> selectedImages = new ArrayList<>();
}
