/*
 * The video button launches the system picker for a result under request code PICK_VIDEO.
 * onActivityResult checks that code and RESULT_OK, resolves the returned content uri to a file
 * path through the media store, and passes the path on to DjVideoFilterActivity. The camera button
 * starts DjCameraActivity directly, with no result expected.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.lornevex.BirthdayVideoMaker.R;

/**
 * The DJ light menu: record with live filters in DjCameraActivity, or pick a video from the device
 * and filter and trim it in DjVideoFilterActivity (its path goes in the extra "videourl").
 */
public class DjlightMainActivity extends Activity {
    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.djlightmain_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DjlightMainActivity.this, DjCameraActivity.class));
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_VIDEO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without data and opens nothing.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, DjVideoFilterActivity.class);
            // getRealPathFromUri gives null when its query finds no row, and then the extra is
            // null too.
            intent.putExtra("videourl", getRealPathFromUri(data.getData()));
            startActivity(intent);
        }
    }

    /**
     * The file path the media store keeps for the picked video (its DATA column).
     */
    private String getRealPathFromUri(Uri contentUri) {
        String path = null;
        // Asks only for the DATA column of the row the content uri names; a null or empty cursor
        // leaves path null.
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the result lacks DATA, rather than reading
                // column index -1.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
