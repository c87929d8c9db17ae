package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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

import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SingleImageEditor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.StickerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cropFiltersStickerAndTextThenDoneOpensTheVideoScreen() throws Exception {
        // A 300x200 photo, red on the left half and blue on the right, as MainActivity leaves it.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 300 < 150 ? 0xffff0000 : 0xff0000ff;
        }
        photo.setPixels(pixels, 0, 300, 0, 0, 300, 200);
        MainActivity.selectedBitmap = photo;
        EditorState.editMode = 0;
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class).setup().get();
        idle(1000);
        ImageView image = editor.findViewById(R.id.img);
        FrameLayout frame = editor.findViewById(R.id.fl);
        System.out.println("DBG fitted " + Integer.toHexString(ImageEditor.sourceBitmap.getPixel(5, 5)));
        System.out.println("fitted " + ImageEditor.sourceBitmap.getWidth() + "x" + ImageEditor.sourceBitmap.getHeight() + " frame " + editor.frameWidth + "x" + editor.frameHeight);

        editor.findViewById(R.id.btn_crop).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        idle(100);
        crop.findViewById(R.id.rotate).performClick();
        crop.findViewById(R.id.vflip).performClick();
        idle(100);
        crop.findViewById(R.id.btnnext1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        System.out.println("DBG flip " + Integer.toHexString(ImageEditor.rotateBitmap(photo, 90).getPixel(5, 5)) + " " + Integer.toHexString(Bitmap.createBitmap(photo, 0, 0, 300, 200, new android.graphics.Matrix(), true).getPixel(5, 5)));
        System.out.println("DBG cropped " + Integer.toHexString(ImageEditor.sourceBitmap.getPixel(5, 5)));
        System.out.println("cropped " + ImageEditor.sourceBitmap.getWidth() + "x" + ImageEditor.sourceBitmap.getHeight());
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, null);
        idle(1000);
        System.out.println("refit " + ImageEditor.sourceBitmap.getWidth() + "x" + ImageEditor.sourceBitmap.getHeight());

        editor.findViewById(R.id.btn_effect).performClick();
        idle(2000);
        RecyclerView filters = editor.findViewById(R.id.recycler_view_filter);
        assertEquals(14, filters.getAdapter().getItemCount());
        for (int position = 0; position < 14; position++) {
            tap(filters, position);
            assertTrue(shown(image).sameAs(ImageEditor.filterBitmaps[position]));
        }

        editor.findViewById(R.id.btn_sticker).performClick();
        tap(editor.findViewById(R.id.recycler_view_sticker), 0);
        assertTrue(frame.getChildAt(1) instanceof StickerView);

        editor.findViewById(R.id.btn_text).performClick();
        Intent textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, textIntent).setup().get();
        text.findViewById(R.id.btn_okk).performClick();
        assertEquals("Please Enter Text...", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.edt)).setText("Happy");
        text.findViewById(R.id.btn_okk).performClick();
        idle(500);
        assertTrue(text.isFinishing());
        shadowOf(editor).receiveResult(textIntent, shadowOf(text).getResultCode(), null);
        assertEquals(3, frame.getChildCount());

        System.out.println("DBG shown " + Integer.toHexString(shown(image).getPixel(5, 5)) + " " + shown(image).getWidth() + " view " + image.getWidth() + "x" + image.getHeight() + " frame " + frame.getWidth() + "x" + frame.getHeight());
        Bitmap cap = editor.captureFrame(frame);
        System.out.println("DBG cap " + cap.getConfig() + " " + Integer.toHexString(cap.getPixel(5, 5)));
        editor.findViewById(R.id.done_ed).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SingleImageEditor.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("videourl"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        System.out.println("png " + png.getWidth() + "x" + png.getHeight() + " " + Integer.toHexString(png.getPixel(5, 5)) + " " + Integer.toHexString(png.getPixel(png.getWidth() - 5, 5)));
    }
}
