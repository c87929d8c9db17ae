/*
 * Converts dp to pixels with the system density and rounds: 10 dp at density 2.75 gives 27.5, so
 * 28.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.content.res.Resources;

public class DimenUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
