/*
 * The width comes from Resources.getSystem(), so no Context is needed, and generateId returns a
 * fresh id from View.generateViewId for views made in code.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.res.Resources;
import android.view.View;

/**
 * Screen width for the layouts that scale from a 1080-wide reference, and the state that screens
 * share through static fields.
 */
public class ScreenUtils {
    /**
     * True until DisplayVideo has shown its rate dialog once.
     */
    public static boolean showRateDialog = true;
    public static int selectedCount;
    /**
     * -1 while no filter is chosen for the slideshow preview.
     */
    public static int filterIndex = -1;
    public static int framePosition;
    /**
     * Read once when the class loads, so it keeps that width even if the screen later rotates.
     */
    public static int displaySize = getScreenWidth();

    public static int generateId() {
        return View.generateViewId();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
