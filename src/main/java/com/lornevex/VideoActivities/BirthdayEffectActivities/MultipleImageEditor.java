/*
 * Runs a slideshow editor screen: it shows the first picked image from EditorState.imagePaths,
 * plays frames listed in appInstance.history over it, overlays a GIF effect taken from a remote
 * list, plays background audio, and hands the chosen settings to a render screen. onCreate wires
 * the views, starts Image_animation_Service with the current theme, fills gifUrls through
 * ThemeListLoader, copies the default raw track to external storage and calls initPreview.
 * PlaybackTicker reposts itself on the main-thread handler and calls advanceFrame on each tick,
 * which draws the next history frame and syncs the seek bar, time labels and audio. Saving runs
 * VideoRenderTask, then GifDownloadTask or the already downloaded gifFile, writes settings to the
 * pref1 preferences and starts ProgressService and RenderingVideoActivity. Callbacks share state
 * through static fields such as slideDuration, gifFile, imageFile and audioPath, and through
 * currentIndex and frameCount, which several of them read and reset.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.MainActivity;
import com.lornevex.BirthdayVideoMaker.ProgressDialogHolder;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.BirthdayVideoMaker.RenderingVideoActivity;
import com.lornevex.VideoActivities.BubbleSeekbar.BubbleSeekBar;
import com.lornevex.VideoActivities.BubbleSeekbar.BubbleSeekBarBuilder;
import com.lornevex.VideoActivities.Service.Image_animation_Service;
import com.lornevex.VideoActivities.Service.ServiceItem;
import com.lornevex.VideoActivities.Service.ThemeStyle;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import pl.droidsonroids.gif.GifImageView;

public class MultipleImageEditor extends Activity {
    /**
     * Seconds each image is held. initPreview overwrites it from appInstance.getScale() and the
     * slider's onFinally sets it. It drives the tick delay (slideDuration * 50 ms), the time
     * labels (frameCount / 30 * slideDuration) and the hold time in showSlide.
     */
    public static float slideDuration = 2.0f;
    /**
     * Static bitmap list indexed by slide number in showSlide. Every draw there is guarded by a
     * size check, so an empty list leaves the ImageView unchanged.
     */
    public static ArrayList<Bitmap> bitmaps = new ArrayList();
    /**
     * Holds the GIF that GifDownloadTask saved, or null after a failed download. It is read only
     * on paths where EffectActivity.selectedEffect is not -1, meaning an effect was picked and
     * downloaded.
     */
    public static File gifFile;
    public static File audioFile;
    /**
     * Set by VideoRenderTask.doInBackground. Both hand-off paths read it for the file_img key, so
     * VideoRenderTask must have run before GifDownloadTask takes its no-effect branch.
     */
    public static File imageFile;
    public static MultipleImageEditor instance;
    public static View loaderView;
    public static String audioPath;
    RecyclerView stickerRecycler;
    RecyclerView.LayoutManager stickerLayoutManager;
    public static TextView startTimeText;
    public static TextView endTimeText;
    public static Activity activity;
    public static Applicationmainclass appInstance;
    private ThemeAdapter themeAdapter;
    private RecyclerView themesRecycler;
    Dialog progressDialog;
    TextView dialogText;
    TextView percentText;
    LinearLayout exitLayout;

    /**
     * Index of the next preview frame. The video seek bar maximum is (images - 1) * 30, so each
     * slide spans 30 frames. It is reset to 0 by stopPlayback, onResume and a music result.
     */
    int frameCount;
    ProgressDialog progressDialogCopy = null;
    ImageRequestManager imageRequests;
    ProgressDialog renderDialog;
    String gifPath;

    /**
     * Builds the screen in a fixed order: it clears the frame history and starts the frame service
     * before layout, then looks up views, styles the popups, loads the GIF list, copies the
     * default audio, and calls initPreview only after videoSeekBar, endTimeText and slide1 have
     * been looked up, because initPreview writes to all three.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        appInstance = Applicationmainclass.getInstance();
        // The history is emptied before the service starts, so the preview never plays frames left
        // over from an earlier session.
        appInstance.history.clear();
        Applicationmainclass.isReady = false;
        Intent frameService = new Intent(this.getApplicationContext(), Image_animation_Service.class);
        frameService.putExtra("selected_theme", appInstance.getCurrentTheme());
        this.startService(frameService);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multipleimageeditor);
        // -1 means no effect has been picked in EffectActivity. Every overlay load below then
        // takes gifUrls.get(currentIndex) instead of gifFile.
        EffectActivity.selectedEffect = -1;
        slide_gif = findViewById(R.id.slide_gif);

        slideSecondsSeekBar = findViewById(R.id.demo_3_seek_bar_1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btnSave = findViewById(R.id.btn_don);
        loaderView = findViewById(R.id.flLoader);
        btnBack = findViewById(R.id.btn_bck);
        flPreview = findViewById(R.id.flPreview);
        slide1 = findViewById(R.id.slide_1);
        btnPlay = findViewById(R.id.btnPlay1);
        themesRecycler = findViewById(R.id.rvThemes);

        musicBtn = findViewById(R.id.selectmusic);
        stickerRecycler = findViewById(R.id.recycler_view_sticker);

        headingText = findViewById(R.id.txtheading);
        Typeface typeface_heading = Typeface.createFromAsset(this.getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(typeface_heading);

        // Non-cancelable percent dialog. GifDownloadTask shows it, writes progress into
        // percentText and dismisses it when the download finishes.
        progressDialog = new Dialog(MultipleImageEditor.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogText = progressDialog.findViewById(com.yalantis.ucrop.R.id.text);
        percentText = progressDialog.findViewById(R.id.txtperc);
        exitLayout = progressDialog.findViewById(R.id.llexit);


        dialogText.setTypeface(typeface_heading);
        percentText.setTypeface(typeface_heading);
        LinearLayout mainPop = progressDialog.findViewById(R.id.mainpop);

        int loadMargin = 100;
        // Popup width is scaled from a 1080-px-wide layout. If getScreenWidth() returns 1080 on a 720-px
        // screen, (1080 - 100) * 720 / 1080 = 653 px after integer division.
        FrameLayout.LayoutParams mainPopParam = new FrameLayout.LayoutParams((ScreenUtils.getScreenWidth() - loadMargin) * getResources().getDisplayMetrics().widthPixels / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainPopParam.gravity = Gravity.CENTER;
        mainPop.setLayoutParams(mainPopParam);


        stickerRecycler.setHasFixedSize(true);
        stickerLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        // Without a connection gifUrls stays empty. Save then shows "Please Apply Effect", and
        // play cannot pause because that branch needs a loaded list.
        if (isNetworkAvailable()) {
            new ThemeListLoader().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        btnFrame = findViewById(R.id.btn_frame);
        btnPlay2 = findViewById(R.id.btnPlay2);
        BubbleSeekBarBuilder builder = slideSecondsSeekBar.getConfigBuilder();

        // Slider range is 1 to 7 seconds per image, starting at 2 to match the default
        // slideDuration.
        builder.setMin(1.0f);
        builder.setMax(7.0f);
        builder.setProgress(2.0f);
        builder.setBubbleWidth(12);
        builder.setBubbleColor(Color.parseColor("#F5A184"));
        builder.setTrackColor(Color.parseColor("#F5A184"));
        builder.setThumbColor(Color.parseColor("#F5A184"));
        builder.showSectionMarks();
        builder.setThumbTextColor(Color.parseColor("#ffffff"));
        builder.setSectionTextPadding(12);
        builder.showBubbleAlways();
        builder.showSectionTextOnly();
        builder.enableTouchToSeek();
        builder.setBubbleTextSize(2);

        builder.apply();

        themesRecycler.setVisibility(View.VISIBLE);

        btnTheme = findViewById(R.id.btn_theme);
        btnPlay2.setOnClickListener(playClick);
        initImageLoader();
        // The raw track is resolved by its name "_1" at runtime. saveAudioFile copies it to
        // external storage.
        audioId = (getResources().getIdentifier("_1", "raw", getPackageName()));
        // saveAudioFile must run first: it sets audioPath, which is then stored under "audiopath".
        // prepareAudio reads the path back from that key.
        saveAudioFile();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("audiopath", audioPath);
        editor.apply();

        musicBtn.setOnClickListener(musicClick);
        btnSecond = findViewById(R.id.btnSecond);
        btnSecond.setOnClickListener(secondClick);

        previewPlayer = new MediaPlayer();
        activity = this;
        videoSeekBar = findViewById(R.id.sbVideo);

        // Used by showSlide only when ScreenUtils.filterIndex is not -1, to draw each bitmap with
        // the filter applied.
        mGPUImage = new GPUImage(activity);

        startTimeText = findViewById(R.id.tvStartVideo);
        endTimeText = findViewById(R.id.tvEndVideo);
        startTimeText.setText("00:00");
        endTimeText.setTypeface(typeface_heading);
        startTimeText.setTypeface(typeface_heading);


        // The four buttons are sized from a 1080x1920 design. On a 720x1280 screen, 136 * 720 /
        // 1080 = 90 px wide and 123 * 1280 / 1920 = 82 px high, with integer division.
        LinearLayout.LayoutParams textparm = new LinearLayout.LayoutParams(136 * getResources().getDisplayMetrics().widthPixels / 1080, 123 * getResources().getDisplayMetrics().heightPixels / 1920);
        textparm.gravity = Gravity.CENTER;
        musicBtn.setLayoutParams(textparm);
        btnFrame.setLayoutParams(textparm);
        btnSecond.setLayoutParams(textparm);
        btnTheme.setLayoutParams(textparm);

        slide1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slide1.setScaleType(ImageView.ScaleType.FIT_XY);

        // The first picked image is shown as a still poster until frames play. initPreview loads
        // the same image again.
        if (EditorState.imagePaths.size() > 0) {
            ImageRequests.with(this).loadPath(EditorState.imagePaths.get(0)).into(slide1);
        }


        try {
            sliderValue = slideDuration;
        } catch (NumberFormatException e) {

            e.printStackTrace();
        } catch (ParseException e) {

            e.printStackTrace();
        }


        btnPlay.setOnClickListener(playClick);

        slide1.setOnClickListener(playClick);


        appInstance = Applicationmainclass.getInstance();
        appInstance.history.clear();
        initPreview();
        // Save stops the slideshow and the audio, then freezes playback through stopPlayback,
        // which also resets frameCount and rebuilds the audio player. With a GIF list loaded, it
        // shows a still of the current effect and starts VideoRenderTask. VideoRenderTask leads
        // either to a download or straight to the render hand-off.
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (isPreviewing) {
                    currentSlide = -1;
                    showSlide(slide1, currentSlide, false);

                }
                if (audioPlayer != null) {

                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }

                }
                ticker.stopPlayback();

                if (gifUrls.size() > 0) {
                    // BitmapFactory decodes only the first frame of a GIF, so the overlay becomes
                    // a still image while playback is stopped.
                    new BitmapLoadTask(slide_gif).execute(gifUrls.get(currentIndex));
                    slide_gif.bringToFront();
                    new VideoRenderTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();
                }


            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the effect picker with request 222. onActivityResult then downloads the chosen
        // GIF.
        btnFrame.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                slideSecondsSeekBar.setVisibility(View.GONE);
                themesRecycler.setVisibility(View.GONE);
                Intent i = new Intent(MultipleImageEditor.this, EffectActivity.class);
                startActivityForResult(i, 222);

            }
        });

        slideSecondsSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onChanged(int progress, float progressFloat) {

                // Each drag step hides the stickers and resets the slideshow to its first image.
                stickerRecycler.setVisibility(View.GONE);
                currentSlide = -1;
                showSlide(slide1, currentSlide, false);
            }

            @Override
            public void onFinally(int progress, float progressFloat) {


                try {

                    // The integer progress is used, so the value is whole seconds. It is stored in
                    // the app-wide scale and read back, so getScale decides the final value.
                    slideDuration = (float) progress;
                    sliderValue = slideDuration;
                    // Operator order gives ((int) seconds * images - 1) * 1000 ms. For 3 s and 4
                    // images that is (12 - 1) * 1000 = 11000, shown as "00:11". advanceFrame later
                    // rewrites the label with (images - 1) * seconds.
                    endTimeText.setText(formatDuration((long) (((int) sliderValue * EditorState.imagePaths.size() - 1) * 1000)));
                    appInstance.setScale(slideDuration);
                    slideDuration = appInstance.getScale();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isPreviewing) {
                    currentSlide = -1;
                    showSlide(slide1, currentSlide, false);
                }
                if (audioPlayer != null) {

                    if (audioPlayer.isPlaying()) {
                        audioPlayer.start();
                    }

                }

                // Example: 5 images at scale 2 gives 5 * 2 - 3 = 7. At scale 1, 5 images give 5 -
                // 1 = 4.
                if (appInstance.getScale() == 1.0f) {
                    previewEnd = (((float) EditorState.imagePaths.size()) * appInstance.getScale()) - 1.0f;
                } else {
                    previewEnd = (((float) EditorState.imagePaths.size()) * appInstance.getScale()) - 3.0f;

                }

                // Resuming a paused ticker also reloads the animated overlay. That is the list URL
                // when no effect was picked, or the downloaded gifFile otherwise.
                if (ticker.paused) {

                    ticker.resumePlayback();
                    if (EffectActivity.selectedEffect == -1) {
                        if (gifUrls.size() > 0) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(currentIndex));
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        } else {
                            Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        if (gifFile != null) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifFile.getAbsolutePath());
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }
                    }
                    slide_gif.bringToFront();
                }
                try {
                    endTimeText.setText(formatDuration((long) (((int) sliderValue * EditorState.imagePaths.size() - 1) * 1000)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionUp(int progress, float progressFloat) {
            }
        });
        // The bar's progress is copied into frameCount on every change. Frames are drawn and audio
        // is moved only while isSeeking is set, and progress is then clamped to the secondary mark
        // so it can't pass the frames already listed.
        this.videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MultipleImageEditor.this.frameCount = progress;
                if (MultipleImageEditor.this.isSeeking) {
                    seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
                    startTimeText.setText(MultipleImageEditor.this.videoSeekBar.getProgress());
                    MultipleImageEditor.this.advanceFrame();
                    MultipleImageEditor.this.seekAudio();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Toggles the theme list and hides the slider and stickers, so only one panel is open at a
        // time.
        btnTheme.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (themesRecycler.getVisibility() == View.VISIBLE) {
                    themesRecycler.setVisibility(View.GONE);
                } else {
                    themesRecycler.setVisibility(View.VISIBLE);
                }
                slideSecondsSeekBar.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Index into gifUrls for the current effect. It is set from EffectActivity.selectedEffect on
     * result 222 and through setEffectIndex. Every use reads gifUrls.get(currentIndex) after
     * checking only that the list is non-empty.
     */
    int currentIndex = 0;
    /**
     * Filled once by ThemeListLoader.onPostExecute with ApiConfig.baseUrl plus each entry's "gif"
     * value. It stays empty until that request succeeds.
     */
    private ArrayList<String> gifUrls = new ArrayList<String>(0);

    /**
     * A GridLayoutManager with span 1 and horizontal orientation gives a single scrolling row.
     * initPreview calls this, so every setEffectIndex installs a fresh ThemeAdapter.
     */
    private void setupThemeList() {
        themeAdapter = new ThemeAdapter(this);
        LinearLayoutManager horizontalLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

        themesRecycler.setLayoutManager(horizontalLayoutManager);
        themesRecycler.setItemAnimator(new DefaultItemAnimator());
        themesRecycler.setAdapter(themeAdapter);
    }

    /**
     * Records the effect index and reruns initPreview. That resets the seek bar maximum, the end
     * label and the theme list, and prepares the audio again.
     */
    public void setEffectIndex(int index) {
        currentIndex = index;
        initPreview();
    }

    ImageView musicBtn;
    MediaPlayer previewPlayer = null;
    /**
     * True while a showSlide chain is running. showSlide clears it when a chain ends, and the
     * click handlers clear it.
     */
    boolean isPreviewing = false;
    /**
     * Last slide index shown by the showSlide chain. -1 means no chain is in progress, and it is
     * the value every reset call passes.
     */
    int currentSlide = -1;
    int seekPosition = 0;
    boolean pendingStop = false;
    private PlaybackTicker ticker = new PlaybackTicker();
    int audioId;
    boolean isSeeking = false;
    ImageView btnFrame;
    MediaPlayer audioPlayer = null;


    /**
     * Copies a raw resource in 1 KB chunks until read returns 0 or -1. The finally block closes
     * both streams even when a read or write throws. audioFile is set to the target path before
     * copying starts.
     */
    private void copyRawToFile(int id, String path) throws IOException {
        InputStream inputStream = this.getResources().openRawResource(id);

        FileOutputStream fileOutputStream = new FileOutputStream(path);
        audioFile = new File(path);
        byte[] buffer = new byte[1024];

        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
            fileOutputStream.close();
        }
    }


    /**
     * Runs the slideshow as a chain of animations. Each call shows one bitmap for slideDuration
     * seconds, and the end callback calls the method again with index + 1. Example with 3 bitmaps
     * and currentSlide -1: call with 0 shows bitmap 0, then currentSlide becomes 0 and bitmap 1
     * shows, then bitmap 2. After bitmap 2, currentSlide returns to -1, isPreviewing clears and
     * slide1 shows bitmap 0.
     */
    private void showSlide(ImageView slide, int index, boolean repeat) {
        int duration = (int) (slideDuration * 1000.0f);
        slide.setVisibility(View.INVISIBLE);
        // Every reset call passes -1 while currentSlide is -1, so it takes the second branch. That
        // branch reads index + 1 = 0 and shows the first bitmap.
        if (this.currentSlide != index) {
            if (bitmaps.size() > 0) {
                if (ScreenUtils.filterIndex == -1) {
                    slide.setImageBitmap(bitmaps.get(index));
                } else {
                    mGPUImage.setImage(bitmaps.get(index));
                    slide.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                }

            }
        } else if (bitmaps.size() > 0) {

            if (ScreenUtils.filterIndex == -1) {
                slide.setImageBitmap(bitmaps.get(index + 1));
            } else {
                mGPUImage.setImage(bitmaps.get(index + 1));
                slide.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
            }

        }
        // The fade-in lasts 0 ms, so the image appears at once. The fade-out starts after
        // `duration` ms and lasts 1 ms, so the hold time alone sets the slide length.
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setDuration((long) 0);

        Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setInterpolator(new AccelerateInterpolator());
        animation2.setStartOffset((long) (duration + 0));
        animation2.setDuration(1);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(animation1);
        animation.addAnimation(animation2);
        animation.setRepeatCount(1);
        slide.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Advances while bitmaps remain after this index. After the last one, it either
                // restarts at 0 when repeat is set, or ends the chain and parks slide1 on the
                // first image.
                if (currentSlide != index) {

                    if (bitmaps.size() - 1 > index) {
                        currentSlide = index;
                        showSlide(slide, index + 1, repeat);
                        return;
                    }
                    if (repeat) {
                        showSlide(slide, 0, repeat);
                    }
                    currentSlide = -1;
                    isPreviewing = false;
                    slide1.setVisibility(View.VISIBLE);
                    if (bitmaps.size() > 0) {

                        if (ScreenUtils.filterIndex == -1) {
                            slide1.setImageBitmap(bitmaps.get(0));
                        } else {
                            mGPUImage.setImage(bitmaps.get(0));
                            slide1.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                        }

                    }
                } else {
                    slide1.setVisibility(View.VISIBLE);
                    if (pendingStop) {
                        currentSlide = -1;
                    }
                    if (bitmaps.size() > 0) {

                        if (ScreenUtils.filterIndex == -1) {
                            slide1.setImageBitmap(bitmaps.get(currentSlide + 1));
                        } else {
                            mGPUImage.setImage(bitmaps.get(currentSlide + 1));
                            slide1.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                        }
                    }
                }
            }
        });
    }

    /**
     * Ignored while the loader is visible. When paused, it resumes frames and audio and loads the
     * animated overlay. When playing, it pauses only if the GIF list has loaded, and then swaps
     * the overlay for a decoded still.
     */
    View.OnClickListener playClick = new View.OnClickListener() {
        public void onClick(View view) {
            if (loaderView.getVisibility() == View.GONE) {

                if (ticker.isPaused()) {
                    ticker.resumePlayback();
                    btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                    btnPlay2.setVisibility(View.GONE);
                    if (EffectActivity.selectedEffect == -1) {

                        if (gifUrls.size() > 0) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(currentIndex));
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }
                    } else {

                        if (gifFile != null) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifFile.getAbsolutePath());
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }
                    }

                    slide_gif.bringToFront();
                } else {
                    if (gifUrls.size() > 0) {
                        ticker.pausePlayback();

                        btnPlay2.setVisibility(View.VISIBLE);
                        new BitmapLoadTask(slide_gif).execute(gifUrls.get(currentIndex));
                        slide_gif.bringToFront();
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                    }
                }
            }
        }
    };


    /**
     * Stops the preview and releases the audio player before opening MusicActivity with request
     * 99. The player stays null until onActivityResult calls prepareAudio again.
     */
    View.OnClickListener musicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            slideSecondsSeekBar.setVisibility(View.GONE);
            try {
                if (previewPlayer != null) {
                    previewPlayer.pause();
                }
                currentSlide = -1;
                showSlide(slide1, currentSlide, false);
                btnPlay.setVisibility(View.VISIBLE);
                isPreviewing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            musicBtn.setVisibility(View.VISIBLE);

            btnPlay.setClickable(true);
            if (isPreviewing) {
                currentSlide = -1;
                showSlide(slide1, -1, false);
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                isPreviewing = false;
            }
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                audioPlayer.release();
                audioPlayer = null;
            }
            Intent intent = new Intent(MultipleImageEditor.this, MusicActivity.class);
            startActivityForResult(intent, 99);

        }
    };
    /**
     * Created with the activity on the main thread. PlaybackTicker runs on it, and resetPreview
     * removes the ticker from it.
     */
    Handler handler = new Handler();
    /**
     * Starts DisplayVideo with new-task and clear-top flags, then ends the whole process with
     * System.exit(0), so nothing after it in the app runs.
     */
    Runnable openVideoAndExit = new Runnable() {
        public void run() {
            handler.removeCallbacks(openVideoAndExit);


            Intent intent = new Intent(MultipleImageEditor.this, DisplayVideo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MultipleImageEditor.this.startActivity(intent);
            System.exit(0);
        }
    };


    /**
     * Toggles the seconds slider, closes the other panels, resets the slideshow to its first
     * image, and rewinds the preview player to seekPosition.
     */
    View.OnClickListener secondClick = new View.OnClickListener() {
        public void onClick(View view) {

            if (slideSecondsSeekBar.getVisibility() == View.VISIBLE) {
                slideSecondsSeekBar.setVisibility(View.GONE);
            } else {
                slideSecondsSeekBar.setVisibility(View.VISIBLE);
            }
            stickerRecycler.setVisibility(View.GONE);
            themesRecycler.setVisibility(View.GONE);
            currentSlide = -1;
            showSlide(slide1, currentSlide, false);
            isPreviewing = false;
            if (previewPlayer != null) {
                previewPlayer.pause();
                previewPlayer.seekTo(seekPosition);
            }


        }


    };

    /**
     * Handles three request codes: 99 after picking music, 222 after picking an effect, and 999.
     * Any result other than RESULT_OK resets the seek bar, shows the play button and rebuilds the
     * audio player, because musicClick released it before leaving.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 99) {
                if (getIntent() != null) {

                    frameCount = 0;
                    appInstance.active = true;
                    btnPlay2.setVisibility(View.VISIBLE);

                    SharedPreferences audio = PreferenceManager.getDefaultSharedPreferences(this);
                    // Reads the stored "audiopath" and falls back to the current audioPath when
                    // the key is missing.
                    audioPath = audio.getString("audiopath", audioPath);

                    prepareAudio();
                    Applicationmainclass.setMusicEnabled(true);
                }
                videoSeekBar.setProgress(0);

            } else if (requestCode == 222) {

                if (isNetworkAvailable()) {
                    // The picked effect becomes currentIndex and its GIF is downloaded. With an
                    // effect selected, GifDownloadTask.onPostExecute calls setEffectIndex instead
                    // of handing off to rendering.
                    currentIndex = EffectActivity.selectedEffect;
                    if (gifUrls.size() > 0) {
                        new GifDownloadTask().execute(gifUrls.get(currentIndex));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            } else if (requestCode == 999) {

                if (isPreviewing) {

                    currentSlide = -1;
                    showSlide(slide1, currentSlide, false);
                    btnPlay.setImageResource(android.R.drawable.ic_media_play);

                }
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.start();
                    }
                }

                if (ticker.paused) {
                    ticker.resumePlayback();
                    if (EffectActivity.selectedEffect == -1) {
                        if (gifUrls.size() > 0) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(currentIndex));
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }
                    } else {
                        DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifFile.getAbsolutePath());
                        imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                        imageRequest.cacheStrategy(CacheStrategy.ALL);
                        imageRequest.applyOptions();
                        imageRequest.into(slide_gif);
                        slide_gif.bringToFront();
                    }
                    slide_gif.bringToFront();
                }

                try {

                    // Same formula as the slider: for 2 s and 5 images, (10 - 1) * 1000 = 9000 ms,
                    // shown as "00:09".
                    endTimeText.setText(formatDuration(((int) ((long) ((int) sliderValue * EditorState.imagePaths.size() - 1) * 1000))));

                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
                videoSeekBar.setProgress(0);
            }
        } else {
            videoSeekBar.setProgress(0);
            btnPlay2.setVisibility(View.VISIBLE);
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
            prepareAudio();

        }
    }


    /**
     * Audio starts only after the loader is hidden. Until then, advanceFrame starts it at the
     * moment it hides the loader.
     */
    private void resumeAudio() {
        if (loaderView.getVisibility() != View.VISIBLE) {
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying() != Boolean.TRUE) {
                    audioPlayer.start();
                }
            }
        }
    }

    private void pauseAudio() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps the frame to a time of frameCount / 30 * slideDuration seconds and wraps it by the
     * track length. Example: frame 45 at 2 s gives 3000 ms, and a 2500 ms track wraps that to 500.
     * A player in the wrong state throws IllegalStateException, which is printed.
     */
    private void seekAudio() {
        if (audioPlayer != null) {
            try {
                audioPlayer.seekTo((int) (((((float) frameCount) / 30.0f) * slideDuration) * 1000.0f) % audioPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds audioPlayer from the "audiopath" preference only when the app has a tracker item.
     * It releases the old player first, sets looping, and returns early once prepare succeeds.
     * Otherwise the exception from prepare or from a null player is collected into e and printed
     * once. A null player leaves audioPlayer null, which the other audio methods check for.
     */
    private void prepareAudio() {
        if (appInstance.getTracker() != null) {
            Exception e = null;
            try {
                if (this.audioPlayer != null) {
                    this.audioPlayer.release();
                }
                audioPath = PreferenceManager.getDefaultSharedPreferences(this).getString("audiopath", "defaultStringIfNothingFound");
                this.audioPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                this.audioPlayer.setLooping(true);
                try {
                    this.audioPlayer.prepare();
                    return;
                } catch (IllegalStateException e2) {
                    e = e2;

                } catch (IOException e3) {
                    e = e3;

                }
            } catch (NullPointerException e4) {
                // MediaPlayer.create returns null when the audio can't be opened
                e = e4;
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected. A connection of any
     * other type counts as offline here.
     */
    private boolean isNetworkAvailable() {
        boolean wifi = false;
        NetworkInfo[] networkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        int length = networkInfo.length;
        int i = 0;
        boolean mobile = false;
        while (i < length) {
            NetworkInfo netInfo = networkInfo[i];
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
                wifi = true;
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE") && netInfo.isConnected()) {
                mobile = true;
            }
            i++;
        }
        if (wifi || mobile) {
            return true;
        }

        return false;

    }

    ImageView slide1;
    FrameLayout flPreview;

    /**
     * Frame clock run on the main-thread handler. Each run draws one frame through advanceFrame
     * and, unless paused, posts itself again. Pausing only stops the reposting, so a run already
     * posted still advances one frame.
     */
    class PlaybackTicker implements Runnable {
        boolean paused;

        PlaybackTicker() {
            super();
            this.paused = false;
        }

        public boolean isPaused() {
            return this.paused;
        }

        /**
         * Sets paused so the next run does not repost. It also pauses audio and fades the large
         * play button in, and FadeInListener makes both play buttons visible when that fade
         * starts.
         */
        public void pausePlayback() {
            this.paused = true;
            MultipleImageEditor.this.pauseAudio();

            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(500L);
            anim.setFillAfter(true);
            MultipleImageEditor.this.btnPlay2.startAnimation(anim);
            anim.setAnimationListener(new PlaybackTicker.FadeInListener());
        }

        /**
         * Each call drops the pending run before posting, so one chain runs however often playback
         * is resumed. A chain ends when a run finds paused set, or when
         * handler.removeCallbacks(ticker) drops the pending run, as resetPreview does before
         * stopping.
         */
        public void resumePlayback() {
            this.paused = false;
            MultipleImageEditor.this.resumeAudio();
            MultipleImageEditor.this.handler.removeCallbacks(this);
            // Example: slideDuration 2 gives Math.round(100.0) = 100 ms between frames, and 7
            // gives 350 ms.
            MultipleImageEditor.this.handler.postDelayed(this, (long) Math.round(MultipleImageEditor.this.slideDuration * 50.0F));

            AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setDuration(500L);
            anim.setFillAfter(true);
            anim.setAnimationListener(new PlaybackTicker.FadeOutListener());
            MultipleImageEditor.this.btnPlay2.startAnimation(anim);


        }

        /**
         * Pauses, rewinds to frame 0, stops and releases the current player, builds a new one
         * through prepareAudio, and moves the seek bar to 0. advanceFrame calls this when playback
         * reaches the end.
         */
        public void stopPlayback() {
            this.pausePlayback();
            MultipleImageEditor.this.frameCount = 0;
            if (MultipleImageEditor.this.audioPlayer != null) {
                MultipleImageEditor.this.audioPlayer.stop();
                MultipleImageEditor.this.audioPlayer.release();
            }

            MultipleImageEditor.this.prepareAudio();
            MultipleImageEditor.this.videoSeekBar.setProgress(0);


        }

        public void run() {
            MultipleImageEditor.this.advanceFrame();

            // Reposting only while not paused keeps a single pending run. pausePlayback and
            // stopPlayback therefore end the chain after the run already posted.
            if (!this.paused) {
                MultipleImageEditor.this.handler.postDelayed(this, (long) Math.round(MultipleImageEditor.this.slideDuration * 50.0F));
            }

        }


        class FadeInListener implements Animation.AnimationListener {
            FadeInListener() {
                super();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                MultipleImageEditor.this.btnPlay.setVisibility(View.VISIBLE);
                MultipleImageEditor.this.btnPlay2.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {

            }
        }

        /**
         * At the start of the fade-out it resets the end label to 00:00. At the end it hides
         * btnPlay2 with INVISIBLE, which keeps its layout space.
         */
        class FadeOutListener implements Animation.AnimationListener {
            FadeOutListener() {
                super();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                MultipleImageEditor.this.btnPlay.setVisibility(View.VISIBLE);
                MultipleImageEditor.this.btnPlay2.setVisibility(View.VISIBLE);
                MultipleImageEditor.endTimeText.setText(String.format("%02d:%02d", new Object[]{0, 0}));
            }

            public void onAnimationEnd(Animation animation) {

                MultipleImageEditor.this.btnPlay2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives each loaded preview frame and draws it into slide1.
     */
    class BitmapTarget extends LoadTarget<Bitmap> {
        BitmapTarget() {
        }

        @Override
        public void onLoaded(Bitmap bitmap, Transition animation) {
            MultipleImageEditor.this.slide1.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws one frame per tick. At the seek bar maximum it rewinds and stops playback, so the
     * preview ends until play is pressed again. The first tick with frameCount above 0 while the
     * loader shows hides the loader, loads the animated overlay and starts audio. Any exception is
     * printed and swallowed, so a failed tick does not break the ticker chain.
     */
    private void advanceFrame() {
        try {
            this.imageRequests = ImageRequests.with(this);
            // Example: 5 images give a maximum of 120, so frame 120 triggers the rewind to 0 and
            // shows a still of the current GIF.
            if (frameCount >= this.videoSeekBar.getMax()) {
                frameCount = 0;
                this.ticker.stopPlayback();
                if (gifUrls.size() > 0) {
                    new BitmapLoadTask(slide_gif).execute(gifUrls.get(currentIndex));
                }
                slide_gif.bringToFront();
                startTimeText.setText(String.format("%02d:%02d", new Object[]{0, 0}));
            } else {
                if (frameCount > 0) {
                    if (loaderView.getVisibility() == View.VISIBLE) {
                        loaderView.setVisibility(View.GONE);

                        if (EffectActivity.selectedEffect == -1) {

                            if (gifUrls.size() > 0) {

                                DrawableRequest imageRequest = ImageRequests.with(this).loadPath(gifUrls.get(currentIndex));
                                imageRequest.thumbnail(ImageRequests.with(this).loadResource(R.drawable.loadermain));
                                imageRequest.cacheStrategy(CacheStrategy.ALL);
                                imageRequest.applyOptions();
                                imageRequest.into(slide_gif);
                                slide_gif.bringToFront();
                            }

                        } else {

                            DrawableRequest imageRequest = ImageRequests.with(this).loadPath(gifFile.getAbsolutePath());
                            imageRequest.thumbnail(ImageRequests.with(this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }


                        slide_gif.bringToFront();

                        if (audioPlayer != null) {
                            if (!audioPlayer.isPlaying()) {
                                audioPlayer.start();
                            }

                        }
                    }
                }

                // The secondary mark is the number of frames history holds. A frame is drawn only
                // while progress is behind that mark, so the preview waits for frames that are not
                // yet listed. Since the mark is then above 0, the modulo below never divides by
                // zero.
                this.videoSeekBar.setSecondaryProgress(appInstance.history.size());
                if (this.videoSeekBar.getProgress() < this.videoSeekBar.getSecondaryProgress()) {
                    frameCount %= appInstance.history.size();
                    BitmapRequest<String> imageRequest = imageRequests.loadPath(appInstance.history.get(frameCount)).asBitmap();
                    // The signature is built from the current time, so each tick's request key
                    // differs even when the same path repeats.
                    imageRequest.signature(new ImageSignature("image/*", System.currentTimeMillis(), 0));
                    imageRequest.diskCache(CacheStrategy.SOURCE);
                    imageRequest.intoTarget(new BitmapTarget());
                    frameCount++;
                    if (!this.isSeeking) {
                        this.videoSeekBar.setProgress(frameCount);
                    }
                    // Example: frame 45 at 2 s per image gives (45 / 30) * 2 = 3 seconds, shown as
                    // "00:03". With 5 images the total is 4 * 2 = 8, shown as "00:08".
                    int currentSeconds = (int) (((float) this.frameCount) / 30.0f * this.slideDuration);
                    startTimeText.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(currentSeconds / 60), Integer.valueOf(currentSeconds % 60)}));
                    int totalSeconds = (int) (((float) (EditorState.imagePaths.size() - 1)) * this.slideDuration);
                    endTimeText.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(totalSeconds / 60), Integer.valueOf(totalSeconds % 60)}));
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as minutes and leftover seconds, and does not wrap at an hour. Example:
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
     */
    public static String formatDuration(long millis) {
        return String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    GPUImage mGPUImage;
    float previewEnd;
    DisplayOptions displayOptions;
    ImageView btnSecond;
    ImageView btnSave;
    ImageView btnBack;
    ImageView btnPlay;
    ImageView btnPlay2;
    TextView headingText;
    SeekBar videoSeekBar;
    BubbleSeekBar slideSecondsSeekBar;
    float sliderValue;
    GifImageView slide_gif;
    ImageView btnTheme;

    /**
     * Copies the raw track to <external storage>/<app_name>/_1.mp3 and points audioPath at it.
     * mkdir creates only that one folder level. On an IOException the trace is printed and
     * audioPath keeps its earlier value.
     */
    public void saveAudioFile() {

        String path = Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_name);
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        try {

            copyRawToFile(audioId, path + File.separator + "_1.mp3");

            audioFile = new File(path + File.separator + "_1.mp3");
            if (audioFile != null) {
                audioPath = audioFile.getAbsolutePath();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Sets up the global image loader with a default display option set that caches in memory,
     * scales exactly and decodes as ARGB_4444, and names cache files with HashKeyGenerator.
     */
    private void initImageLoader() {
        DisplayOptions.Builder displayOptionsBuilder = new DisplayOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.scaleMode(ImageScaleMode.NONE);
        displayOptionsBuilder.placeholder(R.drawable.ic_launcher_background);
        displayOptionsBuilder.displayer(new ImageDisplayer(0));
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptionsBuilder.build();
        DisplayOptions.Builder defaultOptionsBuilder = new DisplayOptions.Builder();
        defaultOptionsBuilder.cacheInMemory(true);
        defaultOptionsBuilder.scaleMode(ImageScaleMode.EXACTLY);
        defaultOptionsBuilder.displayer(new ImageDisplayer(0));
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_4444);
        displayOptions = defaultOptionsBuilder.build();
        ImageLoaderConfig.Builder configBuilder = new ImageLoaderConfig.Builder(this);
        configBuilder.defaultDisplayOptions(displayOptions);
        configBuilder.fileNameGenerator(new HashKeyGenerator());
        ImageLoaderConfig config = configBuilder.build();
        ImageLoader.getInstance().init(config);


    }

    /**
     * First step of saving. It shows a non-cancelable dialog, creates the image folder for the
     * current theme on a background thread, then either downloads the current GIF when no effect
     * was picked, or hands the already downloaded gifFile straight to rendering.
     */
    public class VideoRenderTask extends AsyncTask<Integer, Integer, List<String>> {

        @SuppressLint({"SdCardPath", "NewApi"})
        @Override
        protected List<String> doInBackground(Integer... args) {

            Display display = MultipleImageEditor.this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Stores the folder created for the theme name in imageFile. Both hand-off paths later
            // write it under file_img.
            MultipleImageEditor.imageFile = MediaFileUtils.createImageFolder(MultipleImageEditor.appInstance.theme.toString());

            return null;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            renderDialog.dismiss();

            if (EffectActivity.selectedEffect == -1) {

                if (gifUrls.size() > 0) {
                    new GifDownloadTask().execute(gifUrls.get(currentIndex));
                } else {
                    Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                }

            } else {
                if (gifFile != null) {

                    gifPath = "" + gifFile.getPath();

                    // ProgressService and RenderingVideoActivity are started with intents that
                    // carry no extras, so these pref1 entries, spelled as written including
                    // framePostion, are all the data this code passes to them.
                    SharedPreferences preferences = getSharedPreferences("pref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("duration_orig", appInstance.getScale() + "");
                    editor.putString("end", endTimeText.getText().toString());
                    editor.putString("file_img", imageFile.getAbsolutePath());
                    editor.putInt("w", ScreenUtils.getScreenWidth());
                    editor.putString("audiopath", audioPath);
                    editor.putInt("framePostion", ScreenUtils.framePosition);
                    editor.putString("frameFile", "" + MediaFileUtils.frameFile.getAbsolutePath());
                    editor.putString("giffile", "" + gifPath);
                    editor.apply();
                    Intent renderService = new Intent(MultipleImageEditor.this, ProgressService.class);
                    MultipleImageEditor.this.startService(renderService);
                    Intent intent = new Intent(MultipleImageEditor.this, RenderingVideoActivity.class);
                    startActivity(intent);
                    // Finishing the editor keeps it out of the back stack once rendering begins.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            renderDialog = new ProgressDialog(MultipleImageEditor.this);
            renderDialog.setMessage("Progress......");
            renderDialog.setCancelable(false);
            renderDialog.show();
        }
    }

    /**
     * Resets the preview for the current image list. It sets slideDuration from the app scale and
     * the seek bar maximum to (images - 1) * 30, so 5 images give 120 frames and an end label of
     * "00:08" at 2 s. When no images are picked it starts MainActivity with clear-top, then goes
     * on to prepare audio.
     */
    private void initPreview() {

        MediaFileUtils.init(this);

        instance = this;
        slideDuration = appInstance.getScale();
        imageRequests = ImageRequests.with(this);
        this.appInstance = Applicationmainclass.getInstance();
        videoSeekBar.setMax((EditorState.imagePaths.size() - 1) * 30);
        int currentSeconds = (int) (((float) (EditorState.imagePaths.size() - 1)) * MultipleImageEditor.this.slideDuration);
        endTimeText.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(currentSeconds / 60), Integer.valueOf(currentSeconds % 60)}));
        setupThemeList();
        if (EditorState.imagePaths.size() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
        if (EditorState.imagePaths.size() > 0) {
            imageRequests.loadPath(EditorState.imagePaths.get(0)).into(MultipleImageEditor.this.slide1);
        }
        prepareVideoAudio();
    }

    /**
     * Downloads one GIF URL into <external storage>/LoveGif/videogif<millis>.gif and reports a
     * percentage while the server gives a content length. With an effect picked it then refreshes
     * the preview; otherwise it saves the render settings and hands off to the render screen.
     */
    class GifDownloadTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File folder = new File(Environment.getExternalStorageDirectory() + "/LoveGif");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                gifFile = new File(folder, "videogif" + System.currentTimeMillis() + ".gif");
                OutputStream output = new FileOutputStream(gifFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long arithmetic. Example: 51200 of 204800
                        // bytes gives 5120000 / 204800 = 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e);
                // A failed download leaves no gif, so onPostExecute reports it instead of using a
                // partial or earlier file.
                gifFile = null;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            percentText.setText(Integer.parseInt(progress[0]) + " %");
        }

        /**
         * The percent dialog is dismissed at the end of both branches, including after finish() on
         * the hand-off path.
         */
        @Override
        protected void onPostExecute(String s) {
            if (EffectActivity.selectedEffect == -1) {
                if (gifFile != null) {

                    gifPath = "" + gifFile.getPath();

                    SharedPreferences preferences = getSharedPreferences("pref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("duration_orig", appInstance.getScale() + "");
                    editor.putString("end", endTimeText.getText().toString());
                    editor.putString("file_img", imageFile.getAbsolutePath());
                    editor.putInt("w", ScreenUtils.getScreenWidth());
                    editor.putString("audiopath", audioPath);
                    editor.putInt("framePostion", ScreenUtils.framePosition);
                    editor.putString("frameFile", "" + MediaFileUtils.frameFile.getAbsolutePath());
                    editor.putString("giffile", "" + gifPath);
                    editor.apply();
                    Intent renderService = new Intent(MultipleImageEditor.this, ProgressService.class);
                    MultipleImageEditor.this.startService(renderService);
                    Intent intent = new Intent(MultipleImageEditor.this, RenderingVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }
            } else {
                setEffectIndex(EffectActivity.selectedEffect);

            }


            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

            percentText.setText("0 %");
        }
    }

    /**
     * Dialog id 0 shows and returns the percent dialog starting at "0 %". Any other id returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int mProgressDialogId) {

        switch (mProgressDialogId) {
            case 0:
                progressDialog.show();
                percentText.setText("0 %");

                return progressDialog;


        }
        return null;
    }

    /**
     * Dismisses every dialog this activity may still show, so none is left attached after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialogHolder.dismissProgressDialog();
        if ((renderDialog != null) && renderDialog.isShowing()) {
            renderDialog.cancel();
        }
        if ((progressDialogCopy != null) && progressDialogCopy.isShowing()) {
            progressDialogCopy.cancel();
        }
    }

    /**
     * Pausing the ticker also pauses audio. The overlay is swapped for a decoded still so no
     * animation runs while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        ProgressDialogHolder.dismissProgressDialog();

        ticker.pausePlayback();
        if (gifUrls.size() > 0) {
            new BitmapLoadTask(slide_gif).execute(gifUrls.get(currentIndex));
            slide_gif.bringToFront();
        }


    }


    /**
     * Restarts playback from frame 0 with a freshly built audio player, unless the percent dialog
     * is showing during a GIF download. progressDialog is created in onCreate, so the null check
     * only guards an early call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog == null || !progressDialog.isShowing()) {
            ProgressDialogHolder.dismissProgressDialog();
            appInstance.active = true;
            frameCount = 0;

            prepareAudio();

            ticker.resumePlayback();

            if (gifUrls.size() > 0) {
                DrawableRequest imageRequest = ImageRequests.with(this).loadPath(gifUrls.get(currentIndex));
                imageRequest.thumbnail(ImageRequests.with(this).loadResource(R.drawable.loadermain));
                imageRequest.cacheStrategy(CacheStrategy.ALL);
                imageRequest.applyOptions();
                imageRequest.into(slide_gif);
                slide_gif.bringToFront();
            }
        }


    }

    /**
     * Downloads and decodes one bitmap from a URL off the main thread. On an IOException or
     * undecodable data the result is null, and setImageBitmap(null) clears the target.
     */
    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageView target;

        public BitmapLoadTask(ImageView target) {
            this.target = target;
        }

        Bitmap result;

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            result = null;
            try (InputStream stream = new URL(url).openStream()) {
                result = BitmapFactory.decodeStream(stream);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            target.setImageBitmap(bitmap);
        }
    }

    /**
     * Prepares the tracker item and then restarts playback on the main thread. When
     * appInstance.active is set, it reuses the current tracker on the calling thread. Otherwise a
     * background thread copies the theme's music into tempDir/temp.mp3, if background music is
     * enabled, or reuses the tracker. Exceptions in either path are ignored and the UI refresh
     * still runs.
     */
    public void prepareVideoAudio() {

        if (appInstance.active) {
            try {
                final ServiceItem item = appInstance.getTracker();
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(item.getFilePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                item.filePath = item.getFilePath();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        item.durationMs = mp.getDuration();
                        mp.stop();
                        mp.release();
                    }
                });
                item.name = "temp";
                appInstance.setTracker(item);
            } catch (Exception e) {

            }
            runOnUiThread(new Runnable() {
                public void run() {

                    prepareAudio();
                    ticker.resumePlayback();
                    if (EffectActivity.selectedEffect == -1) {

                        if (gifUrls.size() > 0) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(currentIndex));
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);
                            slide_gif.bringToFront();
                        }

                    } else {
                        if (gifFile != null) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifFile.getAbsolutePath());
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);


                            slide_gif.bringToFront();
                        }
                    }


                }
            });

            return;
        } else {
            new Thread() {
                public void run() {
                    ThemeStyle theme = appInstance.theme;

                    boolean bgMusic = appInstance.enabled;


                    try {
                        if (bgMusic) {
                            // An existing temp.mp3 is deleted and recreated so each call starts
                            // from the theme's full track.
                            MediaFileUtils.tempDir.mkdirs();
                            File outFile = new File(MediaFileUtils.tempDir, "temp.mp3");
                            if (outFile.exists()) {
                                MediaFileUtils.deleteFile(outFile);
                            }
                            outFile.createNewFile();
                            InputStream ins = getResources().openRawResource(theme.getMusicResource());
                            OutputStream outs = new FileOutputStream(outFile);
                            byte[] buff = new byte[1024];
                            int len;
                            while ((len = ins.read(buff)) > 0) {
                                outs.write(buff, 0, len);
                            }
                            ins.close();
                            outs.close();

                            MediaPlayer prepMusic = new MediaPlayer();
                            prepMusic.setDataSource(outFile.getAbsolutePath());
                            prepMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            prepMusic.prepare();
                            final ServiceItem track = new ServiceItem();
                            track.filePath = outFile.getAbsolutePath();
                            prepMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    track.durationMs = mp.getDuration();
                                    mp.stop();
                                    mp.release();
                                }
                            });
                            appInstance.setTracker(track);
                        } else {
                            final ServiceItem item = appInstance.getTracker();
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(item.getFilePath());
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepare();
                            item.filePath = item.getFilePath();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer mp) {
                                    item.durationMs = mp.getDuration();
                                    mp.stop();
                                    mp.release();
                                }
                            });
                            item.name = "temp";
                            appInstance.setTracker(item);
                        }
                    } catch (Exception e) {

                    }

                    // The refresh must run on the UI thread because it touches views, the
                    // handler-driven ticker and the player.
                    runOnUiThread(new UiRefresher());
                }

                class UiRefresher implements Runnable {
                    UiRefresher() {
                    }

                    public void run() {

                        prepareAudio();
                        ticker.resumePlayback();
                        if (EffectActivity.selectedEffect == -1) {

                            if (gifUrls.size() > 0) {
                                DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(currentIndex));
                                imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                                imageRequest.cacheStrategy(CacheStrategy.ALL);
                                imageRequest.applyOptions();
                                imageRequest.into(slide_gif);


                                slide_gif.bringToFront();
                            }

                        } else {

                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifFile.getAbsolutePath());
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);


                            slide_gif.bringToFront();
                        }


                    }
                }
            }.start();
        }
    }

    /**
     * Clears all preview state and restarts it. It empties the history, removes the pending tick
     * and stops playback, then clears the image memory cache here and the disk cache on a separate
     * thread. It then shows the loader, which advanceFrame hides once frames arrive, and prepares
     * audio again.
     */
    public void resetPreview() {
        Applicationmainclass.isReady = false;
        appInstance.history.clear();
        handler.removeCallbacks(ticker);
        ticker.stopPlayback();
        ImageRequests.get(this).clearMemory();
        new Thread() {
            public void run() {
                ImageRequests.get(MultipleImageEditor.this).clearDiskCache();
            }
        }.start();
        MediaFileUtils.reset();
        imageRequests = ImageRequests.with(this);
        loaderView.setVisibility(View.VISIBLE);
        prepareVideoAudio();
    }

    /**
     * Fetches the effect list with GET from ApiConfig.gifListUrl, with a 10 s connect and 15 s
     * read timeout. The result is the response body, "unsuccessful" for a non-200 status, or an
     * exception's text. onPostExecute parses it as a JSON array, so any of the non-body results
     * reaches the JSONException toast.
     */
    private class ThemeListLoader extends AsyncTask<String, String, String> {
        HttpURLConnection connection;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(ApiConfig.gifListUrl);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                int responsecode = connection.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    InputStream inputstream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader((new InputStreamReader(inputstream)));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    return stringBuilder.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // The finally block runs on every return from the try, so the connection is closed
                // after success, a non-200 status and an IOException alike.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            List<GifItem> gifList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);

                    GifItem gifItem = new GifItem();
                    gifItem.gif = object.getString("gif");

                    gifList.add(gifItem);
                }
                // gifUrls is appended to and never cleared. This task is started only from
                // onCreate, so the list is filled once per activity.
                for (int i = 0; i < gifList.size(); i++) {
                    gifUrls.add(ApiConfig.baseUrl + gifList.get(i).gif);
                }
                // When no effect was picked, the first GIF in the list becomes the animated
                // overlay. An IllegalArgumentException raised by that load is swallowed.
                try {
                    if (EffectActivity.selectedEffect == -1) {

                        if (gifUrls.size() > 0) {
                            DrawableRequest imageRequest = ImageRequests.with(MultipleImageEditor.this).loadPath(gifUrls.get(0));
                            imageRequest.thumbnail(ImageRequests.with(MultipleImageEditor.this).loadResource(R.drawable.loadermain));
                            imageRequest.cacheStrategy(CacheStrategy.ALL);
                            imageRequest.applyOptions();
                            imageRequest.into(slide_gif);


                            slide_gif.bringToFront();
                        } else {
                            Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (IllegalArgumentException e) {
                }

            } catch (JSONException e) {
                Toast.makeText(MultipleImageEditor.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
