/*
 * onCreate queries MediaStore for music only, sorted by title, and fills titles and songPaths in
 * one pass, so an index means the same song in both lists. The list adapter gets both, and a tap
 * uses its row position to pick from songPaths.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevex.BirthdayVideoMaker.R;

import java.util.ArrayList;

/**
 * Lists the device's songs from MediaStore. A tap publishes the song's path the way a download
 * does (the "audiopath" preference and both editors) and returns RESULT_OK; back returns nothing.
 */
public class SongEditActivity extends Activity {

    ArrayList<String> songPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        findViewById(R.id.btn_storage).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtheading)).setText(R.string.music_from_device);
        // The back arrow goes through onBackPressed, which finishes without setResult, so the
        // caller sees RESULT_CANCELED.
        findViewById(R.id.bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongEditActivity.this.onBackPressed();
            }
        });

        ArrayList<String> titles = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves both lists empty, which the toast below reports; the cursor is
        // closed once every row is read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                songPaths.add(cursor.getString(1));
            }
            cursor.close();
        }
        if (songPaths.isEmpty()) {
            Toast.makeText(this, "No songs found", Toast.LENGTH_LONG).show();
        }

        ListView songList = findViewById(R.id.ll_music1);
        // Titles go in as an array and paths as the live list; both have the same length and
        // order.
        songList.setAdapter(new MusicListAdapter(this, songPaths, titles.toArray(new String[0])));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String path = songPaths.get(position);
                // apply writes the preference in the background, while the two static fields are
                // set directly so the editors have the path without reading the preference.
                PreferenceManager.getDefaultSharedPreferences(SongEditActivity.this).edit().putString("audiopath", path).apply();
                SingleImageEditor.musicPath = path;
                MultipleImageEditor.audioPath = path;
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
