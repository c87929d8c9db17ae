// Stand-in for the Audience Network ads SDK, which is not served here: only the members the app calls.
// A banner: a plain, empty view; loading it does nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Ignores placement and size; the SDK's banner takes its height from the size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
