/*
 * Follows the photo menu from SecondActivity into MainActivity and checks both branches. Picking
 * one photo through an ACTION_PICK result decodes it into MainActivity.selectedBitmap, resets
 * EditorState.editMode to 0 and opens ImageEditor. The multiple-photo button opens
 * ImageselectionActivity instead.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onePhotoOpensTheEditorAndSeveralOpenTheGallery() throws Exception {
        Activity menu = Robolectric.buildActivity(SecondActivity.class).setup().get();
        menu.findViewById(R.id.btnimg).performClick();
        // MainActivity is built from the intent the menu started, so it sees the same action and
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        // The picked photo is a 30x20 one-colour PNG in the cache directory. PNG is lossless, so
        // the exact colour can be compared below.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // editMode is set to 1 beforehand, so the assertion that it is 0 proves the pick reset it.
        EditorState.editMode = 1;
        main.findViewById(R.id.btnsingle).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries a file uri, and MainActivity reads the photo from it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(ImageEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, EditorState.editMode);
        // Height 20 shows the photo was decoded at full size.
        assertEquals(20, MainActivity.selectedBitmap.getHeight());
        assertEquals(0xff336699, MainActivity.selectedBitmap.getPixel(5, 5));

        main.findViewById(R.id.btnmultiple).performClick();
        assertEquals(ImageselectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
