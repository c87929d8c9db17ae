package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * The image folders found by ImageselectionActivity's scan, and screen sizes.
 */
public class ScreenConfig {
    public static ArrayList<BucketInfo> bucketInfos = new ArrayList<>();
    public static int screenWidth;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
