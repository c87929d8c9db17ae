/*
 * Application subclass that, in onCreate, opens the "videomaker" preferences into static fields,
 * stores itself for getInstance and initializes the ad SDK and AdManager. The static helpers read
 * and write those preferences, so they must not run before onCreate. The current theme is kept in
 * a separate "theme" preferences file, while history, scale and the flags live only in memory for
 * the process lifetime.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MultiDexHelper;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenUtils;
import com.lornevex.VideoActivities.Service.ServiceItem;
import com.lornevex.VideoActivities.Service.IndexListener;
import com.lornevex.VideoActivities.Service.ThemeStyle;

import java.io.File;
import java.util.ArrayList;

public class Applicationmainclass extends Application {
    /**
     * Null until onCreate assigns them; static accessors dereference them without a check.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    private static Applicationmainclass instance = null;
    /**
     * Each id is generated once, when the class is first loaded.
     */
    public static int sessionIdA = ScreenUtils.generateId();
    public static int sessionIdB = ScreenUtils.generateId();
    public static boolean isReady = false;
    private IndexListener settings;
    public boolean enabled = true;
    public ThemeStyle theme = ThemeStyle.Bubble;
    private ServiceItem tracker;
    public ArrayList<String> history = new ArrayList<>();
    public File workFolder;
    public int maxCount = Integer.MAX_VALUE;
    public boolean isLocked = false;
    public boolean active = false;
    private float scale = 2.0F;
    public boolean isSilent = false;

    static {
        new ArrayList<>();
    }

    public static int getBackgroundColor() {
        // Returns black when no value is stored under this key.
        return prefs.getInt("backgrondcolor", Color.BLACK);
    }

    public static Applicationmainclass getInstance() {
        return instance;
    }

    /**
     * commit writes synchronously and blocks the calling thread until the write finishes.
     */
    public static void setCounter(int counter) {
        prefsEditor.putInt("counter", counter);
        prefsEditor.commit();
    }

    public static void setMusicEnabled(Boolean isMusic) {
        prefsEditor.putBoolean("ismusic", isMusic);
        prefsEditor.commit();
    }

    /**
     * Runs before onCreate, so the helper is installed before any other setup here.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDexHelper.install(this);
    }

    public String getCurrentTheme() {
        // Falls back to the name of ThemeStyle.Bubble, the same default as the theme field.
        return this.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", ThemeStyle.Bubble.toString());
    }

    public ServiceItem getTracker() {
        return this.tracker;
    }

    public IndexListener getSettings() {
        return this.settings;
    }

    public float getScale() {
        return this.scale;
    }

    public void clearHistory() {
        // Replaces the list instead of clearing it, so references obtained earlier keep their old
        // entries.
        this.history = new ArrayList();
    }

    public void setCurrentTheme(String themeName) {
        SharedPreferences.Editor editor = this.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
        editor.putString("current_theme", themeName);
        editor.commit();
    }

    public void setTracker(ServiceItem tracker) {
        this.tracker = tracker;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void onCreate() {
        super.onCreate();

        prefs = this.getSharedPreferences("videomaker", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.commit();

        // getInstance returns null until this assignment runs.
        instance = this;
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The ad SDK is initialized before AdManager is set up with this context.
        AdManager.getInstance().initialize(this);
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
