/*
 * Tests the slideshow editor and its render pipeline on real files. setUp starts ContentServer,
 * which the effect GIFs are downloaded from, gives every shadow MediaPlayer a 3 s length, names
 * the network entries, and writes three one-colour photos as EditorState.imagePaths. Each test
 * builds MultipleImageEditor and runs the Image_animation_Service it started until
 * Applicationmainclass.isReady, with 60 frames in history. It then drives preview, theme, seconds,
 * music and effect choices through to Save, which starts ProgressService. The first test lets the
 * service render and probes the video with ffmpeg on the host; the others check the "pref1" render
 * settings or the failure toasts.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.BirthdayVideoMaker.RenderingVideoActivity;
import com.lornevex.VideoActivities.Service.Image_animation_Service;
import com.lornevex.contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MultipleImageEditorTest {
    /**
     * Full-opacity colours. assertColor allows each channel to drift, because JPEG and video
     * encoding shift the values.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // Every data source reports 3000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        // The host's network entries have no type names; a device's say WIFI / MOBILE.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Sets the private mTypeName field by reflection: WIFI for Wi-Fi entries and MOBILE
            // for all others.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // A fresh list for each test, so one test's changes to the paths do not carry into the
        // next.
        EditorState.imagePaths = new ArrayList<>(Arrays.asList(photo("a.jpg", RED), photo("b.jpg", GREEN), photo("c.jpg", BLUE)));
    }

    /** Three photos on a 1080-pixel screen: frames per theme, preview with the effect GIF, a theme change, Save renders and opens the video. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void previewThemeAndSaveRenderTheSlideshow() throws Exception {
        // 360 dp at xxhdpi (3x) makes a screen 1080 px wide, which is also the frame size.
        MultipleImageEditor editor = Robolectric.buildActivity(MultipleImageEditor.class).setup().get();
        // The editor starts the frame service with the Bubble theme.
        ServiceController<Image_animation_Service> frames = runFrameService(shadowOf(app).getNextStartedService(), "Bubble");
        // Bubble: 9 still frames of the first photo, then the second grows as a circle from the middle.
        int[] mid = pixels(history(15));
        // Index y * 1080 + x: (540,540) is the centre of a 1080x1080 frame, and (5,5) is near its
        // top-left corner.
        assertColor(GREEN, mid[540 * 1080 + 540]);
        assertColor(RED, mid[5 * 1080 + 5]);
        // Frame 0 is the first photo, and frame 59, the last, is the third.
        assertColor(RED, pixels(history(0))[0]);
        assertColor(BLUE, pixels(history(59))[0]);

        // One frame every slideDuration * 50 ms (100 ms) at most, though both the preview's set-up
        // and onResume started playback.
        SeekBar seekBar = editor.findViewById(R.id.sbVideo);
        int start = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At no more than one frame per 100 ms, 1000 ms allows at most 10 frames, so a second,
        // parallel playback would exceed 10. More than 5 shows that playback is running at all.
        int played = seekBar.getProgress() - start;
        assertTrue(played + " frames", played > 5 && played <= 10);

        // The preview plays the stored frames with the server's effect GIF over them.
        waitFor(() -> editor.findViewById(R.id.flLoader).getVisibility() != 0 && ((SeekBar) editor.findViewById(R.id.sbVideo)).getProgress() > 5);
        assertTrue(((ImageView) editor.findViewById(R.id.slide_1)).getDrawable() instanceof BitmapDrawable);
        waitFor(() -> ((ImageView) editor.findViewById(R.id.slide_gif)).getDrawable() != null);
        // Music plays together with the preview.
        assertTrue(editor.audioPlayer.isPlaying());

        // Balloon: the frames are made again, the next photo pushing the last one up.
        RecyclerView themes = editor.findViewById(R.id.rvThemes);
        // Waits until the theme list has laid out its second row.
        waitFor(() -> themes.findViewHolderForAdapterPosition(1) != null);
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a theme clears the stored frames at once, before the new service runs.
        assertEquals(0, Applicationmainclass.getInstance().history.size());
        // The Bubble service is destroyed before the Balloon one is run.
        frames.destroy();
        runFrameService(shadowOf(app).getNextStartedService(), "Balloon");
        // New frames are written under a Balloon directory.
        assertTrue(history(0).contains("/Balloon/img00000.jpg"));
        int[] half = pixels(history(15));
        // At frame 15 the first photo, red, is in the upper part (y 225) and the second, green,
        // comes up from below (y 900).
        assertColor(RED, half[225 * 1080 + 540]);
        assertColor(GREEN, half[900 * 1080 + 540]);
        waitFor(() -> ((SeekBar) editor.findViewById(R.id.sbVideo)).getProgress() > 5);

        editor.findViewById(R.id.btn_don).performClick();
        // peek leaves the intent in place, so the next call can take it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent render = shadowOf(app).getNextStartedService();
        assertEquals(ProgressService.class.getName(), render.getComponent().getClassName());
        // The rendering screen is built from the activity Save started.
        Robolectric.buildActivity(RenderingVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // create() alone starts the render.
        Robolectric.buildService(ProgressService.class, render).create();
        // On success the service opens DisplayVideo and ends the process; the exit is caught here.
        SecurityManager old = System.getSecurityManager();
        // The replacement allows every permission check but turns System.exit into a
        // SecurityException on the calling thread, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        boolean exited = false;
        try {
            // Runs up to 600 rounds of 50 ms real sleep plus 100 ms of looper time. A
            // SecurityException, thrown directly or as the cause of the looper's exception, marks
            // the exit; any other exception is rethrown.
            for (int i = 0; i < 600 && !exited; i++) {
                try {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                } catch (RuntimeException e) {
                    exited = e instanceof SecurityException || e.getCause() instanceof SecurityException;
                    if (!exited) {
                        throw e;
                    }
                }
            }
        } finally {
            // The old manager is restored even on failure, so later code can exit normally.
            System.setSecurityManager(old);
        }
        assertTrue(exited);
        // DisplayVideo was started before the exit and carries the file as "video_path".
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), shown.getComponent().getClassName());
        File video = new File(shown.getStringExtra("video_path"));
        // Prints each stream's codec and width and the format's duration as bare CSV lines. The
        // test expects h264 video 1080 wide, an aac audio stream and a duration of 4.0 seconds.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width:format=duration", "-of", "csv=p=0", video.getPath()).start();
        String info = new String(probe.getInputStream().readAllBytes()).trim();
        assertTrue(info, info.matches("h264,1080\\naac\\n4\\.0\\d*"));
        // Every photo in order, the last one held; the effect GIF, scaled to the picture, with its
        // red circle right of the middle in its last quarter second.
        assertColor(RED, videoPixel(video, "0.3", 20, 20));
        assertColor(GREEN, videoPixel(video, "2.0", 20, 20));
        assertColor(BLUE, videoPixel(video, "3.8", 20, 20));
        // At 3.8 s, (911,540) lies on the middle row, right of the centre x of 540.
        assertColor(RED, videoPixel(video, "3.8", 911, 540));
    }

    /** Seconds per slide, a song from the music screen and a picked effect all reach the render's settings. */
    @Test
    public void secondsMusicAndEffectReachTheRender() throws Exception {
        MultipleImageEditor editor = Robolectric.buildActivity(MultipleImageEditor.class).setup().get();
        // The Bubble frames must exist before the settings are changed.
        runFrameService(shadowOf(app).getNextStartedService(), "Bubble");
        // (btnSecond only shows the bar; its seek of the empty preview player trips the host's MediaPlayer shadow)
        SeekBar seconds = editor.findViewById(R.id.demo_3_seek_bar_1);
        // Progress 2 gives a scale of 3.0, which Applicationmainclass reports back.
        seconds.setProgress(2);
        // setProgress does not call onStopTrackingTouch, which applies the value, so the listener
        // is called by hand.
        shadowOf(seconds).getOnSeekBarChangeListener().onStopTrackingTouch(seconds);
        assertEquals(3.0f, Applicationmainclass.getInstance().getScale(), 0.01f);

        String song = photo("song.mp3", 0);
        // The chosen song is read from the default preferences' "audiopath" and must reach the
        // render's "pref1" settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("audiopath", song).apply();
        editor.findViewById(R.id.selectmusic).performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        // The music screen is started with request code 99.
        assertEquals(99, music.requestCode);
        shadowOf(editor).receiveResult(music.intent, Activity.RESULT_OK, null);

        editor.findViewById(R.id.btn_frame).performClick();
        ShadowActivity.IntentForResult effect = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EffectActivity.class.getName(), effect.intent.getComponent().getClassName());
        // The static selectedEffect is set before the result arrives, so the editor finds the
        // choice when the result comes back.
        EffectActivity.selectedEffect = 2;
        shadowOf(editor).receiveResult(effect.intent, Activity.RESULT_OK, null);
        // Waits until the GIF has downloaded with some content and the progress dialog has closed.
        waitFor(() -> MultipleImageEditor.gifFile != null && MultipleImageEditor.gifFile.length() > 0 && !editor.progressDialog.isShowing());

        editor.findViewById(R.id.btn_don).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // "pref1" holds the settings ProgressService reads; the failed-render test writes the same
        // keys.
        SharedPreferences render = app.getSharedPreferences("pref1", 0);
        assertEquals("3.0", render.getString("duration_orig", null));
        assertEquals(song, render.getString("audiopath", null));
        assertEquals(MultipleImageEditor.gifFile.getPath(), render.getString("giffile", null));
        // file_img points at the frame directory of the current theme.
        assertTrue(render.getString("file_img", "").endsWith("/frames/Bubble"));
    }

    /** An effect whose download fails (the server is gone) is not rendered with an earlier one: Save says so. */
    @Test
    public void effectThatFailsToDownloadIsNotRendered() throws Exception {
        MultipleImageEditor editor = Robolectric.buildActivity(MultipleImageEditor.class).setup().get();
        runFrameService(shadowOf(app).getNextStartedService(), "Bubble");
        // Effect 2 downloads successfully first, so an earlier GIF file exists.
        pickEffect(editor, 2);
        assertTrue(MultipleImageEditor.gifFile.length() > 0);
        // With the server stopped, effect 3 cannot download, and Save must refuse instead of
        // rendering effect 2's file.
        ContentServer.stop();
        try {
            pickEffect(editor, 3);
            editor.findViewById(R.id.btn_don).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(app).peekNextStartedService() != null);
            assertEquals("Gif can't save", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).peekNextStartedService());
        } finally {
            // The server is started again in finally, so a failure here does not affect later
            // tests.
            ContentServer.start();
        }
    }

    /** A render that ffmpeg cannot make (its GIF is gone) is told to the user and ends the service. */
    @Test
    public void failedRenderIsToldAndEndsTheService() throws Exception {
        // A single red frame, an "end" of 00:01, a width of 120 and a music file from
        // MusicActivityTest.DATA. The giffile path names a file that does not exist, so the render
        // fails.
        File frames = new File(app.getCacheDir(), "frames");
        frames.mkdirs();
        photo("frames/img00000.jpg", RED);
        app.getSharedPreferences("pref1", 0).edit().putString("end", "00:01").putString("file_img", frames.getPath()).putInt("w", 120)
                .putString("audiopath", new File(MusicActivityTest.DATA, "music/song01.mp3").getPath())
                .putString("giffile", new File(app.getCacheDir(), "gone.gif").getPath()).apply();
        // Creating the service alone starts the render.
        ProgressService service = Robolectric.buildService(ProgressService.class).create().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Video can't save", ShadowToast.getTextOfLatestToast());
        // After a failure, isRendering is cleared and the service stops itself.
        assertFalse(ProgressService.isRendering);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Opens the effect screen, sets the chosen index and returns RESULT_OK. It then waits for the
     * dialog to close, whether the download succeeded or failed.
     */
    private void pickEffect(MultipleImageEditor editor, int index) throws Exception {
        editor.findViewById(R.id.btn_frame).performClick();
        EffectActivity.selectedEffect = index;
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> !editor.progressDialog.isShowing());
    }

    private ServiceController<Image_animation_Service> runFrameService(Intent intent, String theme) throws Exception {
        assertEquals(theme, intent.getStringExtra("selected_theme"));
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<Image_animation_Service> controller = Robolectric.buildService(Image_animation_Service.class, intent).create().startCommand(0, 1);
        // Waits up to 1200 × 50 ms, 60 s of real time, for the frames.
        for (int i = 0; i < 1200 && !Applicationmainclass.isReady; i++) {
            Thread.sleep(50);
            // Stores the frames without moving the clock, so the preview is not played through meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A finished run always leaves 60 frames.
        assertEquals(60, Applicationmainclass.getInstance().history.size());
        return controller;
    }

    private static int videoPixel(File video, String at, int x, int y) throws Exception {
        // ffmpeg seeks to the given second, decodes one frame, converts it to rgb24 and crops 1x1
        // at (x,y), writing 3 raw bytes to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", at, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        // & 255 undoes Java's signed bytes, so byte -1 becomes 255; the three channels are packed
        // into an opaque ARGB int.
        return 0xff000000 | (rgb[0] & 255) << 16 | (rgb[1] & 255) << 8 | rgb[2] & 255;
    }

    private String history(int index) {
        return Applicationmainclass.getInstance().history.get(index);
    }

    private String photo(String name, int color) throws Exception {
        // A 120x90 one-colour JPEG. The name may include a subdirectory, as "frames/img00000.jpg"
        // does, and that subdirectory must already exist.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[120 * 90];
        Arrays.fill(pixels, color);
        bitmap.setPixels(pixels, 0, 120, 0, 0, 120, 90);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private static int[] pixels(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        int size = bitmap.getWidth();
        // Frames are as wide as the screen. Reading a size×size square makes getPixels throw if a
        // frame is shorter than it is wide.
        assertEquals(ScreenUtils.getScreenWidth(), size);
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        return pixels;
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. Each channel must
        // differ by less than 40, so a red of 0xe0 against 0xff (a difference of 31) passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) < 40);
        }
    }

    /** Runs the main looper (and the clock) until the condition holds, for at most about a minute. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the up to 600 rounds sleeps 50 ms of real time, so other threads can run, and
        // advances the looper 100 ms.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
