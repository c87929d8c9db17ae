/*
 * Tests the video screen: playback, seeking, resuming after the screen is left, sharing through
 * FileProvider, deleting behind a confirm dialog, and the rate dialog on the first back press.
 * Each test writes a real one-second MP4 with ffmpeg, so ffmpeg must be on the PATH of the machine
 * running them. FileProvider keeps its path roots in a static map, which is cleared before every
 * test.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenUtils;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoTest {

    /** Each test has its own external storage folder; FileProvider keeps the first one it saw. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        clearFileProviderCache();
    }

    static void clearFileProviderCache() throws Exception {
        // Reflection reaches FileProvider's private static cache. If the library renames that
        // field, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A one-second MP4 made by ffmpeg in the app's video folder, as the flows write it. */
    static File makeVideo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name1));
        dir.mkdirs();
        File out = new File(dir, name);
        // lavfi's color source gives a red 64x64 clip lasting 1 s, and -y overwrites a file left
        // from an earlier run. -loglevel error keeps the output small, which matters because the
        // merged output stream is never read.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1",
                "-pix_fmt", "yuv420p", out.getAbsolutePath()).redirectErrorStream(true).start();
        // waitFor returns false after 60 s if ffmpeg hangs; a missing ffmpeg makes start throw an
        // IOException instead.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out.length() > 0);
        return out;
    }

    @Test
    public void playsSharesDeletesAndGoesHome() throws Exception {
        File video = makeVideo("video_1000.mp4");
        Intent start = new Intent().putExtra("video_path", video.getAbsolutePath());
        ActivityController<DisplayVideo> screen = Robolectric.buildActivity(DisplayVideo.class, start).setup();
        DisplayVideo activity = screen.get();
        VideoView videoView = activity.findViewById(R.id.video111);
        ShadowVideoView player = shadowOf(videoView);
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        // The stand-in native ad was bound into its container.
        ShadowLooper.idleMainLooper();
        assertEquals("Advertiser", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());

        // Robolectric's VideoView decodes nothing, so the test sets a duration and calls
        // onPrepared itself. 65000 ms must become the bar's max and show as 01:05.
        player.setDuration(65000);
        player.getOnPreparedListener().onPrepared(null);
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        assertEquals(65000, seekBar.getMax());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.tvEndVideo)).getText().toString());

        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(videoView.isPlaying());
        // Calls the activity's listener directly with fromUser true, as a drag to 30000 ms would.
        activity.onProgressChanged(seekBar, 30000, true);
        assertEquals(30000, videoView.getCurrentPosition());
        // Lets queued main-thread updates run before the bar and the start label are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(30000, seekBar.getProgress());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());
        // Left while playing and back: the player went with the screen's surface (suspend here);
        // play goes on from the same place and the next tap pauses.
        screen.pause().stop();
        videoView.suspend();
        screen.restart().start().resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(videoView.isPlaying());
        assertEquals(30000, seekBar.getProgress());
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertFalse(videoView.isPlaying());

        activity.findViewById(R.id.ivBtnNext1).performClick();
        // The share button starts a chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lornevex.BirthdayVideoMaker.provider", stream.getAuthority());
        // Querying the content URI checks that the provider really serves the file: its SIZE
        // column must equal the file's length.
        try (Cursor shared = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(video.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Delete: "no" keeps the file, "yes" deletes it and goes home after 2 s.
        activity.findViewById(R.id.imgDeleteVideo1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The dialog width is (screen width - 100) scaled from a 1080-wide reference. Integer math
        // multiplies first, so a width of 1080 gives 980.
        assertEquals(width * (width - 100) / 1080, dialog.findViewById(R.id.mainpop).getLayoutParams().width);
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        activity.findViewById(R.id.imgDeleteVideo1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(video.exists());
        // Nothing is started at the moment of deleting, which shows the move home waits on the
        // main looper.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void firstBackShowsRateDialogLaterBackGoesHome() throws Exception {
        // Turning this flag on is what makes the first back press show the rate dialog.
        ScreenUtils.showRateDialog = true;
        File video = makeVideo("video_2000.mp4");
        Intent start = new Intent().putExtra("video_path", video.getAbsolutePath());
        DisplayVideo first = Robolectric.buildActivity(DisplayVideo.class, start).setup().get();

        first.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnyes1).performClick();
        // Yes on the rate dialog opens the store through a market: link and closes the dialog, but
        // keeps the screen.
        assertEquals("market://details?id=com.lornevex.BirthdayVideoMaker", shadowOf(first).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertFalse(first.isFinishing());

        first.onBackPressed();
        // The same dialog is still the latest, so the second back press did not show it again.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // An exact comparison: the intent carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(first.isFinishing());
    }
}
