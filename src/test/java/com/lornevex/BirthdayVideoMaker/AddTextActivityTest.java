/*
 * Drives the text-sticker screen through its whole flow. An empty confirm is refused with a toast;
 * picking a font and a colour updates both the activity's fields and the live preview. Confirming
 * real text finishes with RESULT_OK and leaves a sticker bitmap in ImageEditor.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    @Test
    public void emptyTextStaysThenStyledTextBecomesTheSticker() {
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Runs the main-thread work queued during setup, so both lists have bound their rows
        // before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_okk).performClick();
        assertEquals("Please Enter Text...", ShadowToast.getTextOfLatestToast());
        // A further second of main-thread time shows that the empty text does not finish the
        // screen later either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());

        RecyclerView fonts = activity.findViewById(R.id.recycler_viewstyle);
        assertEquals(activity.fontNames.length, fonts.getAdapter().getItemCount());
        Typeface first = activity.selectedTypeface;
        // Position 2 must hold a different font from the starting one, so the typeface object has
        // to change.
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNotSame(first, activity.selectedTypeface);
        assertSame(activity.selectedTypeface, activity.previewText.getTypeface());

        RecyclerView colors = activity.findViewById(R.id.recycler_viewcolor);
        colors.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(Color.parseColor("#0054a6"), activity.textColor);
        assertEquals(Color.parseColor("#0054a6"), activity.previewText.getCurrentTextColor());

        activity.textInput.setText("Happy");
        activity.findViewById(R.id.btn_okk).performClick();
        // Half a second of main-thread time is run before the finish and the result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(ImageEditor.stickerBitmap);
    }
}
