/*
 * Runs a filtered camera-recording screen on the legacy Camera API. onResume opens the camera
 * through startCamera, which wraps it in a CameraRecorder that renders the live preview with one
 * effect filter into a SurfaceFitView and can record it, with or without audio, to a new MP4 path;
 * onPause releases it, and switching cameras or toggling audio rebuilds it the same way. Tapping
 * an item in the horizontal filter list swaps the recorder's filter, and dragging a finger across
 * the preview sets that filter's strength from the touch x position. The record button starts and
 * stops the RecordFilter with an on-screen timer and wake lock; stopping hands the file to the
 * media scanner and opens DisplayVideo.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.core.environment.FitViewHelper.ScaleType;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BlurFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ColorFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.GlitchFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.DistortFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BlurFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.PixelateFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ColorBoostFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FlareFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BrightnessFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ContrastFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.HueFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ExposureFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EdgeFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EmbossFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.DistortFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.HueRotationFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CoolFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.InvertFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EdgeFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BulgeFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.NoneFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.LightFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.RecordFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CameraRecorderBuilder;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CameraRecorder;
import com.lornevex.VideoActivities.BirthdayEffectActivities.RecorderElement;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterItem;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in instance fields shared by the listeners: startCamera builds cameraRecorder
 * and recordFilter, which the filter list, touch handler, record button and flash switch then use.
 * Of the lifecycle callbacks only onResume opens the camera, so every method that touches
 * cameraDevice or cameraRecorder assumes onResume, or a later restart, has already run.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressWarnings("ResultOfMethodCallIgnored")
public class DjCameraActivity extends BaseCameraActivity {
    /**
     * Read by startCamera to pick the record size: 1 gives a fixed 640 by 640 frame, and any other
     * value records at screen width by measured preview height. Being static, a value set here
     * carries over to every later instance of this screen in the same process.
     */
    public static int resolutionMode = 2;
    public Handler handler = new Handler();
    public boolean touchActive = false;
    int touchMode = 2;
    /**
     * Width in pixels of one of the 100 strength steps the screen is split into; recomputed from
     * screenWidth on every touch, together with touchX and touchStep.
     */
    int pixelsPerStep;
    int touchX;
    int touchStep;
    /**
     * Stays -1 until the first layout pass stores surfaceLayout's measured height; startCamera
     * checks for -1 to decide whether it must wait for layout before setting the record size.
     */
    int previewHeight = -1;
    Camera.Parameters cameraParameters;
    DisplayMetrics displayMetrics;
    RelativeLayout surfaceLayout;
    LinearLayout bottomLayout;
    LightFilter lightFilter;
    ColorBoostFilter colorBoostFilter;
    ContrastFilter contrastFilter;
    GlitchFilter glitchFilter;
    CoolFilter coolFilter;
    InvertFilter invertFilter;
    EdgeFilter2 edgeFilter2;
    BulgeFilter bulgeFilter;
    DistortFilter distortFilter;
    ExposureFilter exposureFilter;
    BlurFilter blurFilter;
    NoneFilter noneFilter;
    BrightnessFilter brightnessFilter;
    PixelateFilter pixelateFilter;
    HueFilter hueFilter;
    FlareFilter flareFilter;
    BlurFilter2 blurFilter2;
    DistortFilter2 distortFilter2;
    EmbossFilter embossFilter;
    ColorFilter colorFilter;
    EdgeFilter edgeFilter;
    HueRotationFilter hueRotationFilter;
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;
    public SharedPreferences.Editor prefsEditor;
    public int orientation;
    /**
     * Starts on the front camera; switchCamera flips this value, and startCamera opens whichever
     * id is stored here.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * flashOn and audioMuted start null and only get false in onCreate, so unboxing them earlier
     * would throw. withAudio is handed to enableRecord when the recorder is built, so a change
     * only takes effect through the camera restart the audio switch performs.
     */
    public Boolean flashOn, audioMuted, withAudio = true;
    /**
     * currentFilter is the effect attached to the recorder; previousFilter holds the one just
     * detached during a swap.
     */
    public FilterItem currentFilter, previousFilter;
    /**
     * Rebuilt by every startCamera call, so a reference kept across a camera switch or audio
     * toggle points at the old recorder.
     */
    public CameraRecorder cameraRecorder;
    /**
     * The RecordFilter found in the recorder from the latest startCamera; while it is null,
     * startRecording and stopRecording change only the UI.
     */
    public RecordFilter recordFilter;
    public LinearLayout filterPanel;
    /**
     * Guards the global layout listener so its body runs once, even though the listener stays
     * registered and is called on later layouts too.
     */
    public boolean firstLayout = true;
    public RelativeLayout rootLayout;
    public ImageView hideFilterButton;
    /**
     * Starts at -1 and is set from the display width in onCreate. The touch handler divides it by
     * 100 and then divides by that result, so it must be at least 100 or the step size is zero and
     * the division throws.
     */
    int screenWidth = -1;
    TextView timerText;
    private OrientationListener orientationListener;
    private ImageView recordButton;
    ImageView switchCameraButton;
    private ImageView filterButton;
    private LinearLayout recorderView;
    private ImageView recordDot;
    private ImageView backButton;
    FrameLayout flashSwitch;
    FrameLayout audioSwitch;
    ImageView flashOnIcon;
    ImageView flashOffIcon;
    ImageView audioSwitchOff, audioSwitchOn;
    private ArrayList<FilterItem> filterList;
    private RecyclerView filterRecycler;
    private FilterAdapter2 filterAdapter;
    private SurfaceFitView renderView;
    private Camera cameraDevice;

    private SharedPreferences prefs;
    /**
     * The tapped position becomes selectedFilter, which applyFilterValue uses to pick the filter
     * to tune, so adapter positions must match the order in buildFilterList. The old filter is
     * removed before the new one is added; tapping the current item removes and re-adds the same
     * filter.
     */
    public FilterClickListener filterClickListener = new FilterClickListener() {
        @Override
        public void onFilterClick(int position, FilterItem filterItem) {
            selectedFilter = position;
            cameraRecorder.refresh();
            previousFilter = currentFilter;
            currentFilter = filterItem;
            cameraRecorder.removeFilter(previousFilter);
            cameraRecorder.addFilter(currentFilter);
        }
    };
    /**
     * Output file chosen by the latest startCamera; stopRecording gives it to the media scanner
     * and to DisplayVideo.
     */
    String videoPath = null;
    ProgressDialog progressDialog = null;
    /**
     * Flipped by the record button after it calls startRecording or stopRecording; onPause reads
     * it and the exit dialog clears it.
     */
    boolean isRecording = false;
    /**
     * Index into filterList of the last tapped filter. 0 is noneFilter, for which applyFilterValue
     * does nothing, so drags have no effect until an item is tapped.
     */
    public int selectedFilter = 0;
    /**
     * Timer values in milliseconds of SystemClock.uptimeMillis: startTime marks the current
     * session's start, sessionTime its length, accumulatedTime the sum of stopped sessions and
     * totalElapsed the value shown.
     */
    public long startTime = 0;
    long sessionTime = 0;
    long accumulatedTime = 0;
    long totalElapsed = 0;
    /**
     * Pulses the dot in the recorder view; startRecording starts it and stopRecording cancels it.
     */
    ObjectAnimator recordDotAnimator;
    /**
     * Shows elapsed time across all sessions: accumulatedTime holds the finished sessions and
     * sessionTime the running one. Example: 125300 ms shows 02:05. The runnable reposts itself
     * with no delay until stopRecording or the exit dialog removes it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            sessionTime = SystemClock.uptimeMillis() - startTime;
            totalElapsed = accumulatedTime + sessionTime;
            int secs = (int) (totalElapsed / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            timerText.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A zero delay puts the update straight back on the main thread queue, so the text
            // refreshes as often as the looper gets to it.
            handler.postDelayed(this, 0);
        }
    };

    /**
     * Must run after the filter fields exist, because buildFilterList copies their current values;
     * onCreate creates them first.
     */
    private void setupFilterList() {
        buildFilterList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterAdapter = new FilterAdapter2(this, filterList, filterClickListener);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the path so the media scanner indexes the new
     * video and gallery apps can list it.
     */
    private static void scanFile(String path, Context context) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Safe to call repeatedly: after the first call cameraDevice is null and the body is skipped,
     * which is why onResume can call it before opening. The preview callback is detached and the
     * preview stopped before lock and release.
     */
    private void releaseCamera() {
        if (cameraDevice != null) {
            cameraDevice.setPreviewCallback(null);
            cameraDevice.stopPreview();
            cameraDevice.lock();
            cameraDevice.release();
            cameraDevice = null;
        }
    }

    /**
     * Requires an open cameraDevice. It edits a fresh copy of the parameters and applies all of
     * them with the single setParameters call at the end, so nothing set here takes effect before
     * that call.
     */
    private void configureCamera() {
        cameraParameters = cameraDevice.getParameters();
        if (getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_LANDSCAPE) // 如果不是横屏
        {
            // In portrait the preview is turned to match the sensor mounting. Back camera: display
            // orientation equals the sensor orientation, e.g. 90. Front camera: 360 minus it, so a
            // sensor at 270 gives 90. The raw "rotation" key gets 270 or 90 to match.
            Camera.CameraInfo currentCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, currentCameraInfo);
            cameraParameters.set("orientation", "portrait");
            int degrees;
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraParameters.set("rotation", 270);
                degrees = 360 - currentCameraInfo.orientation;
            } else {
                cameraParameters.set("rotation", 90);
                degrees = currentCameraInfo.orientation;
            }
            cameraDevice.setDisplayOrientation(degrees);
        } else { // 如果是横屏
            cameraParameters.set("orientation", "landscape");
            // 不必旋转图像
            cameraDevice.setDisplayOrientation(0);
        }

        // Flash starts off whenever the device reports a flash feature; the torch is only lit from
        // the flash switch.
        Context context = getApplicationContext();
        // check if our current device supports flash light
        if (context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            Log.e("Error", "no flash in device");
        }
        boolean currentFacingBack = cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT;

        // Continuous video focus is set for the back camera only.
        if (currentFacingBack) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        cameraDevice.setParameters(cameraParameters);
    }

    /**
     * The order defines the indexes used both by the adapter position in the click listener and by
     * applyFilterValue: 0 is noneFilter through 21 for blurFilter, 22 entries. Adding, removing or
     * reordering an entry needs the matching change in applyFilterValue's branches.
     */
    public void buildFilterList() {
        filterList = new ArrayList<>();
        filterList.add(noneFilter);
        filterList.add(lightFilter);
        filterList.add(colorBoostFilter);
        filterList.add(bulgeFilter);
        filterList.add(coolFilter);
        filterList.add(distortFilter);
        filterList.add(invertFilter);
        filterList.add(contrastFilter);
        filterList.add(edgeFilter2);
        filterList.add(pixelateFilter);
        filterList.add(exposureFilter);
        filterList.add(glitchFilter);
        filterList.add(blurFilter2);
        filterList.add(hueFilter);
        filterList.add(hueRotationFilter);
        filterList.add(distortFilter2);
        filterList.add(brightnessFilter);
        filterList.add(edgeFilter);
        filterList.add(embossFilter);
        filterList.add(flareFilter);
        filterList.add(colorFilter);
        filterList.add(blurFilter);

    }

    /**
     * Uses the panel's current height as its state: above 0 means open, so it collapses, and 0
     * means closed, so it expands. Both branches spin the hide button and animate the layout
     * height over 500 ms. The panel's layout params must be FrameLayout.LayoutParams or the cast
     * in the update listener throws.
     */
    public void toggleFilterPanel() {
        if (filterPanel.getHeight() > 0) {
            RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            hideFilterButton.startAnimation(animation);
            // The two equal terms cancel, so the panel shrinks from its measured height to 0 while
            // the arrow is held at 180 degrees.
            ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(filterPanel.getMeasuredHeight(), DimenUtil.dpToPx(80) - DimenUtil.dpToPx(80));
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator value) {
                    int val = (Integer) value.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterPanel.getLayoutParams();
                    layoutParams.height = val;
                    filterPanel.setLayoutParams(layoutParams);
                    hideFilterButton.setRotation(180f);
                }
            });
            slideAnimator.setDuration(500);
            slideAnimator.start();
        } else {
            RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            hideFilterButton.startAnimation(animation);
            // Grows back to the sum DimenUtil gives for 0 dp and 80 dp, with the arrow reset to 0
            // degrees.
            ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(filterPanel.getMeasuredHeight(), DimenUtil.dpToPx(0) + DimenUtil.dpToPx(80));
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator value) {
                    int val = (Integer) value.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterPanel.getLayoutParams();
                    layoutParams.height = val;
                    filterPanel.setLayoutParams(layoutParams);
                    hideFilterButton.setRotation(0f);
                }
            });
            slideAnimator.setDuration(500);
            slideAnimator.start();
        }
    }

    /**
     * Reads cameraParameters, which startCamera refreshes right after opening, so it reflects the
     * open camera. Returns false when no camera is open, the current mode is null, no modes are
     * listed, or the list holds only "off"; e.g. ["off", "torch"] gives true and ["off"] gives
     * false.
     */
    @SuppressWarnings("deprecation")
    public boolean hasFlash() {
        if (cameraDevice == null) {
            return false;
        }
        if (cameraParameters.getFlashMode() == null) {
            return false;
        }
        List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
        return supportedFlashModes != null && !supportedFlashModes.isEmpty() && (supportedFlashModes.size() != 1 || !supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));
    }

    /**
     * The screen is cut into 100 steps: with screenWidth 1080 a step is 10 px, so a touch at x 540
     * gives step 54 and most filters receive 0.012 × 54 = 0.648. Widths not divisible by 100 let
     * the step pass 100 at the right edge; 1079 also gives 10-px steps, reaching step 107.
     * Returning true consumes the gesture so MOVE and UP events keep arriving.
     */
    public void setupPreviewTouch() {
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchMode == 1) {
                            touchX = (int) motionEvent.getX();
                            pixelsPerStep = (screenWidth / 100);
                            touchStep = touchX / pixelsPerStep;
                            applyFilterValue(touchStep);
                        } else {
                            touchX = (int) motionEvent.getX();
                            pixelsPerStep = (screenWidth / 100);
                            touchStep = touchX / pixelsPerStep;
                            applyFilterValue(touchStep);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            touchX = (int) motionEvent.getX();
                            pixelsPerStep = (screenWidth / 100);
                            touchStep = touchX / pixelsPerStep;
                            applyFilterValue(touchStep);
                        } else {
                            touchX = (int) motionEvent.getX();
                            pixelsPerStep = (screenWidth / 100);
                            touchStep = touchX / pixelsPerStep;
                            applyFilterValue(touchStep);
                        }
                        break;
                    // Lifting the finger refreshes the recorder only while touchActive is true; it
                    // starts false.
                    case MotionEvent.ACTION_UP:
                        if (touchActive) {
                            cameraRecorder.refresh();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Both the system back key and the back button open this dialog. It can't be dismissed by
     * tapping outside, so the user must choose; "No" only closes it and any recording goes on.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DjCameraActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Do you want to Exit?");
        builder.setMessage("All the modification will be discard.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // isRecording is cleared and the flash turned off before recording stops; the timer
                // and the wake lock stop with it, and the activity finishes without opening the video.
                isRecording = false;
                if (recordFilter != null) {
                    if (flashOn) {
                        turnFlashOff();
                    }
                    recordFilter.stopRecording();
                }
                handler.removeCallbacks(timerRunnable);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                DjCameraActivity.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The cameraId parameter is shadowed: Camera.open uses the field this.cameraId, which every
     * caller passes anyway. Each call makes a new timestamped path under a folder named by the
     * app_name1 string on external storage, so a camera switch or audio toggle gives the next
     * recording a fresh file.
     */
    @SuppressLint("MissingPermission")
    public void startCamera(int cameraId) {

        String baseDir = Environment.getExternalStorageDirectory().getPath()
                + "/";
        File directory = new File(baseDir + getString(R.string.app_name1));
        // If the folder already exists mkdirs returns false, and the path is still used.
        directory.mkdirs();
        String videoFileName = "video_" + System.currentTimeMillis() + ".mp4";
        File videoFile = new File(directory, videoFileName);
        videoPath = videoFile.getAbsolutePath();

        try {
            cameraDevice = Camera.open(this.cameraId);
            cameraParameters = cameraDevice.getParameters();
            configureCamera();
            // The flash switch is shown and clickable only when hasFlash returns true for the
            // camera just opened.
            if (hasFlash()) {
                flashSwitch.setVisibility(FrameLayout.VISIBLE);
                flashSwitch.setClickable(true);
            } else {

                flashSwitch.setVisibility(FrameLayout.INVISIBLE);
                flashSwitch.setClickable(false);
            }
            // The builder attaches the current filter, enables recording to videoPath with the
            // present audio choice and renders into renderView; these settings hold until the next
            // rebuild.
            cameraRecorder = CameraRecorderBuilder.from(cameraDevice,
                    cameraDevice.getParameters().getPreviewSize())
                    .addFilter(currentFilter)
                    .enableRecord(videoPath, true, withAudio)
                    .into(renderView);

        } catch (Throwable t) {
            // Camera busy, missing or not allowed: said, and the screen closes.
            Toast.makeText(this, "Camera is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Picks the RecordFilter out of the recorder's elements; if there were several, the last
        // one would win.
        for (RecorderElement recorderElement : cameraRecorder.getRecorderElements()) {
            if (recorderElement instanceof RecordFilter) {
                recordFilter = (RecordFilter) recorderElement;
            }
        }
        if(previewHeight == -1) {
            // The preview height is only known after the first layout pass
            surfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (firstLayout) {

                        firstLayout = false;
                        previewHeight = surfaceLayout.getMeasuredHeight();
                        screenWidth = displayMetrics.widthPixels;
                        Log.e("widthscreen","" + screenWidth);
                        Log.e("size",previewHeight+","+screenWidth);
                        Log.e("size",displayMetrics.heightPixels+","+screenWidth);
                        // Mode 1 records 640 by 640; otherwise the frame is screenWidth by
                        // previewHeight, e.g. 1080 by 1920 if the layout measures that tall.
                        if (resolutionMode == 1) {
                            recordFilter.setRecordSize(640, 640);
                        } else {
                            if (screenWidth > 1000) {
                                recordFilter.setRecordSize(screenWidth, previewHeight);
                            } else {
                                recordFilter.setRecordSize(screenWidth, previewHeight);
                            }
                        }
                    }
                }

            });
        }
        else {
            // Reached on restarts once previewHeight is known, so the size is set straight away
            // with the same rule as the layout listener.
            if (resolutionMode == 1) {
                recordFilter.setRecordSize(640, 640);
            } else {
                if (screenWidth > 1000) {
                    recordFilter.setRecordSize(screenWidth, previewHeight);
                } else {
                    recordFilter.setRecordSize(screenWidth, previewHeight);
                }
            }
        }
    }

    /**
     * Snaps a raw sensor angle to 0, 90, 180 or 270 with hysteresis: it rounds only when there is
     * no last result or the reading is at least 50 degrees from it. E.g. raw 100 from unknown
     * gives (145 / 90) × 90 = 90; raw 130 after 90 differs by 40 and stays 90; raw 340 rounds to
     * 360 % 360 = 0; raw 310 after 0 differs by 50 and becomes 270.
     */
    public int calculateRotation(int rawOrientation, int lastOrientation) {
        boolean shouldRound = true;
        if (lastOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(rawOrientation - lastOrientation);
            // Takes the shorter way round the circle, so 350 against 0 counts as 10.
            diff = Math.min(diff, 360 - diff);
            shouldRound = diff >= 50;
        }
        return shouldRound ? (rawOrientation + 45) / 90 * 90 % 360 : lastOrientation;
    }

    /**
     * The UI switches to recording mode either way, but the timer and wake lock start only when a
     * record filter exists. The wake lock has no timeout and is released in stopRecording or on
     * exit.
     */
    public void startRecording() {
        switchCameraButton.setVisibility(ImageView.INVISIBLE);
        audioSwitch.setVisibility(FrameLayout.INVISIBLE);
        recorderView.setVisibility(LinearLayout.VISIBLE);
        recordDotAnimator.start();
        RecordFilter recordFilter = this.recordFilter;
        if (recordFilter != null) {
            recordFilter.startRecording();
            startTime = SystemClock.uptimeMillis();
            wakeLock.acquire();
            handler.postDelayed(timerRunnable, 0);
        }
    }

    /**
     * Resets the UI set by startRecording. With a record filter present, the torch goes off, the
     * filter stops, the running session is added to accumulatedTime, the timer and wake lock stop,
     * and a non-cancelable dialog covers a fixed wait before the handoff.
     */
    public void stopRecording() {
        switchCameraButton.setVisibility(ImageView.VISIBLE);
        audioSwitch.setVisibility(FrameLayout.VISIBLE);
        recorderView.setVisibility(LinearLayout.INVISIBLE);
        recordDotAnimator.cancel();
        if (recordFilter != null) {
            if (flashOn) {
                turnFlashOff();
            }
            recordFilter.stopRecording();

            accumulatedTime += sessionTime;
            handler.removeCallbacks(timerRunnable);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // After 1000 ms the file is sent to the media scanner, the dialog closes, DisplayVideo
            // opens with the path under the extra "video_path", and this activity finishes, so
            // each recording ends the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanFile(videoPath, DjCameraActivity.this);
                    progressDialog.dismiss();
                    Intent intent = new Intent(
                            DjCameraActivity.this,
                            DisplayVideo.class);
                    intent.putExtra("video_path", videoPath);
                    DjCameraActivity.this.startActivity(intent);
                    DjCameraActivity.this.finish();
                }
            }, 1000);
        }

    }

    /**
     * Back never finishes directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Order matters here: the filters must exist before setupFilterList copies them into the list,
     * and currentFilter must be set before onResume calls startCamera, which attaches it. The
     * camera itself is not opened in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.djactivity_camera);

        prefs = getSharedPreferences("MY_PRIVATE", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        final FrameLayout instructionLayout = findViewById(R.id.lin_instruction);
        TextView ok = findViewById(R.id.txt_ok);

        // The instruction overlay is shown until its OK button stores FIRST_TIME as false in the
        // "MY_PRIVATE" preferences; apply writes it asynchronously.
        if(prefs.getBoolean("FIRST_TIME",true))
            instructionLayout.setVisibility(View.VISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instructionLayout.setVisibility(View.GONE);
                prefsEditor.putBoolean("FIRST_TIME", false);
                prefsEditor.apply();
            }
        });

        noneFilter = new NoneFilter();
        blurFilter = new BlurFilter();
        bulgeFilter = new BulgeFilter();
        invertFilter = new InvertFilter();
        pixelateFilter = new PixelateFilter();
        blurFilter2 = new BlurFilter2();
        distortFilter2 = new DistortFilter2();
        embossFilter = new EmbossFilter();
        colorFilter = new ColorFilter();
        edgeFilter = new EdgeFilter();
        hueRotationFilter = new HueRotationFilter();
        glitchFilter = new GlitchFilter();
        edgeFilter2 = new EdgeFilter2();
        coolFilter = new CoolFilter();
        colorBoostFilter = new ColorBoostFilter();
        distortFilter = new DistortFilter();
        lightFilter = new LightFilter();
        contrastFilter = new ContrastFilter();
        exposureFilter = new ExposureFilter();
        hueFilter = new HueFilter();
        brightnessFilter = new BrightnessFilter();
        flareFilter = new FlareFilter();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once here and reused for every recording session; a screen-dim lock keeps the
        // CPU running with the screen on at low brightness.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Set here so touches work before the first layout; the layout listener later stores the
        // same metric again.
        screenWidth = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        flashOn = false;
        audioMuted = false;
        recorderView = findViewById(R.id.ll_recorder_view);
        recordDot = findViewById(R.id.img_recorder_dot);
        renderView = findViewById(R.id.render_view);
        bottomLayout = findViewById(R.id.bottomlay);
        recordButton = findViewById(R.id.record);
        filterRecycler = findViewById(R.id.rc_filters);
        timerText = findViewById(R.id.timer);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        flashSwitch = findViewById(R.id.flash_switch);
        audioSwitch = findViewById(R.id.audio_switch);
        flashOnIcon = findViewById(R.id.flash_switchon);
        flashOffIcon = findViewById(R.id.flash_switchoff);
        audioSwitchOff = findViewById(R.id.audio_switchoff);
        audioSwitchOn = findViewById(R.id.audio_switchon);
        renderView.setScaleType(ScaleType.CENTER_CROP);
        // The recorder built in startCamera starts with the light filter attached.
        currentFilter = lightFilter;
        orientationListener = new OrientationListener(this);
        rootLayout = findViewById(R.id.relative_layout);
        filterPanel = findViewById(R.id.ll_recycler);

        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        surfaceLayout = findViewById(R.id.surfacerel);
        switchCameraButton = findViewById(R.id.switch_camera);

        // Turning the torch off first resets the flag and icons; this needs an open camera, since
        // turnFlashOff reads its parameters.
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnFlashOff();
                switchCamera();
            }
        });
        hideFilterButton = findViewById(R.id.hide_filter);
        hideFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel();
            }
        });
        filterButton = findViewById(R.id.filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel();
            }
        });
        // Each pulse scales its view to 1.1 and back every 350 ms, repeating in reverse until
        // cancelled.
        recordDotAnimator = ObjectAnimator.ofPropertyValuesHolder(recordDot,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        recordDotAnimator.setDuration(350);
        recordDotAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        recordDotAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(recordButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        animator.setDuration(350);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        // isRecording flips after the call, so inside startRecording and stopRecording it still
        // holds the old state.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    animator.cancel();
                    stopRecording();
                    isRecording = false;
                } else {
                    startRecording();
                    animator.start();
                    isRecording = true;
                }
            }
        });

        flashSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashOn) {
                    turnFlashOff();
                } else {
                    turnFlashOn();
                }
            }
        });

        // The audio choice is fixed when the recorder is built, so toggling it releases the camera
        // and runs startCamera again with withAudio changed, which also picks a new output path.
        // The switch is hidden while recording, so this only runs between recordings.
        audioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseCamera();
                if (audioMuted) {
                    withAudio = true;
                    startCamera(cameraId);
                    audioSwitchOn.setVisibility(ImageView.VISIBLE);
                    audioSwitchOff.setVisibility(ImageView.GONE);
                    audioMuted = false;
                } else {
                    withAudio = false;
                    startCamera(cameraId);
                    audioSwitchOn.setVisibility(ImageView.GONE);
                    audioSwitchOff.setVisibility(ImageView.VISIBLE);
                    audioMuted = true;
                }
            }
        });
        setupFilterList();
        setupPreviewTouch();
    }

    /**
     * After the base teardown, release() is called on hueRotationFilter; the camera was freed
     * earlier in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hueRotationFilter.release();
    }

    /**
     * A recording in progress is stopped first, which shows the wait dialog and schedules the
     * handoff; the dialog is then dismissed before the camera is released and orientation tracking
     * stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isRecording) {
            stopRecording();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        releaseCamera();
        orientationListener.disable();
    }

    /**
     * Releasing first frees any leftover camera before reopening; startCamera then rebuilds the
     * recorder with the current camera, filter and audio choice.
     */
    @Override
    public void onResume() {
        super.onResume();
        releaseCamera();
        orientationListener.enable();
        startCamera(cameraId);
    }

    /**
     * The back camera switches to front; any other id switches to back. The camera is then
     * reopened with a new recorder and output path.
     */
    public void switchCamera() {
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        releaseCamera();
        startCamera(cameraId);
    }

    /**
     * Needs an open camera: it reads and writes cameraDevice parameters and throws if cameraDevice
     * is null. The fresh parameter copy replaces cameraParameters, which hasFlash reads.
     */
    public void turnFlashOff() {
        flashOnIcon.setVisibility(ImageView.GONE);
        flashOffIcon.setVisibility(ImageView.VISIBLE);
        flashOn = false;

        cameraParameters = cameraDevice.getParameters();
        cameraParameters
                .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        cameraDevice.setParameters(cameraParameters);

    }

    /**
     * Torch mode keeps the LED lit continuously, which suits video; the same open-camera
     * requirement as turnFlashOff applies.
     */
    public void turnFlashOn() {
        flashOnIcon.setVisibility(ImageView.VISIBLE);
        flashOffIcon.setVisibility(ImageView.GONE);
        flashOn = true;
        cameraParameters = cameraDevice.getParameters();
        cameraParameters
                .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        cameraDevice.setParameters(cameraParameters);

    }

    /**
     * Maps a touch step, about 0 to 100, to the strength of the filter at selectedFilter. Most
     * filters take 0.012 per step, so step 100 gives 1.2; hue rotation takes 1.12, so step 100
     * gives 112; indexes 17 to 21 take 0.12, giving 12. Index 0 does nothing, and an index past 21
     * only shows a toast.
     */
    public void applyFilterValue(int progressChanged) {
        if (selectedFilter == 0) {
        } else if (selectedFilter == 1) {
            lightFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 2) {
            colorBoostFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 3) {
            bulgeFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 4) {
            coolFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 5) {
            distortFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 6) {
            invertFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 7) {
            contrastFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 8) {
            edgeFilter2.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 9) {
            pixelateFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 10) {
            exposureFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 11) {
            glitchFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 12) {
            blurFilter2.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 13) {
            hueFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 14) {
            hueRotationFilter.setSliderValue(1.12f * progressChanged);
        } else if (selectedFilter == 15) {
            distortFilter2.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 16) {
            brightnessFilter.setSliderValue(0.012f * progressChanged);
        } else if (selectedFilter == 17) {
            edgeFilter.setSliderValue(0.12f * progressChanged);
        } else if (selectedFilter == 18) {
            embossFilter.setSliderValue(0.12f * progressChanged);
        } else if (selectedFilter == 19) {
            flareFilter.setSliderValue(0.12f * progressChanged);
        } else if (selectedFilter == 20) {
            colorFilter.setSliderValue(0.12f * progressChanged);
        } else if (selectedFilter == 21) {
            blurFilter.setSliderValue(0.12f * progressChanged);
        } else {
            Toast.makeText(DjCameraActivity.this, "Default Camera Filter", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the orientation field updated between onResume, which enables it, and onPause, which
     * disables it. Unknown readings are ignored. The field starts at 0 rather than unknown, so the
     * first reading is compared with 0: raw 30 stays 0.
     */
    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rawOrientation) {
            if (rawOrientation != ORIENTATION_UNKNOWN) {
                orientation = calculateRotation(rawOrientation, orientation);
            }
        }
    }
}
