/*
 * Previews a chosen video through a swappable GPU filter, lets the user pick a slice of it and a
 * filter strength, and saves the result. Picking a list entry swaps the renderer's filter and sets
 * the index that touch input uses to set that filter's strength. Play runs only the selected
 * slice, with a handler moving the playhead. Save first cuts the slice to a temporary file with an
 * ffmpeg stream copy. On success it re-renders that file through the current filter into a
 * timestamped output, deletes the temporary file and opens the result in DisplayVideo.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.core.environment.FitViewHelper.ScaleType;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BlurFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ColorFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.GlitchFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FfmpegCommandTask;
import com.lornevex.VideoActivities.BirthdayEffectActivities.DistortFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BlurFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FfmpegListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.PixelateFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MediaPlayerControl;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ColorBoostFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FlareFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CameraRecorderBuilder;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BrightnessFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ContrastFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.HueFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ExposureFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EdgeFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterItem;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EmbossFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.DistortFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.HueRotationFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CameraRecorder;
import com.lornevex.VideoActivities.BirthdayEffectActivities.CoolFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.InvertFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EdgeFilter2;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BulgeFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.NoneFilter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.VideoPlayerBuilder;
import com.lornevex.VideoActivities.BirthdayEffectActivities.LightFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Each filter is kept in its own field so applyFilterIntensity can reach it directly. The same
 * object references are also put into the adapter list.
 */
public class DjVideoFilterActivity extends BaseCameraActivity {
    /**
     * Selects which branch of the touch handler runs; nothing in this class assigns it after its
     * initial value of 2.
     */
    int filterMode = 2;
    /**
     * When true, lifting a finger from the preview clears the renderer's filters.
     */
    public boolean isPlaying = false;
    /**
     * outputFile is the filtered result and tempVideoFile the trimmed intermediate; both are set
     * during a save and read by the cleanup and navigation steps posted to the UI thread.
     */
    public File outputFile, tempVideoFile;
    EdgeFilter2 edgeFilter2;
    NoneFilter passThroughFilter;
    LightFilter lightFilter;
    BulgeFilter bulgeFilter;
    BlurFilter blurFilter;
    InvertFilter invertFilter;
    EmbossFilter embossFilter;
    PixelateFilter pixelateFilter;
    CoolFilter coolFilter;
    DistortFilter2 distortFilter2;
    ColorBoostFilter colorBoostFilter;
    EdgeFilter  edgeFilter;
    HueRotationFilter hueRotationFilter;
    GlitchFilter glitchFilter;
    BrightnessFilter brightnessFilter;
    HueFilter hueFilter;
    BlurFilter2 blurFilter2;
    DistortFilter distortFilter;
    FlareFilter flareFilter;
    ExposureFilter exposureFilter;
    ContrastFilter contrastFilter;
    ColorFilter colorFilter;

    /**
     * These three hold the touch handler's working values: the finger's x in pixels, the pixels
     * per intensity step (screen width divided by 100) and the resulting intensity.
     */
    int touchX;
    int pixelStep;
    int progressValue;
    private NativeAd nativeAd;
    private ImageView recordDot;
    public FilterItem previousFilter;
    public ImageView hideFilterButton;
    TextView timerText;
    private ImageView backButton;
    DisplayMetrics displayMetrics;
    /**
     * Full display width in pixels, read once in onCreate; the touch mapping divides it into 100
     * steps.
     */
    int screenWidth;
    ObjectAnimator dotPulseAnimator;
    public LinearLayout filterPanel;
    LinearLayout progressBar;

    /**
     * Drives the playhead while a slice plays. Each message moves the playhead to the player's
     * position and then either re-arms itself 50 ms later or, once playback stops or reaches the
     * right bound, pauses and unlocks the slice.
     */
    private class PlaybackHandler extends Handler {
        /**
         * Stops a second message from being queued while one is pending, so repeated scheduleTick
         * calls keep a single tick chain.
         */
        private boolean scheduled = false;

