/*
 * Robolectric tests for the disco-light video maker screens, with the menu, camera recording and
 * video slicing driven through their views and checked against what they start. Android services
 * are faked by shadows: setUp registers cameras, flash support and a 4-second media duration
 * before each test. Camera recordings and trimmed videos are real files written by the code under
 * test, which the helpers inspect with the ffprobe and ffmpeg command-line tools. Those tools must
 * therefore be on the PATH. waitFor and the main-looper idling are needed because saving and
 * encoding finish on other threads and report back through posted callbacks.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DjLightTest {
    @Before
    public void setUp() {
        // Registers id 0 as back-facing with orientation 90 and id 1 as front-facing with
        // orientation 270, since CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1; the
        // rotation assertion in the camera test depends on these orientations.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Every data source reports a 4000 ms duration and a zero preparation delay, so players
        // prepare as soon as the main looper runs; this is the 4000 the slice assertions expect.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 seconds in all, and idles the main looper on each
     * pass so callbacks posted by worker threads run. The final assertion fails the test if the
     * condition never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String run(String... command) throws Exception {
        // Standard error is merged into standard output so ffmpeg's error text becomes the
        // assertion message; reading all output before waitFor keeps the child from blocking on a
        // full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static String streams(String path) throws Exception {
        // Prints one line per stream, for example "video,160,120", so callers can compare codec
        // type and frame size as plain text.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", path);
    }

    static double duration(String path) throws Exception {
        // Container duration in seconds, such as 2.04 for a two-second trim, parsed from ffprobe's
        // single CSV value.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    static DjVideoFilterActivity openVideo(File source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DjVideoFilterActivity.class).putExtra("videourl", source.getPath());
        // setup runs create, start and resume; the following idle lets posted work such as player
        // preparation complete before the test touches views.
        DjVideoFilterActivity screen = Robolectric.buildActivity(DjVideoFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    static void touch(View view, int action, float x) {
        // Touches at x on the view's vertical middle, so only the horizontal position matters to
        // the slider and filter-strength gestures.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void pickFilter(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rc_filters);
        // The holder must already be laid out, otherwise findViewHolderForAdapterPosition returns
        // null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Menu: Camera opens the camera screen; a picked video opens the video screen with its path. */
    @Test
    public void menuOpensCameraAndPickedVideo() throws Exception {
        DjlightMainActivity menu = Robolectric.buildActivity(DjlightMainActivity.class).setup().get();
        menu.findViewById(R.id.btn_camera).performClick();
        assertEquals(DjCameraActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A fake MediaStore provider answers every query with this one row, so whatever content
        // URI the picker result carries resolves to "/sdcard/party.mp4".
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        rows.addRow(new Object[]{"/sdcard/party.mp4"});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        menu.findViewById(R.id.btn_video).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick result to the activity as if the gallery had returned video 7; the
        // path must come from the fake provider's DATA column.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(DjVideoFilterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/sdcard/party.mp4", open.getStringExtra("videourl"));
    }

    /** Camera: filter, drag, flash, audio, switch camera, record frames and stop; DisplayVideo opens the MP4. */
    @Test
    public void cameraRecordsFramesAndOpensTheVideo() throws Exception {
        DjCameraActivity camera = Robolectric.buildActivity(DjCameraActivity.class).setup().get();
        camera.findViewById(R.id.txt_ok).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.lin_instruction).getVisibility());

        // Position 3 must select the bulge filter and swap it into the recorder in place of the
        // default light filter.
        pickFilter(camera, 3);
        assertSame(camera.bulgeFilter, camera.currentFilter);
        assertTrue(camera.cameraRecorder.getRecorderElements().contains(camera.bulgeFilter));
        assertFalse(camera.cameraRecorder.getRecorderElements().contains(camera.lightFilter));
        View preview = camera.findViewById(R.id.render_view);
        touch(preview, MotionEvent.ACTION_DOWN, camera.screenWidth / 2f);
        touch(preview, MotionEvent.ACTION_MOVE, camera.screenWidth / 4f);
        // Moving from half to a quarter of the screen width is expected to set the strength in
        // steps of one hundredth of the width; with a width of 480, 120 / 4 gives step 30 and a
        // slider value of 0.36.
        int step = (camera.screenWidth / 4) / (camera.screenWidth / 100);
        assertEquals(0.012f * step, camera.bulgeFilter.sliderValue, 1e-5);

        Camera device = ReflectionHelpers.getField(camera, "cameraDevice");
        camera.findViewById(R.id.flash_switch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.flash_switchon).getVisibility());

        camera.findViewById(R.id.audio_switch).performClick();
        assertFalse(camera.withAudio);
        // Turning audio off is expected to release the open camera device, which is why
        // cameraDevice is read again further down.
        assertTrue(shadowOf(device).isReleased());
        assertEquals(View.GONE, camera.findViewById(R.id.audio_switchon).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.audio_switchoff).getVisibility());

        camera.findViewById(R.id.switch_camera).performClick();
        // The screen starts on the front camera, so switching must open id 0, and the flash icon
        // returns to its off state.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.flash_switchoff).getVisibility());

        // The back camera's sensor frames, bright in their top half, at half the camera's rate.
        device = ReflectionHelpers.getField(camera, "cameraDevice");
        assertEquals("90", device.getParameters().get("rotation"));
        Camera.Size size = device.getParameters().getPreviewSize();
        // A preview frame holds w*h luma bytes followed by w*h/2 chroma bytes; chroma is set to
        // 128 (no colour), the first half of the luma rows bright and the rest dark.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        java.util.Arrays.fill(frame, 0, size.width * size.height / 2, (byte) 235);
        java.util.Arrays.fill(frame, size.width * size.height / 2, size.width * size.height, (byte) 16);
        camera.findViewById(R.id.record).performClick();
        long start = System.nanoTime();
        for (int i = 0; i < 15; i++) {
            // Waiting 2000 / fps milliseconds between callbacks spaces frames two preview
            // intervals apart; at 30 fps that is 66 ms.
            Thread.sleep(2000 / device.getParameters().getPreviewFrameRate());
            shadowOf(device).invokePreviewCallback(frame);
        }
        // Wall-clock time of the frame loop, which the file duration must match within 0.15 s even
        // though frames arrived at half rate.
        double recorded = (System.nanoTime() - start) / 1e9;
        camera.findViewById(R.id.record).performClick();
        // Stopping finishes encoding and posts the DisplayVideo start; one second of idling lets
        // that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent display = shadowOf(camera).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), display.getComponent().getClassName());
        String video = display.getStringExtra("video_path");
        assertEquals(camera.videoPath, video);
        // Width and height are rounded down to even numbers, for example 481 to 480, because the
        // recorded H.264 frames are expected to have even dimensions.
        assertEquals("video," + (camera.screenWidth & ~1) + "," + (camera.previewHeight & ~1), streams(video));
        assertEquals(recorded, duration(video), 0.15);
        // Turned as the preview is: the sensor's top lies on the right.
        int w = camera.screenWidth & ~1, h = camera.previewHeight & ~1;
        // Decodes the first frame to one gray byte per pixel, so luma[y * w + x] is the brightness
        // at (x, y).
        byte[] luma = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-")
                .start().getInputStream().readAllBytes();
        // Both samples lie a quarter of the way down: the left one must be dark and the right one
        // bright, which shows the 90-degree back-camera rotation was applied.
        assertTrue((luma[h / 4 * w + w / 4] & 255) < 60 && (luma[h / 4 * w + w * 3 / 4] & 255) > 200);
        // The camera screen closes itself after handing the file to DisplayVideo.
        assertTrue(camera.isFinishing());
    }

    /** Camera with sound: the recording carries the microphone track, as long as the video. */
    @Test
    public void cameraRecordingWithAudioHasASoundTrack() throws Exception {
        DjCameraActivity camera = Robolectric.buildActivity(DjCameraActivity.class).setup().get();
        Camera device = ReflectionHelpers.getField(camera, "cameraDevice");
        camera.findViewById(R.id.record).performClick();
        // All-zero frames are enough here, since only the presence and length of the tracks are
        // checked.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 10; i++) {
            shadowOf(device).invokePreviewCallback(frame);
            Thread.sleep(2000 / device.getParameters().getPreviewFrameRate());
        }
        camera.findViewById(R.id.record).performClick();
        assertTrue(streams(camera.videoPath).contains("audio"));
        // Frames at half the camera's rate: the video still lasts as long as its sound.
        String[] lengths = run("ffprobe", "-v", "error", "-show_entries", "stream=duration", "-of", "csv=p=0", camera.videoPath).split("\\s+");
        assertEquals(Double.parseDouble(lengths[1]), Double.parseDouble(lengths[0]), 0.15);
        // The intermediate microphone file next to the video must be deleted once it has been
        // muxed.
        assertFalse(new File(camera.videoPath + ".pcm").exists());
    }

    /** Back while recording asks first; Yes closes the screen, its timer, wake lock and hue cycle stop. */
    @Test
    public void cameraBackAsksBeforeExit() {
        ActivityController<DjCameraActivity> controller = Robolectric.buildActivity(DjCameraActivity.class).setup();
        DjCameraActivity camera = controller.get();
        camera.findViewById(R.id.record).performClick();
        camera.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog alone must not close the screen; only the positive button may.
        assertFalse(camera.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tasks are run one at a time so the checks happen just after finishing begins, before
        // anything else queued can hide the result.
        while (!camera.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(camera.wakeLock.isHeld());
        assertFalse(camera.handler.hasCallbacks(ReflectionHelpers.getField(camera, "timerRunnable")));
        // After destroy the hue filter's phase must not move, even over 4 seconds of looper time,
        // showing its periodic callback was removed.
        controller.pause().stop().destroy();
        int phase = camera.hueRotationFilter.phase;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(phase, camera.hueRotationFilter.phase);
    }

    /** A phone with a back camera only: the front camera does not open, the screen says so and closes. */
    @Test
    public void cameraThatDoesNotOpenClosesTheScreen() {
        ShadowCamera.clearCameraInfo();
        // Only id 0 exists, so opening the front camera fails; the screen must show the toast and
        // finish instead of crashing.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        DjCameraActivity camera = Robolectric.buildActivity(DjCameraActivity.class).setup().get();
        assertEquals("Camera is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    /** Video: filter, drag, slice, play to the slice end, Save trims with ffmpeg and opens DisplayVideo. */
    @Test
    public void videoSliceIsPlayedTrimmedAndSaved() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "party.mp4");
        // Builds a real 4-second 160x120 clip at 25 fps with a sine tone, a keyframe every 5
        // frames (0.2 s) and AAC audio, so a trim near 1 s and 3 s can land close to keyframes.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=160x120:r=25:d=4", "-f", "lavfi", "-i", "sine=d=4",
                "-c:v", "libx264", "-g", "5", "-c:a", "aac", "-shortest", source.getPath());
        DjVideoFilterActivity screen = openVideo(source);
        VideoSliceSeekBar slice = screen.findViewById(R.id.seek_bar);
        assertEquals(4000, slice.getRightProgress());
        assertEquals("00:04", ((TextView) screen.findViewById(R.id.tvEndVideo)).getText().toString());

        pickFilter(screen, 2);
        assertTrue(screen.currentFilter instanceof com.lornevex.VideoActivities.BirthdayEffectActivities.ColorBoostFilter);
        assertTrue(screen.renderer.getRecorderElements().contains(screen.currentFilter));
        touch(screen.findViewById(R.id.render_view), MotionEvent.ACTION_DOWN, screen.screenWidth / 2f);
        // The touch at half the width sets the strength without a move; with a width of 480, 240 /
        // 4 gives step 30, mirrored onto the effect SeekBar.
        int step = (screen.screenWidth / 2) / (screen.screenWidth / 100);
        assertEquals(0.012f * step, screen.currentFilter.sliderValue, 1e-5);
        assertEquals(step, ((SeekBar) screen.findViewById(R.id.sbeffect)).getProgress());

        // r is taken as 10 dp of thumb margin on each side, and track is the usable width between
        // the thumb centres.
        float r = 10 * screen.getResources().getDisplayMetrics().density, track = slice.getWidth() - 2 * r;
        drag(slice, r, r + track / 4);
        // The left thumb moves from the track start to a quarter and the right thumb from the end
        // to three quarters, so with 4000 ms they should read about 1000 and 3000.
        drag(slice, r + track, r + track * 3 / 4);
        assertEquals(1000, slice.getLeftProgress(), 20);
        assertEquals(3000, slice.getRightProgress(), 20);
        assertEquals("00:01", ((TextView) screen.findViewById(R.id.tvStartVideo)).getText().toString());

        screen.findViewById(R.id.record_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.player.isPlaying());
        // Playback must start from the slice's left edge; after 100 ms the position should be near
        // 1100 within 60 ms.
        assertEquals(slice.getLeftProgress() + 100, screen.player.getCurrentPosition(), 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(screen.player.isPlaying());
        // After 2.6 s in all, past the 2-second slice, the player must have stopped at or beyond
        // the right edge.
        assertTrue(screen.player.getCurrentPosition() >= slice.getRightProgress());

        // The prepared preview player is read before saving so its final state can be checked
        // after the new one replaces it.
        MediaPlayer shown = ReflectionHelpers.getField(screen.player, "player");
        screen.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The preview's player was released on the main thread and a new one prepared there.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(shown).getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf((MediaPlayer) ReflectionHelpers.getField(screen.player, "player")).getState());
        Intent display = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), display.getComponent().getClassName());
        String saved = display.getStringExtra("video_path");
        assertEquals(saved, screen.outputFile.getPath());
        // The intermediate file used during the ffmpeg run must be removed once the output is
        // written.
        assertFalse(screen.tempVideoFile.exists());
        assertTrue(streams(saved).contains("video,160,120"));
        assertTrue(streams(saved).contains("audio"));
        // The saved file should cover the 1 to 3 second slice, about 2 s, with tolerance for
        // keyframe-aligned cuts.
        assertEquals(2.0, duration(saved), 0.3);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_prog).getVisibility());
    }

    /** Before its player is prepared, play, leaving and closing the video screen crash nothing. */
    @Test
    public void videoScreenBeforeItsPlayerIsPrepared() {
        // A negative preparation delay keeps ShadowMediaPlayer from completing prepare, so the
        // player stays unprepared through the whole test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, -1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DjVideoFilterActivity.class).putExtra("videourl", "/sdcard/any.mp4");
        ActivityController<DjVideoFilterActivity> controller = Robolectric.buildActivity(DjVideoFilterActivity.class, intent).setup();
        controller.get().findViewById(R.id.record_play).performClick();
        controller.pause().stop().destroy();
        // Phase is read after destroy; if the hue cycle were still posting it would change during
        // the 4 seconds of idling.
        int phase = controller.get().hueRotationFilter.phase;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(phase, controller.get().hueRotationFilter.phase);
    }

    /** The slice never gets shorter than a twentieth of the video, whichever thumb is dragged over the other. */
    @Test
    public void sliceKeepsItsMinimumLength() {
        DjVideoFilterActivity screen = openVideo(new File("/sdcard/any.mp4"));
        VideoSliceSeekBar slice = screen.findViewById(R.id.seek_bar);
        // Dragging the left thumb past the right one stops it 200 ms, a twentieth of 4000, before
        // the right edge.
        drag(slice, 0, slice.getWidth());
        assertEquals(4000 - 200, slice.getLeftProgress());
        drag(slice, slice.getWidth(), slice.getWidth() / 2f);
        // The middle drags pull the thumbs apart again so the left thumb can return to 0.
        drag(slice, slice.getWidth() / 2f, 0);
        assertEquals(0, slice.getLeftProgress());
        drag(slice, slice.getWidth(), 0);
        // Dragging the right thumb across to the start leaves it 200 ms after the left thumb at 0.
        assertEquals(200, slice.getRightProgress());
    }

    /** Save of a file ffmpeg cannot read hides the progress overlay and opens nothing. */
    @Test
    public void unreadableVideoIsNotSaved() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        // Plain text under an .mp4 name, which ffmpeg cannot decode, so the save run fails.
        Files.write(source.toPath(), "not a video".getBytes());
        DjVideoFilterActivity screen = openVideo(source);
        screen.findViewById(R.id.save).performClick();
        // The ad shown while ffmpeg runs tells that the run started.
        ViewGroup ad = screen.findViewById(R.id.native_ad_container1);
        waitFor(() -> ad.getChildCount() > 0 && screen.findViewById(R.id.rl_prog).getVisibility() == View.GONE);
        // No DisplayVideo start may follow the failed run, and the temporary file must still be
        // removed.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.tempVideoFile.exists());
    }
}
