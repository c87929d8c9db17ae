/*
 * Checks that the manifest's launcher entry leads to HomeActivity, with its buttons shown and a
 * permission request made, and that each button starts the expected screen or intent.
 * withoutStoreApp is shared with other tests. It makes the package manager refuse intents that
 * nothing handles and registers a browser for the app's web store page, so code that tries the
 * market: link first has to use its fallback.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherEntryStartsTheAppOnTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's application class ran its onCreate: instance and prefs are set.
        assertTrue(app instanceof Applicationmainclass);
        // getInstance must be the very object Robolectric created from the manifest, not a second
        // instance.
        assertSame(app, Applicationmainclass.getInstance());
        assertEquals(Color.BLACK, Applicationmainclass.getBackgroundColor());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving MAIN/LAUNCHER through the package manager checks the manifest itself rather
        // than a fixed class, and exactly one entry must match.
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, main).setup().get();

        assertTrue(home instanceof HomeActivity);
        for (int id : new int[]{R.id.btnstart, R.id.btn_mycreation, R.id.btn_Share_App, R.id.btn_more_App, R.id.btn_Rate_App}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The start button is sized from the 1080x1920 reference.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels * 623 / 1080, home.findViewById(R.id.btnstart).getLayoutParams().width);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        // Only the request code is checked, not which permissions were asked for.
        assertEquals(1, request.requestCode);
    }

    /** Only a browser handles links from now on: market: links find no activity. Returns the app's web page. */
    static String withoutStoreApp() {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // with no registered handler. This holds for the rest of the test.
        shadowOf(app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only this exact intent, with the https page URI, resolves. The returned string lets
        // callers compare it with what the screen starts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
        return page.getDataString();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndIntents() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.btnstart).performClick();
        assertEquals(SecondActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(MyVideoList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_Share_App).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the app's own store id; what comes before it is not
        // checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lornevex.BirthdayVideoMaker"));

        home.findViewById(R.id.btn_more_App).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the host is checked; the path and query may be anything.
        assertEquals("play.google.com", more.getData().getHost());

        home.findViewById(R.id.btn_Rate_App).performClick();
        assertEquals("market://details?id=com.lornevex.BirthdayVideoMaker", shadow.getNextStartedActivity().getDataString());
        String web = withoutStoreApp();
        home.findViewById(R.id.btn_Rate_App).performClick();
        assertEquals(web, shadow.getNextStartedActivity().getDataString());

        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Back starts the exit screen and finishes home, so home is not left below it.
        assertTrue(home.isFinishing());
    }
}
