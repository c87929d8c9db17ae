// Stand-in for the Audience Network ads SDK, which is not served here: only the members the app calls.
// A plain view where the ad choices icon would go.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * Ignores both ad arguments; the SDK builds the choices icon from them.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
