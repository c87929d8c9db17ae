/*
 * Tests the multi-photo picker against a fake media store. Media is registered under the "media"
 * authority, keeps image rows in an in-memory SQLite table and serves their files. setUp fills it
 * with 17 photos in a Camera folder and 2 in a Party folder. Each test builds
 * ImageselectionActivity and reads its static grids, adapters and selected-photo strip directly,
 * while SlideList.selectedImages holds the selection the screen builds up. waitFor both runs the
 * main looper and sleeps in real time, so work done on other threads gets a chance to finish
 * before an assertion.
 */
package com.lornevex.BirthdayVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.lornevex.VideoActivities.BirthdayEffectActivities.SlideList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionActivityTest {

    /** The device's image table, answering the queries and file opens the app makes. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every provider instance and by the static addPhoto. onCreate replaces it, so
         * each registration of the provider starts with an empty table.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null opens an in-memory database. The columns carry MediaStore's image
            // column names, with width and height stored as text.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, width TEXT, height TEXT)");
            return true;
        }

        static boolean isItem(Uri uri) {
            // An item uri ends in a numeric row id, such as .../images/media/5. The collection uri
            // ends in the word "media" and does not match.
            return uri.getLastPathSegment().matches("\\d+");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // An item query ignores the caller's selection and sort order and looks the row up by
            // _id alone.
            if (isItem(uri)) {
                return db.query("images", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            // A collection query hands the selection, its arguments and the sort order straight to
            // SQLite, with no grouping.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The uri is resolved to its _data path. A uri with no row gives
            // FileNotFoundException, and the file is opened read-only whatever mode is asked for.
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as JPEG, which matches what addPhoto writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new rowid, or -1 on failure. It is appended to the collection
            // uri to form the item uri that is later queried and opened.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        /** Writes a small one-colour JPEG into the folder and adds its row; returns its uri. */
        public static Uri addPhoto(String folder, String name, int color) throws Exception {
            // Each folder is a subdirectory of the app's external files directory; mkdirs does
            // nothing if it already exists.
            File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
            dir.mkdirs();
            File file = new File(dir, name);
            int[] pixels = new int[32 * 24];
            java.util.Arrays.fill(pixels, color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The pixels are a 32x24 solid image, written as a JPEG at quality 95.
                Bitmap.createBitmap(pixels, 32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            // The bucket id is the folder name's String.hashCode, so all photos in one folder
            // share an id.
            row.put("bucket_id", String.valueOf(folder.hashCode()));
            row.put("bucket_display_name", folder);
            row.put("width", "32");
            row.put("height", "24");
            // The insert goes through the application's content resolver, which routes the
            // MediaStore uri to the registered Media provider. The returned item uri is what the
            // other tests store as a selection entry.
            return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms simulated time plus 10 ms real sleep, about 5 s in all.
        // The final assert then fails if the condition never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider under "media", the authority MediaStore uris use, so the app's
        // queries and file opens land here.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Thumbnail requests get this 8x8 bitmap instead of decoding the photos.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Camera gets 17 photos and Party 2, which makes Camera the biggest folder.
        for (int i = 0; i < 17; i++) Media.addPhoto("Camera", "c" + i + ".jpg", 0xff2080c0);
        for (int i = 0; i < 2; i++) Media.addPhoto("Party", "p" + i + ".jpg", 0xffc02020);
    }

    private ImageselectionActivity openScreen() throws Exception {
        ImageselectionActivity activity = Robolectric.buildActivity(ImageselectionActivity.class).setup().get();
        // The screen is ready only once both grids have adapters.
        waitFor(() -> ImageselectionActivity.bucketGrid.getAdapter() != null && ImageselectionActivity.imageGrid.getAdapter() != null);
        return activity;
    }

    private void pick(int position) throws Exception {
        // The cell is built straight from the adapter without laying out the grid; clicking it
        // runs the listener the adapter attached. Idling afterwards runs anything the click
        // posted.
        View cell = ImageselectionActivity.imageAdapter.getView(position, null, ImageselectionActivity.imageGrid);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Open the biggest folder, pick one (toast), pick 15, the 16th is refused, delete one from the strip, Next. */
    @Test
    public void pickPhotosFromAFolderAndDeleteOne() throws Exception {
        ImageselectionActivity activity = openScreen();
        // Two folders are found: Camera and Party.
        assertEquals(2, ImageselectionActivity.bucketGrid.getAdapter().getCount());
        // The grid shows the biggest folder first, and the total is its count.
        assertEquals(17, ImageselectionActivity.imageAdapter.getCount());
        // The label starts with " / " and holds only the total.
        assertEquals(" / 17 selected", ImageselectionActivity.totalCountText.getText().toString());
        // Keeps the first adapter so the wait below can tell that the folder click produced a new
        // one.
        Object firstLoad = ImageselectionActivity.imageAdapter;
        // Bucket 0 is Camera, the biggest folder, so opening it shows 17 photos again.
        ImageselectionActivity.bucketAdapter.getView(0, null, ImageselectionActivity.bucketGrid).performClick();
        assertEquals(View.VISIBLE, ImageselectionActivity.imageGrid.getVisibility());
        waitFor(() -> ImageselectionActivity.imageAdapter != firstLoad && ImageselectionActivity.imageAdapter.getCount() == 17);

        pick(0);
        assertEquals(1, SlideList.selectedImages.size());
        activity.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least 2 Images ...", ShadowToast.getTextOfLatestToast());
        // No screen is started while fewer than two photos are picked.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Adds picks 1 through 15, sixteen picks in all. The sixteenth is refused, which leaves 15
        // selected and shows the maximum toast.
        for (int i = 1; i < 16; i++) pick(i);
        assertEquals(15, SlideList.selectedImages.size());
        assertEquals("You Can Select Maximum 15 Images...", ShadowToast.getTextOfLatestToast());
        ViewGroup strip = ImageselectionActivity.selectedImagesLayout;
        // The strip's thumbnails are added after the picks, so the test waits for all 15.
        waitFor(() -> strip.getChildCount() == 15);

        // Remembers the second entry so the check below proves that this entry, and not some
        // other, was removed.
        String second = SlideList.selectedImages.get(1);
        strip.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertEquals(14, SlideList.selectedImages.size());
        assertTrue(!SlideList.selectedImages.contains(second));
        waitFor(() -> strip.getChildCount() == 14);

        activity.findViewById(R.id.ivBtnNext).performClick();
        // With 14 photos picked, Next opens ReArrangeImage.
        assertEquals(ReArrangeImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** First visit without the storage permission: once it is granted, the folders and photos show. */
    @Test
    public void grantingTheStoragePermissionShowsThePhotos() throws Exception {
        // The permission is denied first, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageselectionActivity activity = Robolectric.buildActivity(ImageselectionActivity.class).setup().get();
        // Without the permission the screen shows this toast and requests the permission.
        waitFor(() -> "No Media Record Found".equals(ShadowToast.getTextOfLatestToast()));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The callback is invoked by hand with request code 100 and grant result 0
        // (PERMISSION_GRANTED). The screen must then scan for folders again.
        activity.onRequestPermissionsResult(100, asked, new int[]{0});
        waitFor(() -> ImageselectionActivity.bucketGrid.getAdapter() != null && ImageselectionActivity.imageGrid.getAdapter() != null);
        assertEquals(2, ImageselectionActivity.bucketGrid.getAdapter().getCount());
        assertEquals(17, ImageselectionActivity.imageAdapter.getCount());
    }

    /** A second visit scans again: a photo added meanwhile shows up in its folder. */
    @Test
    public void reopeningShowsNewPhotos() throws Exception {
        // The first visit scans and finishes. The photo added afterwards can only appear if the
        // second visit scans again instead of reusing the earlier result.
        openScreen().finish();
        Media.addPhoto("Party", "p2.jpg", 0xff20c020);
        openScreen();
        // With folders sorted biggest first, index 1 is Party: its 2 photos plus the new one make
        // 3.
        assertEquals(3, ImageselectionActivity.sortedBuckets.get(1).entries.size());
    }
}