        public void scheduleTick() {
            if (!scheduled) {
                scheduled = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Posted with a delay so that the next tick goes through scheduleTick and its guard rather
         * than sending a message directly.
         */
        private Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleTick();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that the tick re-armed below is accepted by scheduleTick.
            scheduled = false;

            sliceSeekBar.setPlayhead(player.getCurrentPosition());

            // The loop ends when the player stops or its position reaches the right bound; for
            // example, with a right bound of 30000 ms, a tick at 30020 ms takes the else branch.
            if (player.isPlaying() && player.getCurrentPosition()
                    < sliceSeekBar.getRightProgress()) {
                postDelayed(tickRunnable, 50);
            } else {
                // The player may already have stopped by itself, so pause is only called while it
                // is still playing.
                if (player.isPlaying())
                    player.pause();

                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.stopPlayhead();
            }
        }
    }

    /**
     * Created together with the activity, so its messages are handled on the thread that builds
     * the activity, where the views are also touched.
     */
    public PlaybackHandler playbackHandler = new PlaybackHandler();
    public ImageView playButton;
    public VideoSliceSeekBar sliceSeekBar;
    TextView startTimeText, endTimeText;
    RelativeLayout surfaceContainer;
    public MediaPlayerControl player;
    public CameraRecorder renderer;
    private SurfaceFitView renderView;
    LinearLayout bottomLayout;
    private RecyclerView filterRecycler;
    private ImageView saveButton;
    /**
     * filterItems is the list the adapter passes back on each selection; adapterItems is the list
     * built by setupFilterList and handed to the adapter.
     */
    public ArrayList<FilterItem> filterItems;
    private ArrayList<FilterItem> adapterItems;
    SeekBar effectSeekBar;
    PowerManager powerManager;

    /**
     * Cuts the selected slice without re-encoding. Both times come from the slice bar in
     * milliseconds; for example, left 5000 and right 65000 give start "00:00:05" and duration
     * "00:01:00".
     */
    private void trimVideo(String inputPath, String outputPath) {
        String outputFormat = videoUrl.substring(videoUrl.lastIndexOf("."));
        Log.e("ffmpeg", " outputFormat :: "+outputFormat);

        String start = formatTime(sliceSeekBar.getLeftProgress());
        String duration = formatTime(sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress());

        Log.e("command"," start time :: "+start);
        Log.e("command","end time :: "+duration);
        // -y overwrites the target, -ss placed before -i seeks the input, -t limits the output
        // length, and copying both codecs skips re-encoding.
        String[] complexCommand = {"-y", "-ss", start, "-i", inputPath, "-t", duration, "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", outputPath};
        runFfmpeg(complexCommand);
    }

