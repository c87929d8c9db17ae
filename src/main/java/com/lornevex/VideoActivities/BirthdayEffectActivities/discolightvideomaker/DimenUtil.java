package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenConfig;

public class DimenUtil {
    public static int dpToPx(int dp) {
        return ScreenConfig.dpToPx(dp);
    }
}
