/*
 * Drives MusicActivity under Robolectric against the local ContentServer, which serves the
 * playlist and the song files that the tests compare byte for byte with files under DATA. Each
 * test builds the activity and waits for background work by polling while idling the main looper.
 * It then clicks list rows and checks the saved song, the static path fields of SingleImageEditor
 * and MultipleImageEditor, the audiopath preference and the result code. The server is started
 * once for the whole class, so tests that stop it or point it elsewhere restart it in a finally
 * block.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Directory of the files the content server serves; tests read the expected bytes from here.
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    static final File DATA = new File("stubs/com/lornevex/contentserver/data");

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, so any test that stops the server must start it again before
        // returning.
        ContentServer.start();
    }

    /**
     * Polls up to 300 times, sleeping 50 ms of real time and then running everything queued on the
     * main looper, so results posted from background threads get delivered; that allows about 15
     * seconds before the final assertion fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static MusicActivity startWithPlaylist() throws InterruptedException {
        // setup() takes the activity through create, start and resume. The test treats a non-null
        // adapter as a loaded playlist; the server-down test below shows the adapter stays null
        // when loading fails.
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ll_music1);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    @Test
    public void tapDownloadsTheSongAndReturnsIt() throws Exception {
        MusicActivity activity = startWithPlaylist();
        ListView list = activity.findViewById(R.id.ll_music1);
        // The default server data gives ten rows; row 3, the fourth entry, is expected to be
        // song04.mp3 in the byte comparison below.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Saal Bhar Me Sabse Pyaara", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

        shadowOf(list).performItemClick(3);
        // Finishing is taken as the sign that the download completed; waitFor fails the test if it
        // never happens.
        waitFor(activity::isFinishing);

        // The expected destination is a fixed name under external storage, whichever row was
        // tapped.
        File song = new File(Environment.getExternalStorageDirectory(), "Lovemusic/videomusic.mp3");
        assertArrayEquals(Files.readAllBytes(new File(DATA, "music/song04.mp3").toPath()), Files.readAllBytes(song.toPath()));
        // The progress text must read exactly 100 % once the whole file is written.
        assertEquals("100 %", activity.percentText.getText().toString());
        assertEquals(song.getPath(), SingleImageEditor.musicPath);
        assertEquals(song.getPath(), MultipleImageEditor.audioPath);
        assertEquals(song.getPath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("audiopath", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A playlist of three songs lists those three. */
    @Test
    public void shortPlaylistListsItsSongs() throws Exception {
        // Builds a small server directory of one GIF and three songs, each copied under the same
        // relative path it has in DATA.
        File dir = Files.createTempDirectory("playlist").toFile();
        for (String name : new String[]{"gif/effect01.gif", "music/song01.mp3", "music/song02.mp3", "music/song03.mp3"}) {
            new File(dir, name).getParentFile().mkdirs();
            Files.copy(new File(DATA, name).toPath(), new File(dir, name).toPath());
        }
        // The property is set between stop and start, so the restarted server runs while it names
        // the temporary directory.
        ContentServer.stop();
        System.setProperty("contentserver.dir", dir.getPath());
        try {
            ContentServer.start();
            ListView list = startWithPlaylist().findViewById(R.id.ll_music1);
            assertEquals(3, list.getAdapter().getCount());
        } finally {
            ContentServer.stop();
            System.clearProperty("contentserver.dir");
            ContentServer.start();
        }
    }

    /** A song whose download breaks off is not taken: the screen says so and stays, and no part of it is kept. */
    @Test
    public void brokenOffDownloadIsNotTheSong() throws Exception {
        MusicActivity activity = startWithPlaylist();
        // Reaches the private musicPaths list by reflection and swaps the first URL for a local
        // server that announces 100000 bytes, sends 50000 and then resets the connection.
        ReflectionHelpers.<List<String>>getField(activity, "musicPaths").set(0, VideoEffectJobTest.dropping(new byte[100000]));
        shadowOf((ListView) activity.findViewById(R.id.ll_music1)).performItemClick(0);
        // Waits for either outcome, so an activity that finishes by mistake fails on the
        // assertions below instead of by timing out.
        waitFor(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        assertEquals("Music can't save", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No partial file may remain at the destination after the failed download.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Lovemusic/videomusic.mp3").exists());
    }

    @Test
    public void playlistTheServerCannotGiveShowsTheErrorToast() throws Exception {
        // With the server down the playlist request fails; the toast text must mention
        // JSONException, the adapter must stay null and the screen must stay open.
        ContentServer.stop();
        try {
            MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("JSONException"));
            assertNull(((ListView) activity.findViewById(R.id.ll_music1)).getAdapter());
            assertFalse(activity.isFinishing());
        } finally {
            // Restarted in finally so the remaining tests have a server even if an assertion above
            // fails.
            ContentServer.start();
        }
    }

    @Test
    public void deviceSongIsPickedInSongEditActivity() throws Exception {
        String path = new File(DATA, "music/song02.mp3").getAbsolutePath();
        // Registers a provider under the media store authority that answers every query with one
        // row titled Tone whose DATA column is the real song02.mp3 path, ignoring projection,
        // selection and sort order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
                rows.addRow(new Object[]{"Tone", path});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        MusicActivity music = startWithPlaylist();

        // Back from the device list gives no result, and the music screen stays.
        music.findViewById(R.id.btn_storage).performClick();
        // The storage button is expected to start SongEditActivity for a result with request code
        // 11.
        ShadowActivity.IntentForResult request = shadowOf(music).getNextStartedActivityForResult();
        assertEquals(11, request.requestCode);
        SongEditActivity back = Robolectric.buildActivity(SongEditActivity.class, request.intent).setup().get();
        back.findViewById(R.id.bk).performClick();
        assertTrue(back.isFinishing());
        // Delivers the back screen's result code, with no data, to the music screen as the system
        // would.
        shadowOf(music).receiveResult(request.intent, shadowOf(back).getResultCode(), null);
        assertFalse(music.isFinishing());

        music.findViewById(R.id.btn_storage).performClick();
        request = shadowOf(music).getNextStartedActivityForResult();
        SongEditActivity pick = Robolectric.buildActivity(SongEditActivity.class, request.intent).setup().get();
        ListView songs = pick.findViewById(R.id.ll_music1);
        // Row 0 of the device list is the single row the provider returned.
        assertEquals("Tone", ((TextView) songs.getAdapter().getView(0, null, songs)).getText().toString());
        shadowOf(songs).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(path, SingleImageEditor.musicPath);
        assertEquals(path, MultipleImageEditor.audioPath);
        assertEquals(path, PreferenceManager.getDefaultSharedPreferences(pick).getString("audiopath", null));
        // Relaying the pick's code and data is what makes the music screen finish with RESULT_OK;
        // the song path was already stored by the pick screen before this.
        shadowOf(music).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
    }
}
