// Stand-in for the Audience Network ads SDK, which is not served here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing; the SDK starts its initialization here.
     */
    public static void initialize(Context context) {
    }
}
