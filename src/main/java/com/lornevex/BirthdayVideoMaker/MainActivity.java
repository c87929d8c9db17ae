/*
 * Shows two entry buttons: the single-photo button opens the system image picker, and the
 * multiple-photo button starts ImageselectionActivity. When the picker returns, onActivityResult
 * decodes the chosen image. Only if decoding worked does it store the image in selectedBitmap, set
 * EditorState.editMode to 0 and start ImageEditor, so both statics are ready before ImageEditor
 * opens.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;

import java.io.InputStream;

/**
 * Start of both photo flows. One photo: the picked image is decoded into the static
 * selectedBitmap, which ImageEditor reads in mode 0. Several photos: ImageselectionActivity.
 */
public class MainActivity extends Activity {
    public static Bitmap selectedBitmap;
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        findViewById(R.id.btnsingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        findViewById(R.id.btnmultiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ImageselectionActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results that carry no uri.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // A failed open or decode leaves bitmap null, which ends in the toast below rather than
        // opening the editor.
        try {
            InputStream input = getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Can't open this photo", Toast.LENGTH_LONG).show();
            return;
        }
        // Set before startActivity so ImageEditor finds the bitmap and mode already in place.
        selectedBitmap = bitmap;
        EditorState.editMode = 0;
        startActivity(new Intent(this, ImageEditor.class));
    }
}
