/*
 * Runs SingleImageEditor end to end under Robolectric. A photo goes in through the videourl extra,
 * effect GIFs and a song come from the local ContentServer, and Done renders a video whose streams
 * and pixels are checked with the host's ffprobe and ffmpeg. Child screens are built by the test
 * from the intents the editor started, and their result codes are relayed with receiveResult.
 * Static fields such as musicPath and selectedEffect are shared between screens and between tests,
 * so they are set or cleared before use.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BubbleSeekbar.BubbleSeekBar;
import com.lornevex.contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SingleImageEditorTest {
    static final File DATA = new File("stubs/com/lornevex/contentserver/data");

    /**
     * Up to 600 rounds of 50 ms real sleep plus 60 ms of simulated main-looper time: about 30
     * seconds of real time, and callbacks posted with a delay also fire.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends one touch event at x, halfway down the view; its down time and event time are both the
     * current uptime.
     */
    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Runs a host command, discards stderr, joins the stdout lines with commas and fails unless
     * the exit status is 0. Stdout is read before waiting, so a full pipe cannot stall the
     * process.
     */
    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes()).trim().replace('\n', ',');
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Decodes the single frame at time at into raw RGB bytes, three per pixel in row order from
     * the top-left; the exit status is not checked.
     */
    static byte[] frame(String video, String at) throws Exception {
        return new ProcessBuilder("ffmpeg", "-v", "error", "-ss", at, "-i", video, "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
    }

    @Before
    public void setUp() throws Exception {
        // Called before every test here, unlike the class-level start in MusicActivityTest.
        ContentServer.start();
        // This host's network entries carry no type name; a device names them WIFI and MOBILE.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reflection writes the hidden mTypeName field; every entry whose type is not TYPE_WIFI is
        // labelled MOBILE.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @Test
    public void effectMusicAndDurationThenDoneRendersTheVideo() throws Exception {
        // A 200x200 PNG filled with opaque blue (ARGB 0xff0000ff), so frames can later be checked
        // for strong blue and weak red and green.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff0000ff);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // musicPath is static and may still hold a value from an earlier test; clearing it means
        // the wait below only passes on this editor's own download.
        SingleImageEditor.musicPath = null;
        SingleImageEditor editor = Robolectric.buildActivity(SingleImageEditor.class,
                new Intent().putExtra("videourl", photo.getPath())).setup().get();
        // The default song downloads and the effect list arrives from the content server.
        waitFor(() -> SingleImageEditor.musicPath != null && !editor.progressDialog.isShowing());
        // Ten effect URLs mean the effect list from the server is in place.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(editor, "gifUrls").size() == 10);

        editor.findViewById(R.id.btneffects).performClick();
        // Kept so the same request can be answered several times below.
        Intent effectIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Back from the effect list without a choice changes nothing.
        shadowOf(editor).receiveResult(effectIntent, Activity.RESULT_CANCELED, null);
        // An effect whose download fails leaves no GIF to render: Done says so.
        List<String> urls = ReflectionHelpers.getField(editor, "gifUrls");
        // Points entry 2 at a file name the server does not serve, and keeps the real URL so it
        // can be put back afterwards.
        String third = urls.set(2, urls.get(2).replace("effect03", "missing"));
        // Selects entry 2 through the static field, without building the effect screen.
        EffectActivity.selectedEffect = 2;
        shadowOf(editor).receiveResult(effectIntent, Activity.RESULT_OK, null);
        waitFor(() -> !editor.progressDialog.isShowing());
        editor.findViewById(R.id.btndone).performClick();
        assertEquals("Gif can't save", ShadowToast.getTextOfLatestToast());
        urls.set(2, third);
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, effectIntent).setup().get();
        RecyclerView grid = EffectActivity.recyclerView;
        // The grid has no view holders until it is measured and laid out, so it gets an exact
        // 320x470 size before row 2 is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Relays whatever result code the effect screen set when the row was clicked.
        shadowOf(editor).receiveResult(effectIntent, shadowOf(effects).getResultCode(), null);
        waitFor(() -> editor.downloadedFile != null && !editor.progressDialog.isShowing());
        // Row 2 corresponds to effect03.gif, the third file.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "gif/effect03.gif").toPath()), Files.readAllBytes(editor.downloadedFile.toPath()));

        editor.findViewById(R.id.btnmusic).performClick();
        Intent musicIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, musicIntent).setup().get();
        ListView songs = music.findViewById(R.id.ll_music1);
        waitFor(() -> songs.getAdapter() != null);
        // Row 4 of the playlist; only the music screen finishing is checked here, not which song
        // was saved.
        shadowOf(songs).performItemClick(4);
        waitFor(music::isFinishing);
        shadowOf(editor).receiveResult(musicIntent, shadowOf(music).getResultCode(), null);
        // One second of simulated time lets anything the editor schedules after the music result
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Duration: the bar runs from 5 to 25 seconds; a tap a twentieth of the way along is 6.
        editor.findViewById(R.id.btnduration).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BubbleSeekBar bar = editor.findViewById(R.id.demo_3_seek_bar_1);
        // Measured along the usable track between the left and right padding, not across the whole
        // view width.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 20f;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        assertEquals(6, editor.duration);

        // Empties the started-activity queue, so the peek below can only see what Done starts.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // Drops the effect and music screens started above.
        }
        editor.findViewById(R.id.btndone).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), shown.getComponent().getClassName());
        String video = shown.getStringExtra("video_path");
        // ffprobe prints the codec names, sizes and duration as CSV. Runs of commas from empty
        // fields are collapsed, and the duration is cut to one decimal (6.016 becomes 6.0), giving
        // an h264 720x720 video with aac audio lasting the 6 seconds set above.
        assertEquals("h264,720,720,aac,6.0", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height",
                "-show_entries", "format=duration", "-of", "csv=p=0:nk=1", video).replaceAll(",+", ",").replaceAll("(\\.\\d)\\d*$", "$1"));
        // The photo shows where the effect GIF is clear, and the one-second GIF still plays late
        // in the video.
        byte[] rgb = frame(video, "5.5");
        // Bytes 0 to 2 are the top-left pixel: strong blue with little red or green means the blue
        // photo shows through there.
        assertTrue((rgb[2] & 255) > 200 && (rgb[0] & 255) < 60 && (rgb[1] & 255) < 60);
        boolean gifShown = false;
        // A single strongly green pixel with little blue anywhere in the frame is enough for the
        // check.
        for (int i = 0; i < rgb.length; i += 3) {
            gifShown |= (rgb[i + 1] & 255) > 150 && (rgb[i + 2] & 255) < 100;
        }
        assertTrue(gifShown);
    }

    @Test
    public void doneWithAnUnreadablePhotoAsksForOne() throws Exception {
        // As on a device, data that is no picture decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable.png");
        Files.write(photo.toPath(), "not a picture".getBytes());
        SingleImageEditor editor = Robolectric.buildActivity(SingleImageEditor.class,
                new Intent().putExtra("videourl", photo.getPath())).setup().get();
        // Waits until the effects have loaded, so Done is judged on the photo alone.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(editor, "gifUrls").size() == 10);
        editor.findViewById(R.id.btndone).performClick();
        assertEquals("Please upload a photo", ShadowToast.getTextOfLatestToast());
    }
}
