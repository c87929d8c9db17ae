/*
 * Walks the saved-videos flow from HomeActivity to MyVideoList, which lists made videos newest
 * first. It continues into VideoPlayActivity for playback, seeking, sharing and deleting, and then
 * back to the list. Videos are written with DisplayVideoTest.makeVideo, and every list is rebuilt
 * from the same start intent, so each build shows what is on disk at that moment. Playback uses
 * Robolectric's shadows: the test prepares a MediaPlayer itself and hands it to the VideoView's
 * prepared listener.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyVideoListTest {

    @Test
    public void listsMadeVideosAndPlaysSharesDeletesOne() throws Exception {
        DisplayVideoTest.clearFileProviderCache();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_mycreation).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();

        // No videos made yet: the list is empty.
        MyVideoList empty = Robolectric.buildActivity(MyVideoList.class, toList).setup().get();
        // With no videos yet, the list has no rows and the empty label is visible.
        assertEquals(0, ((ListView) empty.findViewById(R.id.videolist)).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtempty).getVisibility());

        File older = DisplayVideoTest.makeVideo("video_1000.mp4");
        File newer = DisplayVideoTest.makeVideo("video_2000.mp4");
        // A jpg beside the videos must not be listed.
        new File(older.getParentFile(), "img_1.jpg").createNewFile();
        // SecondActivity's square work clip goes under app_name and is no creation.
        File workDir = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
        workDir.mkdirs();
        // The work clip must not be listed either, so the count below is 2: only the two video_
        // files.
        new File(workDir, "video_temp1500.mp4").createNewFile();
        MyVideoList list = Robolectric.buildActivity(MyVideoList.class, toList).setup().get();
        ListView listView = list.findViewById(R.id.videolist);
        assertEquals(2, listView.getCount());
        // Items are file name strings, and video_2000 comes ahead of video_1000.
        assertEquals("video_2000.mp4", listView.getItemAtPosition(0));
        // Position 1 is the older video, and its absolute path goes out as "videourl".
        shadowOf(listView).performItemClick(1);
        Intent toPlay = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), toPlay.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), toPlay.getStringExtra("videourl"));

        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, toPlay).setup().get();
        VideoView videoView = play.findViewById(R.id.vvScreen);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(older.getAbsolutePath(), shadowVideo.getVideoPath());
        // Registers a 125000 ms length for that path, so the player prepared below reports it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(older.getAbsolutePath());
        mp.prepare();
        // The prepared listener sets the seek bar's maximum in milliseconds and the right label to
        // 125000 ms = 2 min 5 s, shown as "02:05".
        shadowVideo.getOnPreparedListener().onPrepared(mp);
        SeekBar seekBar = play.findViewById(R.id.seekVideo);
        assertEquals(125000, seekBar.getMax());
        assertEquals("02:05", ((TextView) play.findViewById(R.id.tvSeekRight)).getText().toString());

        // The play button starts the video and hides ivBtnPreview.
        play.findViewById(R.id.ivBtnPreview22).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, play.findViewById(R.id.ivBtnPreview).getVisibility());
        // Called with fromUser true, as a drag would be. After 100 ms of looper time, the bar sits
        // at 61000 and the left label shows 61 s as "01:01".
        play.onProgressChanged(seekBar, 61000, true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(61000, seekBar.getProgress());
        assertEquals("01:01", ((TextView) play.findViewById(R.id.tvSeekLeft)).getText().toString());
        // Tapping the video area pauses playback.
        play.findViewById(R.id.VideoViewRelative).performClick();
        assertFalse(videoView.isPlaying());

        play.findViewById(R.id.ivBtnNext).performClick();
        // Sharing goes through a chooser, and the actual send intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The shared stream is a content uri under the app's provider authority, not a file uri.
        assertEquals("com.lornevex.BirthdayVideoMaker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Back returns to the list.
        play.onBackPressed();
        // Back starts MyVideoList rather than only finishing the player.
        assertEquals(MyVideoList.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        // Delete "yes" removes the file and returns to the list after 2 s, which no longer shows it.
        play.findViewById(R.id.imgDeleteVideo).performClick();
        // Yes in the confirm dialog deletes the file at once, while the return to the list waits.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(older.exists());
        // The list is started only after 2 s of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent back = shadowOf(play).getNextStartedActivity();
        assertEquals(MyVideoList.class.getName(), back.getComponent().getClassName());
        MyVideoList after = Robolectric.buildActivity(MyVideoList.class, back).setup().get();
        ListView afterList = after.findViewById(R.id.videolist);
        // The rebuilt list shows only the newer video.
        assertEquals(1, afterList.getCount());
        assertEquals(newer.getName(), afterList.getItemAtPosition(0));
    }
}
