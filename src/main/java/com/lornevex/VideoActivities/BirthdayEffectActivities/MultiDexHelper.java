/*
 * Stateless pass-through to MultiDex.install with the given context.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MultiDexHelper {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
