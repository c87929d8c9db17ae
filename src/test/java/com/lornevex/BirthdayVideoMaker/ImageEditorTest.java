/*
 * Drives the single-photo editor end to end under Robolectric. A photo that is red on its left
 * half and blue on its right is put in the static MainActivity.selectedBitmap, the editor is
 * built, and the test walks through crop, filters, a sticker and text before Done. The crop and
 * text screens are built from the intents the editor starts, and their results are fed back with
 * receiveResult. Each step therefore depends on the state the step before it left in static fields
 * such as ImageEditor.sourceBitmap and ImageEditor.filterBitmaps.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SingleImageEditor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.StickerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    /**
     * Advances the paused main looper by ms of simulated time and runs every task posted within
     * that window. The editor's delayed fitting and filter previews only happen through this call.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is scrolled, measured and
     * laid out at a fixed 320x100 before the holder is looked up. Without the layout,
     * findViewHolderForAdapterPosition returns null and the click throws a NullPointerException.
     */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable fails the cast, and the test
     * fails with it.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cropFiltersStickerAndTextThenDoneSavesThePhotoForTheVideoScreen() throws Exception {
        // A 300x200 photo, red on the left half and blue on the right, as MainActivity leaves it.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Pixels are row-major, so i % 300 is the column: columns 0 to 149 are red and 150 to 299
        // are blue.
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 300 < 150 ? 0xffff0000 : 0xff0000ff;
        }
        photo.setPixels(pixels, 0, 300, 0, 0, 300, 200);
        MainActivity.selectedBitmap = photo;
        // Mode 0 is the one-photo flow; MainActivityTest shows a single pick leaving it at 0, and
        // ReArrangeImageTest shows mode 1 used for editing one of several photos.
        EditorState.editMode = 0;
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class).setup().get();
        // Lets the editor's posted layout and fitting work run.
        idle(1000);
        ImageView image = editor.findViewById(R.id.img);
        FrameLayout frame = editor.findViewById(R.id.fl);
        // Fitted to the 320 px wide editor area, the frame shrunk to the photo.
        assertEquals(320, shown(image).getWidth());
        // The 300x200 photo scaled to a width of 320 has height 200 * 320 / 300 = 213.33, which
        // truncates to 213.
        assertEquals(213, frame.getHeight());

        // Crop: a quarter turn shows the photo upright, a flip drops the turn, a second flip shows
        // the plain photo, and Next hands the crop window's part of it back.
        editor.findViewById(R.id.btn_crop).performClick();
        // The crop screen is started for a result, and its intent is used twice: to build
        // CropImageActivity and later to deliver the result back to the editor.
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropimage);
        crop.findViewById(R.id.rotate).performClick();
        idle(100);
        Bitmap turned = cropView.getCroppedImage();
        // After a quarter turn, the 300-wide landscape photo must come out taller than it is wide.
        assertTrue(turned.getHeight() > turned.getWidth());
        crop.findViewById(R.id.vflip).performClick();
        crop.findViewById(R.id.vflip).performClick();
        idle(100);
        crop.findViewById(R.id.btnnext1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = ImageEditor.sourceBitmap;
        // The crop comes back landscape and narrower than 320. Its pixel at (2,2) is still red, so
        // the two flips left the photo unmirrored.
        assertTrue(cropped.getWidth() < 320 && cropped.getWidth() > cropped.getHeight());
        assertEquals(0xffff0000, cropped.getPixel(2, 2));
        // No result data is passed, so the editor must read the crop from the static sourceBitmap
        // rather than from the intent.
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, null);
        idle(1000);
        // Fitted again against the full editor area, not the shrunk frame.
        assertEquals(320, ImageEditor.sourceBitmap.getWidth());
        // The image view shows the very same Bitmap instance as sourceBitmap, not a copy.
        assertEquals(ImageEditor.sourceBitmap, shown(image));

        // Every filter preview is what a tap shows; a tap starts from the unfiltered photo.
        editor.findViewById(R.id.btn_effect).performClick();
        idle(2000);
        RecyclerView filters = editor.findViewById(R.id.recycler_view_filter);
        // There are 14 filters. Each preview stored in filterBitmaps must be pixel-equal (sameAs)
        // to what tapping that filter displays.
        assertEquals(14, filters.getAdapter().getItemCount());
        for (int position = 0; position < 14; position++) {
            tap(filters, position);
            assertTrue(shown(image).sameAs(ImageEditor.filterBitmaps[position]));
        }
        // After the loop, filter 13 is shown, and it must differ from the source.
        assertFalse(shown(image).sameAs(ImageEditor.sourceBitmap));
        // Tapping 9 and then 0 checks that filter 0 starts again from the unfiltered photo instead
        // of stacking on filter 9's result.
        tap(filters, 9);
        tap(filters, 0);
        assertTrue(shown(image).sameAs(ImageEditor.sourceBitmap));

        editor.findViewById(R.id.btn_sticker).performClick();
        tap(editor.findViewById(R.id.recycler_view_sticker), 0);
        // The sticker is added to the frame as its second child.
        assertTrue(frame.getChildAt(1) instanceof StickerView);

        // Text: empty text only shows the toast; typed text comes back as one more sticker.
        editor.findViewById(R.id.btn_text).performClick();
        Intent textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, textIntent).setup().get();
        // An empty text field is submitted first.
        text.findViewById(R.id.btn_okk).performClick();
        idle(500);
        assertEquals("Please Enter Text...", ShadowToast.getTextOfLatestToast());
        // The text screen stays open after the empty attempt.
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.edt)).setText("Happy");
        text.findViewById(R.id.btn_okk).performClick();
        idle(500);
        assertTrue(text.isFinishing());
        // The text screen's own recorded result code is forwarded as it is.
        shadowOf(editor).receiveResult(textIntent, shadowOf(text).getResultCode(), null);
        // The text sticker comes in after the first sticker, at index 2.
        assertTrue(frame.getChildAt(2) instanceof StickerView);

        editor.findViewById(R.id.done_ed).performClick();
        // Done starts SingleImageEditor as a plain start, not for a result, and passes the saved
        // PNG's path as the "videourl" extra.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SingleImageEditor.class.getName(), next.getComponent().getClassName());
        assertEquals(ImageEditor.savedFile.getPath(), next.getStringExtra("videourl"));
        Bitmap png = BitmapFactory.decodeFile(next.getStringExtra("videourl"));
        // The saved PNG has the full 320 editor width and sourceBitmap's height. Its pixels at
        // (5,5) and (315,5) still hold the photo's red and blue halves.
        assertEquals(320, png.getWidth());
        assertEquals(ImageEditor.sourceBitmap.getHeight(), png.getHeight());
        assertEquals(0xffff0000, png.getPixel(5, 5));
        assertEquals(0xff0000ff, png.getPixel(315, 5));
        // The editor finishes itself once it has handed the photo on.
        assertTrue(editor.isFinishing());
    }
}
