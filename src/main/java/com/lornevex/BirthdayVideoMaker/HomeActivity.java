/*
 * Shows the main menu: it requests the permissions in the permissions array when any is missing,
 * sizes its buttons from the screen dimensions, and sends each button to another screen or a
 * system intent. Start goes through AdManager before SecondActivity opens, and "my creation" opens
 * MyVideoList. Share, more apps and rate hand off to other apps. The back key opens ExitActivity
 * and finishes this activity, and ExitActivity's back or "no" creates a new HomeActivity, so the
 * two screens replace each other instead of stacking.
 */
package com.lornevex.BirthdayVideoMaker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class HomeActivity extends Activity {
    ImageView shareButton, moreAppsButton, rateAppButton, myCreationButton, startButton;
    FrameLayout exitLayout;
    LinearLayout bottomLayout, contentLayout;

    /**
     * This whole array is both checked by hasPermissions and passed to requestPermissions with
     * request code 1. This class does not override the result callback, so setup goes on whatever
     * the user answers.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.FLASHLIGHT,
            "android.hardware.camera",
            "android.hardware.camera.flash",
            "android.hardware.camera.autofocus",
            "android.permission.WAKE_LOCK"

    };

    // Runtime permissions only exist from API 23; below that everything counts as granted
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null array skips the check and returns true. An empty array also
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission that isn't granted, without checking the
                // rest.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent exitIntent = new Intent(HomeActivity.this, ExitActivity.class);
        startActivity(exitIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake only while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.homeactivity);

        contentLayout = findViewById(R.id.pd1);
        exitLayout = findViewById(R.id.llexit);

        // The request shows the system dialog asynchronously, so the rest of onCreate runs before
        // the user answers.
        if (!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, 1);

        shareButton = findViewById(R.id.btn_Share_App);
        moreAppsButton = findViewById(R.id.btn_more_App);
        rateAppButton = findViewById(R.id.btn_Rate_App);
        myCreationButton = findViewById(R.id.btn_mycreation);
        startButton = findViewById(R.id.btnstart);
        bottomLayout = findViewById(R.id.llbottom);

        // Sizes are scaled from a 1080x1920 reference layout
        {
            // On a 720x1280 screen, this gives 720*623/1080 = 415 by 1280*193/1920 = 128 pixels,
            // using truncating integer division.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 623 / 1080, (getResources().getDisplayMetrics().heightPixels * 193 / 1920));
            parms.gravity = Gravity.CENTER;
            startButton.setLayoutParams(parms);
            myCreationButton.setLayoutParams(parms);
        }

        {
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 616 / 1080, (getResources().getDisplayMetrics().heightPixels * 135 / 1920));
            // Aligns the bottom bar to the right edge and centers it vertically inside its
            // LinearLayout parent.
            parms.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            bottomLayout.setLayoutParams(parms);
        }

        {
            // The three small icon buttons share one params object. On 1080x1920 each is 124 by 90
            // pixels.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 124 / 1080, (getResources().getDisplayMetrics().heightPixels * 90 / 1920));
            parms.gravity = Gravity.CENTER;
            shareButton.setLayoutParams(parms);
            moreAppsButton.setLayoutParams(parms);
            rateAppButton.setLayoutParams(parms);
        }

        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so back from MyVideoList returns to this
                // screen.
                Intent i = new Intent(HomeActivity.this, MyVideoList.class);
                startActivity(i);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SecondActivity opens only from onAdClosed, so moving on depends on AdManager
                // invoking that callback.
                AdManager.getInstance().showAd(HomeActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Runs only when AdManager reports the ad closed. Like MyVideoList, it
                        // opens on top of this screen without finishing it.
                        Intent i = new Intent(HomeActivity.this, SecondActivity.class);
                        startActivity(i);
                    }
                });
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The message joins the app_name string with a plain-http store link built from
                // this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                // The chooser makes the user pick a target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(intent, "Share using"));
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer id contains a space and is passed to Uri.parse exactly as written.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));
            }
        });
        // Uses the same market-then-web fallback as ExitActivity's rate button, which also targets
        // this app's own package.
        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Without a store app, ActivityNotFoundException falls back to the web page.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }
}
