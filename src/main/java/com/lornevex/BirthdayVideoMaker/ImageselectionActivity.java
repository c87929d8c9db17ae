/*
 * Lets the user pick images from the device's photo folders and gathers them in a horizontal strip
 * before opening ReArrangeImage. LoadBucketsTask scans MediaStore into one cover image per folder
 * plus ScreenConfig.bucketInfos, builds the folder grid, then starts LoadImagesTask, which fills
 * the image grid for the folder at bucketPosition. Picking an image calls animateToSelected, whose
 * ThumbAnimationListener adds and fills a strip item; the delete and clear listeners undo that.
 * Selection state lives in static fields and SlideList.selectedImages, which this package's helper
 * classes read and write directly.
 */
package com.lornevex.BirthdayVideoMaker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lornevex.VideoActivities.BirthdayEffectActivities.Bucket;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SlideList;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BucketAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenConfig;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageGridAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MaxSizeProcessor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.HashKeyGenerator;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ScannedImage;
import com.lornevex.VideoActivities.BirthdayEffectActivities.DisplayOptions;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageItem;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageLoader;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BucketInfo;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageLoaderConfig;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BucketEntry;
import com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker.DimenUtil;
import com.lornevex.VideoActivities.Views.PagerViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageselectionActivity extends FragmentActivity {
    public static TextView totalCountText;
    /**
     * The count shown in the label. LoadImagesTask sets it to the selected images of the current
     * folder only; animateToSelected and DeleteClickListener change it per pick or delete.
     */
    public static int selectedCount;
    public static ImageselectionActivity instance;
    /**
     * Tag for the next strip item. AddThumbRunnable assigns it and increments it, and nothing in
     * this class resets it, so tags differ even after a clear.
     */
    static int tagCounter;
    public static GridView bucketGrid;
    public static BucketAdapter bucketAdapter;
    public static GridView imageGrid;
    public static ImageGridAdapter imageAdapter;
    public static RelativeLayout gridContainer;
    public static LinearLayout selectedImagesLayout;
    public static LottieAnimationView loaderView;
    /**
     * buckets, sortedBuckets, currentImages and ScreenConfig.bucketInfos are static and outlive
     * the activity, so onCreate clears them before each scan.
     */
    public static ArrayList<Bucket> buckets = new ArrayList();
    public static ArrayList<Bucket> sortedBuckets = new ArrayList();
    public static ArrayList<ImageItem> currentImages = new ArrayList();
    public static TextView selectedText;
    /**
     * When true, onCreate clears the shared selection. Nothing in this class sets it to false.
     */
    public static Boolean firstLaunch = Boolean.valueOf(true);
    /**
     * Index into sortedBuckets used only for the total label. onCreate resets it to 0, so the
     * label reflects the first folder after sorting.
     */
    public static int selectedBucket = 0;
    /**
     * When set, no MediaStore thumbnails are loaded for the flying view or the strip item, and
     * strip delete buttons are never shown.
     */
    public static boolean thumbsDisabled = false;
    ImageView backButton;
    ImageLoader imageLoader;
    RelativeLayout toolbarLayout;
    LinearLayout moveArea;
    PagerViewer scrollView;
    ImageView nextButton;
    TextView deleteButton;
    /**
     * Strip slot size in pixels, read from R.dimen.imgsize. It sizes the flying view and
     * ShrinkRunnable's layout, and DeleteClickListener and animateToSelected use it in their width
     * checks.
     */
    int imageSize;
    int screenWidth;
    TextView toolbarTitle;
    LinearLayout parentView;
    private AdView adView;
    /**
     * Number of strip slots animateToSelected has targeted; the next flying thumbnail lands at
     * this slot index.
     */
    int animatedCount = 0;
    /**
     * Index into sortedBuckets of the folder that LoadImagesTask loads.
     */
    int bucketPosition = 0;
    /**
     * Written in LoadImagesTask's background step and read in its onPostExecute.
     */
    int selectedInBucket = 0;
    /**
     * Resets every place that holds selection state: the strip views, the shared list, the label,
     * the static count, the next strip slot and the adapter's count.
     */
    View.OnClickListener clearListener = new View.OnClickListener() {
        public void onClick(View view) {
            ImageselectionActivity.selectedImagesLayout.removeAllViews();
            SlideList.selectedImages.clear();
            ImageselectionActivity.this.refreshGrid();
            ImageselectionActivity.selectedText.setText("Select 0 image");
            ImageselectionActivity.selectedCount = 0;
            ImageselectionActivity.this.animatedCount = 0;
            if (ImageselectionActivity.imageAdapter != null) {
                ImageselectionActivity.imageAdapter.setSelectionCount(0);
            }
        }
    };

    /**
     * Proceeds only with two or more selected images. Sizes 0 and 1 show the same toast and stay
     * on this screen.
     */
    View.OnClickListener nextListener = new View.OnClickListener() {
        public void onClick(View view) {
            Log.e("", "===Size " + SlideList.selectedImages.size());
            int size = SlideList.selectedImages.size();
            if (size == 0) {
                Toast.makeText(ImageselectionActivity.this, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            } else {
                if (size == 1) {
                    Toast.makeText(ImageselectionActivity.this, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("Imageur", "Image Url" + SlideList.selectedImages.get(0).toString());
                startActivity(new Intent(ImageselectionActivity.this, ReArrangeImage.class));
            }
        }
    };
    ProgressDialog loadingDialog = null;
    /**
     * One ScannedImage per folder, the folder's cover. scanImages fills it, LoadBucketsTask turns
     * it into buckets, and LoadImagesTask clears it.
     */
    ArrayList<ScannedImage> scannedImages = null;
    /**
     * Scan state: the id of the folder whose rows are being gathered, its BucketInfo and its
     * entries so far.
     */
    String currentBucketId = "";
    BucketInfo currentBucket = null;
    ArrayList<BucketEntry> bucketItems = null;

    /**
     * Scans the folders off the main thread, then builds the folder grid and starts
     * LoadImagesTask. Run from onCreate, and again from onRequestPermissionsResult when no folder
     * was found.
     */
    public class LoadBucketsTask extends AsyncTask<Void, Void, String> {
        public LoadBucketsTask() {
        }

        @Override
        protected void onPreExecute() {
            // A fresh list for each run, so covers from an earlier scan are not counted again.
            scannedImages = new ArrayList();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runtime permission applies from API 23 on. The result arrives in
            // onRequestPermissionsResult, which runs this scan again after a grant while no
            // bucket has been found.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                scanImages();
            } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 100);
            } else {
                scanImages();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When nothing was scanned, including the case where permission was requested instead
            // of scanning, only a toast is shown and no image load starts.
            if (scannedImages.size() > 0) {

                for (int i = 0; i < scannedImages.size(); i++) {
                    Log.e("", "===Data" + scannedImages.get(i).bucketId);
                    Log.e("", "===Data" + scannedImages.get(i).bucketName);
                    Log.e("", "===Data" + scannedImages.get(i).details);
                    Log.e("", "===Data" + scannedImages.get(i).imageId);
                    Log.e("", "===Data" + scannedImages.get(i).uri);
                    // Pairs the i-th cover with the i-th BucketInfo. This relies on scanImages
                    // appending covers and BucketInfos in the same folder order.
                    int size = ScreenConfig.bucketInfos.get(i).entries.size();
                    ImageselectionActivity.buckets.add(new Bucket(scannedImages.get(i).bucketId, scannedImages.get(i).bucketName, scannedImages.get(i).details, scannedImages.get(i).imageId, scannedImages.get(i).uri, size, ScreenConfig.bucketInfos.get(i).entries));

                    Log.e("", "Size of Bucket " + size);
                }

                // Ordered by Bucket.comparator, then copied and reversed. sortedBuckets, which
                // both grids index, is therefore in the opposite order.
                Collections.sort(ImageselectionActivity.buckets, Bucket.comparator);

                for (Bucket bucket : ImageselectionActivity.buckets)
                    ImageselectionActivity.sortedBuckets.add(bucket);

                Collections.reverse(ImageselectionActivity.sortedBuckets);
                ImageselectionActivity imageSelectionActivity = ImageselectionActivity.this;
                ImageselectionActivity.bucketAdapter = new BucketAdapter(imageSelectionActivity, ImageselectionActivity.sortedBuckets, imageSelectionActivity.imageLoader);
                ImageselectionActivity.bucketGrid.setAdapter(ImageselectionActivity.bucketAdapter);
                // This total comes from sortedBuckets at selectedBucket, the bucket the grid shows.
                ImageselectionActivity.totalCountText.setText(" / " + ImageselectionActivity.sortedBuckets.get(ImageselectionActivity.selectedBucket).getCount() + " selected");
                ImageselectionActivity.selectedText.setText("Select 0 image");
                ImageselectionActivity.selectedCount = 0;
                // Loads the image grid for bucketPosition as soon as the folder grid is set.
                new LoadImagesTask().execute(new Void[0]);
                return;
            }
            Toast.makeText(ImageselectionActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds ImageItems for the folder at bucketPosition behind a modal progress dialog and counts
     * how many of them are already selected.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        public LoadImagesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ImageselectionActivity.this);
            loadingDialog.setMessage("Loading...");
            // The dialog cannot be cancelled by the user. It closes only in onPostExecute or in
            // the lifecycle callbacks that dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (scannedImages.size() > 0) {
                scannedImages.clear();
            }
            int size;
            try {
                // An empty sortedBuckets or an out-of-range bucketPosition throws here, and the
                // task then returns false. The grid is left unchanged, but the dialog is still
                // dismissed.
                size = ImageselectionActivity.sortedBuckets.get(bucketPosition).entries.size();
            } catch (Exception unused) {
                return false;
            }
            // count how many images of this bucket are already selected
            selectedInBucket = 0;
            for (int i = 0; i < size; i++) {
                // Appends without clearing. onBucketSelected clears currentImages first, so
                // entries from the previous folder do not build up.
                ImageItem imageItem = new ImageItem(ImageselectionActivity.sortedBuckets.get(bucketPosition).entries.get(i).uri);
                // Membership is tested by URI string, the same form that DeleteClickListener
                // removes.
                if (SlideList.selectedImages.contains(ImageselectionActivity.sortedBuckets.get(bucketPosition).entries.get(i).uri.toString())) {
                    selectedInBucket++;
                }
                ImageselectionActivity.currentImages.add(imageItem);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Shows only this folder's count. For example, 3 images picked in another folder
                // and 1 here reads "Select 1 image".
                ImageselectionActivity.selectedText.setText("Select " + selectedInBucket + " image");
                ImageselectionActivity.selectedCount = selectedInBucket;
                ImageselectionActivity imageSelectionActivity = ImageselectionActivity.this;
                // A new adapter for each load, seeded with the folder's selected count so its
                // selection count starts in step with the label.
                ImageselectionActivity.imageAdapter = new ImageGridAdapter(imageSelectionActivity, ImageselectionActivity.currentImages, imageSelectionActivity.imageLoader);
                ImageselectionActivity.imageAdapter.setSelectionCount(selectedInBucket);
                ImageselectionActivity.imageGrid.setAdapter(ImageselectionActivity.imageAdapter);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Reads every image whose folder name differs from the app's name. Rows are sorted by folder
     * name, then by descending _id, so the first row of each folder has its highest id and becomes
     * its cover. The rows are grouped into one BucketInfo per folder, which is appended to
     * ScreenConfig.bucketInfos. Both lists grow on the background thread.
     */
    private void scanImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList seenBucketIds = new ArrayList();
        String[] selectionArgs = {getResources().getString(R.string.app_name)};
        Cursor cursor = getContentResolver().query(uri, null, "bucket_display_name != ?", selectionArgs, "bucket_display_name ASC,_id DESC");

        int count = cursor.getCount();
        if (count < 0) {
            return;
        }
        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int idColumn = cursor.getColumnIndex("_id");
            currentBucketId = cursor.getString(bucketIdColumn);
            currentBucket = new BucketInfo();
            bucketItems = new ArrayList();
            currentBucket.bucketId = currentBucketId;
            // Trace for rows A1, A2, B1: A1 adds cover A and entry A1; A2 adds entry A2; B1 adds
            // cover B, stores A with [A1, A2], then starts B's entries with B1.
            do {
                ScannedImage scannedImage = new ScannedImage();
                scannedImage.bucketName = cursor.getString(nameColumn);
                scannedImage.bucketId = cursor.getString(bucketIdColumn);
                int imageId = cursor.getInt(idColumn);
                Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
                File file = new File(cursor.getString(cursor.getColumnIndex("_data")));
                // Rows whose file is missing on disk add neither a cover nor an entry.
                if (file.exists()) {
                    try {
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("width")));
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("height")));
                    } catch (Exception unused) {
                    }
                    // the first image of every bucket is kept as its cover
                    if (!seenBucketIds.contains(scannedImage.bucketId)) {
                        seenBucketIds.add(scannedImage.bucketId);
                        scannedImage.uri = imageUri;
                        scannedImage.imageId = imageId;

                        scannedImages.add(scannedImage);

                        // a new bucket starts: store the finished one
                        if (!currentBucketId.equals(scannedImage.bucketId)) {
                            // A folder is stored when the first existing row of the next folder
                            // appears; that row's entry is added just after, into the new list.
                            currentBucket.bucketId = currentBucketId;
                            currentBucket.entries = new ArrayList();
                            currentBucket.entries.addAll(bucketItems);
                            ScreenConfig.bucketInfos.add(currentBucket);
                            currentBucketId = scannedImage.bucketId;
                            currentBucket = new BucketInfo();
                            bucketItems = new ArrayList();
                        }
                    }
                    // Placed after any flush, so the current row goes into its own folder's list.
                    BucketEntry bucketEntry = new BucketEntry();
                    bucketEntry.uri = imageUri;
                    bucketItems.add(bucketEntry);
                }
            } while (cursor.moveToNext());
            // The last folder has no following row to trigger its flush, so it is stored here.
            currentBucket.bucketId = currentBucketId;
            currentBucket.entries = new ArrayList();
            currentBucket.entries.addAll(bucketItems);
            ScreenConfig.bucketInfos.add(currentBucket);
        }
        cursor.close();
    }

    /**
     * Sets up the shared ImageLoader singleton with memory and disk caching, a MaxSizeProcessor
     * built with 400, and HashKeyGenerator for cache file names. onCreate runs it before
     * LoadBucketsTask, so the adapters receive an initialised loader.
     */
    private void initImageLoader() {
        DisplayOptions.Builder builder = new DisplayOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.processor(new MaxSizeProcessor(400));
        DisplayOptions options = builder.build();
        ImageLoaderConfig.Builder builder2 = new ImageLoaderConfig.Builder(this);
        builder2.fileNameGenerator(new HashKeyGenerator());
        builder2.defaultDisplayOptions(options);
        ImageLoaderConfig config = builder2.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    /**
     * invalidateViews makes the visible cells rebind, so selection marks update even when the
     * adapter's data is the same. Nothing happens before the first image load has created
     * imageAdapter.
     */
    public void refreshGrid() {
        if (imageAdapter != null) {
            if (imageGrid != null) {
                imageGrid.invalidateViews();
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the image grid to another folder. It clears the old items, records the position and
     * reloads behind the same permission gate as the scan.
     */
    public void onBucketSelected(int position) {
        Log.e("", "Bucket position number" + position);
        // Cleared here because LoadImagesTask only appends.
        currentImages.clear();
        bucketPosition = position;
        bucketAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        gridContainer.setVisibility(View.VISIBLE);
        // Request code 100 sends a grant to onRequestPermissionsResult, which reloads the images
        // once folders exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new LoadImagesTask().execute(new Void[0]);
        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 100);
        } else {
            new LoadImagesTask().execute(new Void[0]);
        }
    }

    /**
     * Creates a floating ImageView near the tapped cell and moves it toward the strip. Its
     * ThumbAnimationListener adds the strip item when the move starts and shows the thumbnail
     * after it ends. The count argument becomes the label and selectedCount.
     */
    @TargetApi(11)
    @SuppressLint({"NewApi"})
    public void animateToSelected(Uri uri, float startX, float startY, int count) {
        Log.e("", "Run" + uri);
        float left = startX - ((float) DimenUtil.dpToPx(100));
        selectedText.setText("Select " + count + " image");
        selectedCount = count;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gridContainer.addView(imageView);
        imageView.setLeft((int) left);
        imageView.setTop((int) startY + 10);
        AnimatorSet animatorSet = new AnimatorSet();
        boolean hasRoom = false;
        if (!thumbsDisabled) {
            // Removing the media URI prefix leaves the numeric row id that getThumbnail needs;
            // MICRO_KIND is the smallest thumbnail kind.
            String imageId = uri.toString().replace("content://media/external/images/media/", "");
            imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), (long) Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null));
        }
        // hasRoom holds when the strip's width plus one more slot is under screenWidth plus
        // dpToPx(100). For example, a 1080 px screen, imageSize 200 and dpToPx(100) = 300: a strip
        // 1000 px wide gives 1200 < 1380, so there is room.
        int width = selectedImagesLayout.getWidth() + imageSize;
        int height = imageGrid.getHeight() + 5;
        if (width < screenWidth + DimenUtil.dpToPx(100)) {
            hasRoom = true;
        }
        if (hasRoom) {
            // The target x is animatedCount * imageSize - dpToPx(60). Slot 2 of 200 px with
            // dpToPx(60) = 180 lands at 220. animatedCount then points to the next slot.
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", new float[]{left, (float) ((animatedCount * imageSize) - DimenUtil.dpToPx(60))}), ObjectAnimator.ofFloat(imageView, "translationY", new float[]{startY + 10.0f, (float) height}));
            animatedCount++;
        } else {
            scrollView.computeScroll();
            // With no room, the view goes to the last visible slot at screenWidth - imageSize, and
            // animatedCount is not advanced.
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", new float[]{left, (float) (screenWidth - imageSize)}), ObjectAnimator.ofFloat(imageView, "translationY", new float[]{startY + 10.0f, (float) height}));
        }
        animatorSet.addListener(new ThumbAnimationListener(this, uri, imageView));
        // Duration 0 finishes the move at once. The listener's start and end callbacks still fire,
        // and they drive the strip update.
        animatorSet.setDuration(0).start();
    }

    /**
     * While a folder's images are showing, back returns to the folder grid instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (imageGrid.getVisibility() == View.VISIBLE) {
            bucketGrid.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Binds the views, sets up the image loader and ad banner, resets the static folder lists and
     * starts the folder scan.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.imageselection_activity);
        moveArea = findViewById(R.id.flMoveArea);
        scrollView = findViewById(R.id.hsList);
        totalCountText = findViewById(R.id.textViewTotal);
        // Read before any task or animation can use the slot size.
        imageSize = (int) getResources().getDimension(R.dimen.imgsize);
        selectedText = findViewById(R.id.textViewselected);
        selectedImagesLayout = findViewById(R.id.llHsList);
        nextButton = findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextListener);
        loaderView = findViewById(R.id.loader1);
        instance = this;
        deleteButton = findViewById(R.id.imageViewDelete);
        initImageLoader();
        deleteButton.setOnClickListener(clearListener);
        backButton = findViewById(R.id.btn_back111);
        // Cleared before LoadBucketsTask starts, so a recreated activity does not append to
        // folders from an earlier instance.
        buckets.clear();
        currentImages.clear();
        sortedBuckets.clear();
        ScreenConfig.bucketInfos.clear();
        selectedBucket = 0;

        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to the activity layout
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
        // AsyncTask's onPostExecute runs on the main thread after onCreate returns, so the grids
        // and labels looked up below are assigned by then.
        new LoadBucketsTask().execute(new Void[0]);
        // Otherwise the selection carries over from an earlier visit.
        if (firstLaunch.booleanValue()) {
            SlideList.selectedImages.clear();
        }
        Applicationmainclass.getInstance();
        // Screen width in pixels, compared with strip widths in animateToSelected and
        // DeleteClickListener.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        parentView = findViewById(R.id.rlParentView);
        gridContainer = findViewById(R.id.lnr_gridview);
        bucketGrid = findViewById(R.id.listview);
        imageGrid = findViewById(R.id.gridView);
        toolbarLayout = findViewById(R.id.layoutToolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        afterCreate();
    }


    void afterCreate() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause, onStop and onDestroy each dismiss the dialog, because the user cannot cancel
        // it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission requests use code 100. A grant reloads the image grid, or scans the
        // buckets when there are none yet, because the first scan ran without the permission.
        if (requestCode == 100) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (sortedBuckets.isEmpty()) {
                    new LoadBucketsTask().execute(new Void[0]);
                } else {
                    new LoadImagesTask().execute(new Void[0]);
                }
            } else {
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
