/*
 * Checks the reorder screen for several photos. Three media-store uris from
 * ImageselectionActivityTest.Media are put in SlideList.selectedImages, and ReArrangeImage mirrors
 * them in EditorState.imageUris. A Down button swaps the first two, and tapping a photo opens
 * ImageEditor in mode 1. On Next, the file from ImageEditor.savedFile replaces that entry and the
 * list becomes file paths in EditorState.imagePaths for MultipleImageEditor.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MultipleImageEditor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SlideList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReArrangeImageTest {

    /** Move the first photo down, edit the new first one in ImageEditor (mode 1), Next hands the files over in order. */
    @Test
    public void rearrangeEditOneAndGoOn() throws Exception {
        // This test class has no setUp of its own, so it registers the fake media provider itself.
        Robolectric.setupContentProvider(ImageselectionActivityTest.Media.class, "media");
        String a = ImageselectionActivityTest.Media.addPhoto("Camera", "a.jpg", 0xffff0000).toString();
        String b = ImageselectionActivityTest.Media.addPhoto("Camera", "b.jpg", 0xff00ff00).toString();
        String c = ImageselectionActivityTest.Media.addPhoto("Camera", "c.jpg", 0xff0000ff).toString();
        SlideList.selectedImages.clear();
        SlideList.selectedImages.addAll(Arrays.asList(a, b, c));

        ReArrangeImage activity = Robolectric.buildActivity(ReArrangeImage.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvImages);
        // measure(0, 0) passes UNSPECIFIED specs. The layout at a full-screen size then creates
        // holders for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDown).performClick();
        // Down on row 0 moves a below b.
        assertEquals(Arrays.asList(b, a, c), EditorState.imageUris);

        // Idling runs the adapter's pending updates. Laying out again rebinds the rows, so
        // position 0 now holds b.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPhoto).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditor.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, EditorState.editMode);
        // selectedPosition records which row is being edited.
        assertEquals(b, EditorState.imageUris.get(ReArrangeImage.selectedPosition));

        File edited = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png");
        // The editor's output file is set by hand; on RESULT_OK the screen takes its path from
        // this field.
        ImageEditor.savedFile = edited;
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);

        activity.findViewById(R.id.ivNext).performClick();
        String dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera").getPath();
        // The edited file now stands first. The other uris are resolved to their _data paths,
        // keeping the order b (edited), a, c.
        assertEquals(Arrays.asList(edited.getPath(), dir + "/a.jpg", dir + "/c.jpg"), EditorState.imagePaths);
        assertEquals(MultipleImageEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
