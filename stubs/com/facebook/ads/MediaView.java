// Stand-in for the Audience Network ads SDK, which is not served here: only the members the app calls.
// A plain view where the ad's media would go.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
