/*
 * Exercises the video path under Robolectric: SecondActivity picks a video through a media store
 * provider and re-encodes it, and VideoEffect adds an effect GIF, text, a sticker and a frame
 * before Done exports a video. Each setUp writes a fresh two-second blue clip with ffmpeg,
 * registers its duration with ShadowMediaPlayer and binds the media authority to Media. Child
 * screens are built from the intents that were started and are answered with receiveResult, while
 * waitFor advances the main looper until background jobs report back. Exported files are checked
 * with ffprobe and by sampling raw RGB frames against colours read from the app's assets.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.AddTextActivity;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.BirthdayVideoMaker.SecondActivity;
import com.lornevex.contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * xxhdpi is three pixels per dp, so the 360x640 dp screen is 1080x1920 pixels; the 1080 px width
 * used by tap and the 1080 px sticker layer follow from this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoEffectJobTest {
    static final File DATA = new File("stubs/com/lornevex/contentserver/data");
    /**
     * Both URIs point into the Media provider registered under the media authority; GONE is the
     * one it answers with no cursor.
     */
    static final Uri PICKED = Uri.parse("content://media/external/video/media/7");
    static final Uri GONE = Uri.parse("content://media/external/video/media/8");
    /**
     * Static because the Media provider, which Robolectric creates, reads it; setUp assigns it
     * before any query can run.
     */
    static File picked;

    /** The media store as the video picker's result Uri sees it: one row naming the file; no cursor for GONE. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order: every query except one for GONE returns
         * one row whose DATA column is the current picked path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            if (u.equals(GONE)) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // This host's network entries carry no type name; a device names them WIFI and MOBILE.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // The authority media is the one in PICKED and GONE, so their queries reach this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // The same file is rewritten with ffmpeg -y on every run, so the text the last test writes
        // over it never carries into the next test.
        picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        // 2 s of plain blue with a tone, 320x240: the square re-encode must letterbox it.
        ffmpeg("-y", "-f", "lavfi", "-i", "color=c=0x0000ff:s=320x240:r=25:d=2", "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", picked.getPath());
        // Tells the shadow player this file lasts 2000 ms and prepares with no delay; the editor
        // is later expected to report a duration of 2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(picked)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Prepends ffmpeg to args, discards stderr, returns everything written to stdout and fails the
     * test unless ffmpeg exits with 0.
     */
    static byte[] ffmpeg(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ffmpeg";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Describes only the first video stream, then the container duration, for example
     * h264,400,400,2.000000; unlike ffmpeg() it does not check the exit status.
     */
    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height:format=duration", "-of", "csv=p=0", path).start();
        return new String(p.getInputStream().readAllBytes()).trim().replace('\n', ',');
    }

    /**
     * Up to 600 rounds of 50 ms real sleep followed by 60 ms of simulated main-looper time, so
     * background threads and delayed posts both get to finish; about 30 seconds pass before the
     * final assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so it is first given a
     * 1080 px width and a 1000 px height; position must fall inside that area.
     */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the ARGB colour at (x, y) of an image in the app's assets, used as the expected
     * colour in exported frames.
     */
    static int pixel(Activity activity, String asset, int x, int y) throws Exception {
        try (InputStream in = activity.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in).getPixel(x, y);
        }
    }

    /** True when the RGB pixel at (x, y) of a 400x400 frame is within 48 per channel of color. */
    static boolean near(byte[] rgb, int x, int y, int color) {
        // Three bytes per pixel in row order: for x 60 and y 8 the index is (8*400+60)*3 = 9780.
        // Any alpha in color is ignored.
        int i = (y * 400 + x) * 3;
        return Math.abs((rgb[i] & 255) - ((color >> 16) & 255)) < 48 && Math.abs((rgb[i + 1] & 255) - ((color >> 8) & 255)) < 48
                && Math.abs((rgb[i + 2] & 255) - (color & 255)) < 48;
    }

    /**
     * Counts over the whole 400x400 frame, so rgb must hold at least 480000 bytes.
     */
    static int count(byte[] rgb, int color) {
        int n = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                n += near(rgb, x, y, color) ? 1 : 0;
            }
        }
        return n;
    }

    /** Serves the first half of body under its full length, then resets the connection. */
    static String dropping(byte[] body) throws Exception {
        // Port 0 takes any free port on the loopback address, with a backlog of 5.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The loop answers every connection the same way, so retries break too; any exception,
        // including an interrupt during the sleep, ends the thread.
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    // Reads up to 4096 bytes of the request and ignores them; the URL path plays
                    // no part in the reply.
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    // Announces body.length bytes but writes half; for the 100000-byte body in
                    // MusicActivityTest that is 50000.
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    Thread.sleep(200);
                    // Zero linger makes the close at the end of the try block reset the connection
                    // instead of ending it normally, so the client sees an error rather than a
                    // clean short stream.
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread, so the endless accept loop never keeps the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        // The path names an effect GIF, but only the port matters to this server.
        return "http://127.0.0.1:" + server.getLocalPort() + "/gif/effect01.gif";
    }

    /**
     * Waits until something has been started, then removes it from the queue so the next call sees
     * the following start.
     */
    static Intent startedNext(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedVideoWithEffectTextStickerAndFrameIsExported() throws Exception {
        SecondActivity menu = Robolectric.buildActivity(SecondActivity.class).setup().get();
        menu.findViewById(R.id.btnvid).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Also drops the pick from the plain started queue, so startedNext below returns what the
        // pick result starts.
        shadowOf(menu).getNextStartedActivity();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on; the first is the one that reads the picked
        // clip's duration.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // PICKED resolves through Media to the clip written in setUp.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent toEditor = startedNext(menu);
        assertEquals(VideoEffect.class.getName(), toEditor.getComponent().getClassName());
        // The player that read the duration is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(View.GONE, menu.findViewById(R.id.rl_prog).getVisibility());
        // The 320x240 clip must come back as square 400x400 H.264 at the path extra.
        assertTrue(probe(toEditor.getStringExtra("path")).startsWith("h264,400,400,"));

        VideoEffect editor = Robolectric.buildActivity(VideoEffect.class, toEditor).setup().get();
        // The 2000 ms from the media info must arrive as 2 seconds.
        assertEquals(2, editor.duration);
        // A drawable in the GIF view marks that the first GIF load has finished.
        waitFor(() -> editor.gifView.getDrawable() != null);

        // One tap on Effects opens the effect list.
        editor.btnEffects.performClick();
        Intent toEffects = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Drops the same start from the plain queue, as with the pick above.
        shadowOf(editor).getNextStartedActivity();
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, toEffects).setup().get();
        // Thumbnail names follow the GIF names: entry 2 is effect03, which the download check
        // below also expects.
        assertEquals("effect03.png", effects.thumbNames[2]);
        tap(EffectActivity.recyclerView, 2);
        assertTrue(effects.isFinishing());
        shadowOf(editor).receiveResult(toEffects, shadowOf(effects).getResultCode(), null);
        // A non-empty file alone is not taken as the end of the job; the progress dialog must also
        // be closed before the bytes are compared.
        waitFor(() -> editor.gifFile != null && editor.gifFile.length() > 0 && !editor.progressDialog.isShowing());
        assertArrayEquals(Files.readAllBytes(new File(DATA, "gif/effect03.gif").toPath()), Files.readAllBytes(editor.gifFile.toPath()));

        editor.btnText.performClick();
        Intent toText = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).getNextStartedActivity();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, toText).setup().get();
        ((EditText) text.findViewById(R.id.edt)).setText("Happy");
        // The OK button must finish the text screen; only RESULT_OK with no data is then relayed.
        text.findViewById(R.id.btn_okk).performClick();
        waitFor(text::isFinishing);
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, null);
        // The text comes back through ImageEditor's static sticker bitmap, and VideoEffect must
        // hold that same object.
        assertSame(com.lornevex.BirthdayVideoMaker.ImageEditor.stickerBitmap, VideoEffect.selectedBitmap);
        // The text becomes the first sticker.
        assertEquals(1, editor.stickers.size());

        editor.btnSticker.performClick();
        // The sticker picked from the list is added after the text and becomes the current one.
        tap(editor.stickerRecycler, 0);
        assertEquals(2, editor.stickers.size());
        assertSame(editor.stickers.get(1), editor.currentSticker);
        // The asset's pixel at (60, 60) is the colour expected at the centre of the exported
        // frame.
        int stickerColor = pixel(editor, "sticker/" + editor.stickerNames[0], 60, 60);

        editor.btnFrame.performClick();
        // Opening frames hides the sticker list.
        assertEquals(View.GONE, editor.stickerRecycler.getVisibility());
        tap(editor.frameRecycler, 1);
        assertNotNull(editor.imgFrame.getDrawable());
        // Pixel (200, 24) of frame asset 1 is the colour expected near (60, 8) in the export.
        int frameColor = pixel(editor, "frames/" + editor.frameNames[1], 200, 24);

        // Lets pending layout and posted work run before the export starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.btnDone.performClick();
        Intent toDisplay = startedNext(editor);
        assertEquals(DisplayVideo.class.getName(), toDisplay.getComponent().getClassName());
        String video = toDisplay.getStringExtra("video_path");
        String[] info = probe(video).split(",");
        assertEquals("h264,400,400", info[0] + "," + info[1] + "," + info[2]);
        // The duration must fall within 0.3 s of the 2 s source.
        assertEquals(2.0, Double.parseDouble(info[3]), 0.3);

        // One frame taken one second in, as raw RGB; its length of 400*400*3 = 480000 bytes
        // confirms the 400x400 size.
        byte[] rgb = ffmpeg("-v", "error", "-ss", "1", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        assertEquals(400 * 400 * 3, rgb.length);
        // The 1080 px sticker layer is scaled to 400: the sticker sits in the middle and the
        // frame's top-left pixels (drawn unscaled on this host) in the top-left corner.
        assertTrue(near(rgb, 200, 200, stickerColor));
        assertTrue(near(rgb, 60, 8, frameColor));
        // More than 1000 pixels near 0x00c800 and more than 10000 near pure blue, the clip's own
        // colour, must show in the frame.
        assertTrue(count(rgb, 0x00c800) > 1000);
        assertTrue(count(rgb, 0x0000ff) > 10000);
        // The progress overlay is hidden once the export has been handed on.
        assertEquals(View.GONE, editor.findViewById(R.id.rl_prog).getVisibility());
    }

    @Test
    public void doneWithoutAnEffectUsesTheFirstGif() throws Exception {
        // Skips the picker: the editor is started directly with the clip's path and a duration of
        // 2 seconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEffect.class)
                .putExtra("path", picked.getPath()).putExtra("duration", 2L);
        VideoEffect editor = Robolectric.buildActivity(VideoEffect.class, intent).setup().get();
        waitFor(() -> editor.gifView.getDrawable() != null);
        // Back from the effect list and from the text screen without a choice changes nothing.
        editor.btnEffects.performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        editor.btnText.performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The cancelled text screen adds no sticker.
        assertEquals(0, editor.stickers.size());
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // Drops the effect and text screens started above.
        }
        // A GIF download that the network drops partway is not exported.
        List<String> urls = ReflectionHelpers.getField(editor, "gifUrls");
        // The first GIF URL now points at a server that sends half of effect01.gif and then
        // resets; the real URL is kept so it can be restored.
        String first = urls.set(0, dropping(Files.readAllBytes(new File(DATA, "gif/effect01.gif").toPath())));
        editor.btnDone.performClick();
        waitFor(() -> !editor.progressDialog.isShowing());
        assertEquals("Gif can't save", ShadowToast.getTextOfLatestToast());
        // A failed GIF download starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        urls.set(0, first);
        // With no effect chosen Done uses entry 0; after its URL is restored the full file must
        // arrive, with no bytes left over from the broken attempt.
        editor.btnDone.performClick();
        Intent toDisplay = startedNext(editor);
        assertArrayEquals(Files.readAllBytes(new File(DATA, "gif/effect01.gif").toPath()), Files.readAllBytes(new File(editor.overlayPath).toPath()));
        assertTrue(probe(toDisplay.getStringExtra("video_path")).startsWith("h264,400,400,"));
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() throws Exception {
        SecondActivity menu = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View overlay = menu.findViewById(R.id.rl_prog);
        menu.findViewById(R.id.btnvid).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).getNextStartedActivity();
        // A cancelled pick, followed by a second of simulated time, starts nothing and leaves the
        // overlay hidden.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.GONE, overlay.getVisibility());
        // A pick the media store gives no cursor for has no path.
        menu.findViewById(R.id.btnvid).performClick();
        // Drops this tap's plain start; the earlier pick intent is used again to deliver the
        // answer.
        shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.GONE, overlay.getVisibility());

        // A file the player cannot open: no duration, and ffmpeg fails on it too.
        Files.write(picked.toPath(), "not a video".getBytes());
        // The clip is now text, and the shadow player throws IOException for it, so no duration
        // can be read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(picked)), new IOException("unreadable"));
        menu.findViewById(R.id.btnvid).performClick();
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        shadowOf(menu).getNextStartedActivity();
        // After one idle pass the overlay shows while the job runs; waiting for it to hide again
        // marks the end of the failing job.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> overlay.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second of simulated time still starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