    // run ffmpeg
    private void runFfmpeg(String[] commandArray) {

        new FfmpegCommandTask(this, commandArray, new FfmpegListener() {

            @Override
            public void onSuccess() {
                Log.e("ffmpeg1","SUCCESS with output : ");
                // The filtered save runs off the UI thread. The player's reload, the file cleanup
                // and navigation are posted back with runOnUiThread.
                new Thread() {
                    public void run() {
                        Log.e("thread", "run");
                        // Reset before any work is done, so the error path can tell whether an
                        // output file was ever assigned for this save.
                        outputFile = null;
                        try {

                            // Releases and rebuilds the preview player from videoUrl. This is
                            // queued on the UI thread while the render below carries on in this
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    releasePlayer();
                                    loadPlayer();
                                }
                            });

                            // The output folder is named by the app_name1 resource, not the
                            // app_name resource that names cameraDirectory. The millisecond
                            // timestamp in the file name keeps successive saves apart.
                            File outputDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                                    + getString(R.string.app_name1));
                            outputDirectory.mkdirs();
                            outputFile = new File(outputDirectory, "video_" + System.currentTimeMillis() + ".mp4");

                            // The render reads the trimmed temporary file and uses whichever
                            // filter is current when this line runs, together with the slider
                            // value last set on it.
                            VideoPlayerBuilder builder = CameraRecorderBuilder.fromUri(Uri.parse(tempVideoFile.getAbsolutePath()));
                            builder.withFilter(currentFilter).saveTo(outputFile.getAbsolutePath());

                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the temporary file is already gone, nothing more
                                            // happens and the user stays here. When it is deleted,
                                            // the output is scanned and shown; when deletion
                                            // fails, the activity goes back instead.
                                            File videoToDelete = new File(tempVideoFile.getAbsolutePath());
                                            if (!videoToDelete.exists()) {
                                                return;
                                            }
                                            if (videoToDelete.delete()) {
                                                //Update the content provider so the video is indexed for the next time the gallery is opened.
                                                scanMediaFile(outputFile.getAbsolutePath(), DjVideoFilterActivity.this);
                                                // DisplayVideo receives the output path under the
                                                // "video_path" extra.
                                                Intent intent = new Intent(DjVideoFilterActivity.this, DisplayVideo.class);
                                                intent.putExtra("video_path", outputFile.getAbsolutePath());
                                                startActivity(intent);
                                                Log.e("thread", "run run");
                                                return;
                                            }
                                            DjVideoFilterActivity.this.onBackPressed();
                                        }
                                    });


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("exception", " exception is :: " + e.getMessage());

                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removes the temporary trim and any partial output;
                                            // outputFile is still null if the failure came before
                                            // it was assigned.
                                            File videoToDelete = new File(tempVideoFile.getAbsolutePath());
                                            File captureFile = outputFile;
                                            if (videoToDelete.exists()) {
                                                videoToDelete.delete();
                                            }
                                            if (captureFile != null && captureFile.exists()) {
                                                captureFile.delete();
                                            }
                                            Toast.makeText(getApplicationContext(), "Can't apply effect, Video file not supported select another video.", Toast.LENGTH_LONG).show();
                                            Log.e("thread", "run run");

                                        }
                                    });
                        }
                    }
                }.start();


            }

            @Override
            public void onFailure(String message) {
                Log.e("ffmpeg1","onError");
                progressOverlay.setVisibility(View.GONE);
                // The temporary file is deleted right away here, since no render will read it.
                tempVideoFile.delete();
                Toast.makeText(getApplicationContext(), "Can't apply effect, Video file not supported select another video.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                Log.e("ffmpeg1","Started command : ffmpeg ");
                // A new ad is requested for each save and is displayed once it loads.
                loadNativeAd();

                progressOverlay.setVisibility(View.VISIBLE);
                progressOverlay.bringToFront();
            }

            @Override
            public void onStop() {
                Log.e("ffmpeg1","onStop");
                progressOverlay.setVisibility(View.GONE);
            }
        }).

                execute();
    }

    /**
     * Formats milliseconds as minutes:seconds, dropping any part below a second. For 125000 ms,
     * minutes is 2 and seconds is (125000 - 120000) / 1000 = 5, giving "02:05" with leadingZero or
     * "2:05" without. Minutes are not capped, so 3,725,000 ms gives "62:05".
     */
    public static String formatDuration(int duration, boolean leadingZero) {
        int minutes = duration / (60 * 1000);
        int seconds = (duration - minutes * (60 * 1000)) / 1000;

        String minutesString = (leadingZero && minutes < 10 ? "0" : "")
                + String.valueOf(minutes);
        String secondsString = (seconds < 10 ? "0" : "") + String.valueOf(seconds);

        return minutesString + ":" + secondsString + "";
    }

    private void loadNativeAd() {
        // A new NativeAd replaces the field on every call. Only onAdLoaded acts, passing the ad to
        // showNativeAd; load errors are ignored.
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    /**
     * Must run after the filter fields are constructed, because setupFilterList copies those
     * references into the list. The layout manager makes the list scroll horizontally.
     */
    private void setupRecycler() {
        setupFilterList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterAdapter = new FilterAdapter(this, adapterItems, selectionListener);
        filterRecycler.setLayoutManager(linearLayoutManager);
        filterRecycler.setAdapter(filterAdapter);
    }

    private FilterAdapter filterAdapter;

    /**
     * Resets the intensity to 0 and records the position, which applyFilterIntensity uses to pick
     * the filter to adjust, so the list order and the switch cases must agree. The renderer's
     * chain is cleared before the new filter is added.
     */
    public FilterSelectListener selectionListener = new FilterSelectListener() {
        @Override
        public void onFilterSelected(int position, FilterItem filterItem, ArrayList<FilterItem> filterItems) {
            effectSeekBar.setProgress(0);
            selectedFilterIndex = position;
            renderer.clearFilters();
            previousFilter = currentFilter;
            currentFilter = filterItem;

            renderer.removeFilter(previousFilter);
            renderer.addFilter(currentFilter);
            DjVideoFilterActivity.this.filterItems = filterItems;
        }
    };

    /**
     * Wraps the path in a file Uri and broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for it.
     */
    private static void scanMediaFile(String path, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Setting the field to null after release makes the play button and pausePlayback skip the
     * player until loadPlayer's prepared callback assigns a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
    }

    /**
     * Builds the 22-entry list in the order that cases 0 to 21 of applyFilterIntensity assume, so
     * inserting or reordering entries here shifts every later index. The entries are the filter
     * fields themselves, so they would be null if this ran before onCreate constructs them.
     */
    public void setupFilterList() {
        adapterItems = new ArrayList<>();

        adapterItems.add(passThroughFilter);

        adapterItems.add(lightFilter);

        adapterItems.add(colorBoostFilter);

        adapterItems.add(bulgeFilter);

        adapterItems.add(coolFilter);

        adapterItems.add(distortFilter);

        adapterItems.add(invertFilter);

        adapterItems.add(contrastFilter);

        adapterItems.add(edgeFilter2);

        adapterItems.add(pixelateFilter);

        adapterItems.add(exposureFilter);

        adapterItems.add(glitchFilter);

        adapterItems.add(blurFilter2);

        adapterItems.add(hueFilter);

        adapterItems.add(hueRotationFilter);

        adapterItems.add(distortFilter2);

        adapterItems.add(brightnessFilter);

        adapterItems.add(edgeFilter);

        adapterItems.add(embossFilter);

        adapterItems.add(flareFilter);

        adapterItems.add(colorFilter);

        adapterItems.add(blurFilter);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.djactivity_video);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The source comes from the "videourl" extra. It is parsed as a Uri for playback and
        // passed to ffmpeg as the input path; its extension is also read during the trim.
        videoUrl = getIntent().getStringExtra("videourl");
        // This directory holds the temporary trimmed files; if mkdirs fails, a toast is shown and
        // setup continues.
        cameraDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name));
        if (!cameraDirectory.exists()) {
            if (!cameraDirectory.mkdirs()) {
                Toast.makeText(this, "Failed to create directory MyCameraVideo.", Toast.LENGTH_LONG).show();
            }
        }
        progressOverlay = findViewById(R.id.rl_prog);

        // All filters are built here, before setupRecycler below reads them into the list.
        passThroughFilter = new NoneFilter();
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

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // change the color of the bottom navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        recordDot = findViewById(R.id.img_recorder_dot);
        renderView = findViewById(R.id.render_view);
        bottomLayout = findViewById(R.id.bottomlay);
        playButton = findViewById(R.id.record_play);
        filterRecycler = findViewById(R.id.rc_filters);
        timerText = findViewById(R.id.timer);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        effectSeekBar = findViewById(R.id.sbeffect);
        saveButton = findViewById(R.id.save);
        progressBar = (LinearLayout) findCachedViewById(R.id.lin_progressBar);


        // FIT_CENTER scales the video to fit inside the view.
        renderView.setScaleType(ScaleType.FIT_CENTER);
        // Starts with the pass-through filter, which matches the initial selectedFilterIndex of 0.
        currentFilter = passThroughFilter;


        filterPanel = findViewById(R.id.ll_recycler);
        surfaceContainer = findViewById(R.id.surfacerel);
        hideFilterButton = findViewById(R.id.hide_filter);
        hideFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterPanel();
            }
        });

        // Pulses the record dot between normal size and 1.1 times, 350 ms each way. A repeat count
        // of INFINITE makes it repeat indefinitely, and REVERSE makes it scale back down.
        dotPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(recordDot, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        dotPulseAnimator.setDuration(350);
        dotPulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        dotPulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press toggles playback. Starting always seeks to the left bound and locks
                // the slice so it cannot be dragged during preview; the tick then stops at the
                // right bound. Before the player is prepared there is nothing to play.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    pausePlayback();
                    playButton.setImageResource(R.drawable.play);
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.stopPlayhead();

                } else {
                    player.seekTo(sliceSeekBar.getLeftProgress());
                    sliceSeekBar.setSliceBlocked(true);
                    sliceSeekBar.setPlayhead(sliceSeekBar.getLeftProgress());
                    startPlayback();
                    playButton.setImageResource(R.drawable.pause);
                    playbackHandler.scheduleTick();

                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first also resets the play icon before the trim starts.
                pausePlayback();
                saveVideo(videoUrl);
            }
        });
        startTimeText = findViewById(R.id.tvStartVideo);
        endTimeText = findViewById(R.id.tvEndVideo);
        sliceSeekBar = findViewById(R.id.seek_bar);
        // The labels show the slice bounds through formatDuration with leading zeros; for example,
        // 65000 ms reads "01:05".
        sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                startTimeText.setText(formatDuration(left, true));
                endTimeText.setText(formatDuration(right, true));
            }
        });
        effectSeekBar.bringToFront();
        // Order matters here: setupRecycler needs the filters, and loadPlayer comes last because
        // its prepared callback uses sliceSeekBar and, through pausePlayback, playButton.
        setupRecycler();
        setupTouchListener();
        loadPlayer();
    }

    ProgressDialog progressDialog = null;
    /**
     * Shown while ffmpeg runs; onBackPressed checks its visibility.
     */
    RelativeLayout progressOverlay;

    //  To select and apply filter support gestures
    public void setupTouchListener() {

        // Maps the finger's x position linearly to an intensity. With a 1080-pixel screen,
        // pixelStep is 10, so a touch at x = 540 gives 54, which applyFilterIntensity scales to
        // 0.648 for most filters. The effect seek bar is set to the same value.
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (filterMode == 1) {
                            touchX = (int) motionEvent.getX();
                            pixelStep = screenWidth / 100;
                            effectSeekBar.setMax(100);
                            progressValue = touchX / pixelStep;
                            applyFilterIntensity(progressValue);
                            effectSeekBar.setProgress(progressValue);

                        } else {
                            touchX = (int) motionEvent.getX();
                            pixelStep = screenWidth / 100;
                            effectSeekBar.setMax(100);
                            progressValue = touchX / pixelStep;
                            applyFilterIntensity(progressValue);
                            effectSeekBar.setProgress(progressValue);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isPlaying) {
                            renderer.clearFilters();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (filterMode == 1) {
                            touchX = (int) motionEvent.getX();
                            pixelStep = screenWidth / 100;

                            effectSeekBar.setMax(100);
                            progressValue = touchX / pixelStep;
                            applyFilterIntensity(progressValue);
                            effectSeekBar.setProgress(progressValue);

                        } else {
                            touchX = (int) motionEvent.getX();
                            pixelStep = screenWidth / 100;
                            effectSeekBar.setMax(100);
                            progressValue = touchX / pixelStep;
                            applyFilterIntensity(progressValue);

                            effectSeekBar.setProgress(progressValue);
                        }
                        break;
                }
                // Returning true claims the gesture, so MOVE and UP events keep arriving after
                // DOWN.
                return true;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back presses are ignored while the progress overlay is visible, so the user cannot leave
        // in the middle of a save.
        if (progressOverlay.getVisibility() == View.VISIBLE) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only at destroy and when a save reloads it, so pausing and
        // resuming keeps the same prepared player.
        releasePlayer();
        hueRotationFilter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the activity leaves the foreground; the player stays prepared.
        pausePlayback();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public int selectedFilterIndex = 0;
    public FilterItem currentFilter;

    String videoUrl = "";

    /**
     * Builds a non-looping player for videoUrl that draws into renderView. renderer is assigned
     * right away from build, but player stays null until onPrepared runs.
     */
    @SuppressLint("MissingPermission")
    public void loadPlayer() {
        VideoPlayerBuilder builder = CameraRecorderBuilder.fromUri(Uri.parse(videoUrl));

        builder.setLooping(false);
        builder.setOnPreparedListener(new MediaPlayerControl.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerControl player) {
                DjVideoFilterActivity.this.player = player;
                // At first the slice spans the whole video. The minimum gap between the handles is
                // a twentieth of the duration, for example 3000 ms for a 60000 ms video.
                sliceSeekBar.setMaxValue(player.getDuration());
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(DjVideoFilterActivity.this.player.getDuration());
                sliceSeekBar.setProgressMinDiff(DjVideoFilterActivity.this.player.getDuration() / 20);
                // Keeps the player paused, with the play icon shown, until play is pressed.
                pausePlayback();

            }
        });
        builder.setOnCompletionListener(new MediaPlayerControl.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerControl player) {
                // At the end of the media, the UI returns to its stopped state and the player
                // seeks back to the slice's start, so the next play begins there.
                playButton.setImageResource(R.drawable.play);
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.stopPlayhead();
                DjVideoFilterActivity.this.player.seekTo(sliceSeekBar.getLeftProgress());

            }
        });

        renderer = builder.build(renderView);

    }

    /**
     * Accepts a null player and resets the icon to play in either case.
     */
    public void pausePlayback() {
        if (this.player != null) {
            this.player.pause();
        }
        playButton.setImageResource(R.drawable.play);
    }


    /**
     * Scales the 0 to 100 intensity into the range each filter takes: 0.012 per step (0 to 1.2)
     * for most, 1.12 per step (0 to 112) for hue rotation at index 14, and 0.12 per step (0 to 12)
     * for indices 17 to 21. Index 0, the pass-through, ignores it.
     */
    public void applyFilterIntensity(int progressValue) {
        switch (selectedFilterIndex) {

            case 0:
                break;
            case 1:
                lightFilter.setSliderValue(0.012f * progressValue);
                break;

            case 2:
                colorBoostFilter.setSliderValue(0.012f * progressValue);
                break;

            case 3:
                bulgeFilter.setSliderValue(0.012f * progressValue);
                break;

            case 4:
                coolFilter.setSliderValue(0.012f * progressValue);
                break;

            case 5:
                distortFilter.setSliderValue(0.012f * progressValue);
                break;

            case 6:
                invertFilter.setSliderValue(0.012f * progressValue);
                break;

            case 7:
                contrastFilter.setSliderValue(0.012f * progressValue);
                break;

            case 8:
                edgeFilter2.setSliderValue(0.012f * progressValue);
                break;

            case 9:
                pixelateFilter.setSliderValue(0.012f * progressValue);
                break;
            case 10:
                exposureFilter.setSliderValue(0.012f * progressValue);
                break;

            case 11:
                glitchFilter.setSliderValue(0.012f * progressValue);
                break;
            case 12:
                blurFilter2.setSliderValue(0.012f * progressValue);
                break;
            case 13:
                hueFilter.setSliderValue(0.012f * progressValue);
                break;
            case 14:
                hueRotationFilter.setSliderValue(1.12f * progressValue);
                break;
            case 15:
                distortFilter2.setSliderValue(0.012f * progressValue);
                break;
            case 16:
                brightnessFilter.setSliderValue(0.012f * progressValue);
                break;
            case 17:
                edgeFilter.setSliderValue(0.12f * progressValue);
                break;
            case 18:
                embossFilter.setSliderValue(0.12f * progressValue);
                break;
            case 19:
                flareFilter.setSliderValue(0.12f * progressValue);
                break;
            case 20:
                colorFilter.setSliderValue(0.12f * progressValue);
                break;
            case 21:
                blurFilter.setSliderValue(0.12f * progressValue);
                break;

            default:
                // Reached only when selectedFilterIndex falls outside 0 to 21.
                Toast.makeText(this, "Default Camera Filter", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Callers must check for a null player first, as the play button does.
     */
    public void startPlayback() {
        this.player.start();
    }

    /**
     * Set in onCreate; the temporary trimmed files are written here.
     */
    public File cameraDirectory;

    /**
     * The argument is read as milliseconds. It is formatted as HH:MM:SS with
     * minutes and seconds taken modulo the larger unit. For example, 3,725,000 gives "01:02:05".
     */
    public String formatTime(int millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Names the temporary file after the app name and the current milliseconds under
     * cameraDirectory, then starts the trim. The filter render and the cleanup follow from
     * runFfmpeg's callbacks.
     */
    public void saveVideo(String videoUrl) {
        tempVideoFile = new File(cameraDirectory, "/" + getResources().getString(R.string.app_name) + System.currentTimeMillis() + ".mp4");
        trimVideo(videoUrl, tempVideoFile.getAbsolutePath());
    }

    /**
     * Replaces the container's contents with a freshly inflated ad layout on each call, so
     * repeated loads do not stack views. The AdOptionsView goes first in its own container.
     */
    public void showNativeAd(NativeAd nativeAd)
    {
        // Unregister last ad
        nativeAd.unregisterView();

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container1);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When the ad has no call to action, the button stays in the layout but is hidden.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    /**
     * A positive current height means the panel is open, so it animates to zero; otherwise it
     * grows to 80 dp. Both run for 500 ms while the arrow spins from 180 to 360 degrees, and its
     * resting rotation is set to 180 when closed and 0 when open.
     */
    public void toggleFilterPanel() {
        if (filterPanel.getHeight() > 0) {
            RotateAnimation rotateAnimation = new RotateAnimation(180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            hideFilterButton.startAnimation(rotateAnimation);


            // The end value is 80 dp minus 80 dp, which is zero.
            ValueAnimator anim = ValueAnimator.ofInt(
                    filterPanel.getMeasuredHeight(),
                    DimenUtil.dpToPx(80) - DimenUtil.dpToPx(80));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    // The cast needs the panel's parent to provide FrameLayout.LayoutParams.
                    // Setting them on each frame lays the panel out again at the new height.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterPanel.getLayoutParams();
                    layoutParams.height = val;
                    filterPanel.setLayoutParams(layoutParams);
                    hideFilterButton.setRotation(180);
                }

            });
            anim.setDuration(500);
            anim.start();
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            hideFilterButton.startAnimation(rotateAnimation);
            // dpToPx(0) adds nothing here, so the target is 80 dp in pixels.
            ValueAnimator anim2 = ValueAnimator.ofInt(filterPanel.getMeasuredHeight(), DimenUtil.dpToPx(0) + DimenUtil.dpToPx(80));
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterPanel.getLayoutParams();
                    layoutParams.height = val;
                    filterPanel.setLayoutParams(layoutParams);
                    hideFilterButton.setRotation(0);
                }

            });
            anim2.setDuration(500);
            anim2.start();
        }
    }

}
