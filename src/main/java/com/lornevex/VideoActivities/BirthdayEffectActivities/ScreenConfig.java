/*
 * One static list shared by every screen; nothing here fills or clears it.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.ArrayList;

/**
 * The image folders found by ImageselectionActivity's scan.
 */
public class ScreenConfig {
    public static ArrayList<BucketInfo> bucketInfos = new ArrayList<>();
}
