/*
 * Lists the files in the app_name1 folder on external storage whose names start with video_ and
 * end with .mp4. The list is in reverse path order, and a tapped entry is passed by absolute path
 * as the videourl extra to VideoPlayActivity. The videos list and the shown names share one order,
 * so a list position indexes both.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * "My creation": the videos the app has made (video_*.mp4 in the app_name1 folder), newest first.
 * A tap plays one in VideoPlayActivity.
 */
public class MyVideoList extends Activity {
    ArrayList<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideolist);
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name1));
        // listFiles gives null when the folder is missing or cannot be listed. The list then stays
        // empty and the txtempty view shows.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("video_") && file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        // Files compare by path, so reverse order puts the greatest name first. For example,
        // video_9.mp4 comes before video_10.mp4, because '9' sorts after '1'.
        Collections.sort(videos, Collections.reverseOrder());
        ArrayList<String> names = new ArrayList<>();
        for (File file : videos) {
            names.add(file.getName());
        }
        ListView list = findViewById(R.id.videolist);
        list.setEmptyView(findViewById(R.id.txtempty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyVideoList.this, VideoPlayActivity.class);
                intent.putExtra("videourl", videos.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }
}
