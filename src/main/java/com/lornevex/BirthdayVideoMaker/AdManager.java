/*
 * Offers one shared AdManager through getInstance. initialize does nothing, and showAd calls
 * onAdClosed right away on the caller's thread, so the caller's next step always runs before
 * showAd returns.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.content.Context;

/**
 * Shows the full-screen ad between screens, then runs the caller's next step. The ads library here
 * is a stand-in with no full-screen ad, so showAd goes on to the callback at once.
 */
public class AdManager {
    private static final AdManager manager = new AdManager();

    public static AdManager getInstance() {
        return manager;
    }

    public void initialize(Context context) {
    }

    public void showAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public interface AdCallback {
        void onAdClosed();
    }
}
