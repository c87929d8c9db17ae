/*
 * Walks the exit screen as reached from home's back press. It checks the grid of eleven apps, each
 * opening a store page, and the rate button with and without a store app. It then checks the three
 * ways out: No and back both return home, while Yes only finishes.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void gridOfAppsAndYesNoRate() {
        // Home's back opens the exit screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        Intent toExit = shadowOf(home).getNextStartedActivity();
        // The intent home started is fed back in, so the exit screen sees exactly the extras home
        // sent.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        ShadowActivity shadow = shadowOf(exit);

        RecyclerView grid = exit.findViewById(R.id.recycler_view);
        assertEquals(11, grid.getAdapter().getItemCount());
        // RecyclerView creates no rows until it is measured and laid out; the 1080x1920 box leaves
        // room for more than one row.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getChildCount() > 1);
        TextView secondTitle = grid.getChildAt(1).findViewById(R.id.apptitle);
        assertEquals("Romantic Love Photo Video Maker", secondTitle.getText().toString());
        grid.getChildAt(1).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.examplestudio.LovePhotoSlideshow&hl=en_IN", open.getDataString());

        exit.findViewById(R.id.btnrateapp).performClick();
        assertEquals("market://details?id=com.lornevex.BirthdayVideoMaker", shadow.getNextStartedActivity().getDataString());
        // With no store app on the device, rate opens the store's web page instead.
        String web = HomeActivityTest.withoutStoreApp();
        exit.findViewById(R.id.btnrateapp).performClick();
        assertEquals(web, shadow.getNextStartedActivity().getDataString());

        exit.findViewById(R.id.btnno).performClick();
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // Built without home's intent: back still goes home.
        ActivityController<ExitActivity> second = Robolectric.buildActivity(ExitActivity.class).setup();
        second.get().onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());

        ExitActivity third = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertFalse(third.isFinishing());
        // Clears intents left over from setup, so the null check below sees only what Yes starts.
        shadowOf(third).clearNextStartedActivities();
        third.findViewById(R.id.btnyes).performClick();
        assertTrue(third.isFinishing());
        assertEquals(null, shadowOf(third).getNextStartedActivity());
    }
}
