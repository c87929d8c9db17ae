/*
 * Plays a finished video file whose path comes in the launching intent, with a seek bar, elapsed
 * and total time, share, delete and a native ad. The isPlaying flag holds the play/pause state.
 * playClickListener and the overlay listener toggle it, start or pause the VideoView, and start or
 * stop progressRunnable. While playback runs, progressRunnable copies the position into the seek
 * bar and elapsed-time text every 200 ms. onPause and onResume call playClickListener, so they
 * update the same flag and icons. Delete and back both lead to HomeActivity; back first offers a
 * one-time rate dialog, otherwise it goes through AdManager.
 */
package com.lornevex.BirthdayVideoMaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DisplayVideo extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Video length in ms, set once the video is prepared and 0 until then. It is also the seek
     * bar's max, so bar progress is in ms.
     */
    int duration = 0;

    /**
     * Created on the main thread along with the activity, so progressRunnable and goHomeRunnable
     * run on the UI thread and may touch views.
     */
    Handler handler = new Handler();

    ImageView backButton;
    ImageView nextButton;
    ImageView deleteButton;
    ImageView playOverlay;
    ImageView playButton;
    LinearLayout progressLayout;
    RelativeLayout toolbarLayout;
    VideoView videoView;
    SeekBar seekBar;
    TextView startTimeText;
    TextView endTimeText;
    String videoPath;
    FrameLayout exitLayout;
    RelativeLayout videoLayout;
    /**
     * True after a tap that started playback; every play/pause toggle and the completion listener
     * flip it.
     */
    boolean isPlaying = false;
    /**
     * Records whether playback was running at the last onPause, so onResume can restart it.
     */
    boolean resumePlaying = false;
    NativeAdLayout nativeAdLayout;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.displayvideo_activity);
        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        backButton = findViewById(R.id.btn_back1);
        videoLayout = findViewById(R.id.VideoViewRelative1);
        videoView = findViewById(R.id.video111);
        seekBar = findViewById(R.id.sbVideo);
        nextButton = findViewById(R.id.ivBtnNext1);
        nextButton.setOnClickListener(shareClickListener);
        progressLayout = findViewById(R.id.pd1);
        deleteButton = findViewById(R.id.imgDeleteVideo1);
        deleteButton.setOnClickListener(deleteClickListener);
        seekBar.setOnSeekBarChangeListener(this);
        startTimeText = findViewById(R.id.tvStartVideo);
        endTimeText = findViewById(R.id.tvEndVideo);
        playButton = findViewById(R.id.btnPlayVideo);
        playOverlay = findViewById(R.id.play4);
        toolbarLayout = findViewById(R.id.layoutToolbar1);
        videoLayout.setOnClickListener(playClickListener);
        exitLayout = findViewById(R.id.llexit);


        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        loadNativeAd();



        TextView title = findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        title.setTypeface(typeface);


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                onBackPressed();

            }

        });

        playOverlay.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                playOverlay.setBackground(null);
                playOverlay.setVisibility(View.GONE);
                // Same toggle as playClickListener, except the overlay is hidden in both branches;
                // only playClickListener's pause branch shows it again.
                if (!DisplayVideo.this.isPlaying) {
                    // Playback resumes at the seek bar's position, in ms because the bar's max is
                    // the duration. After completion the bar is at 0, so playback starts over.
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    handler.postDelayed(progressRunnable, 200);
                    videoView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    videoView.pause();
                    handler.removeCallbacks(progressRunnable);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                }
                DisplayVideo.this.isPlaying = !DisplayVideo.this.isPlaying;
            }

        });

        MediaController mediaController = new MediaController(this);

        // The launching intent must carry a "video_path" string extra. The same path is used for
        // playback, sharing and deletion.
        videoPath = getIntent().getExtras().getString("video_path");

        videoView.setVideoPath(videoPath);
        // The view is parked at 100 ms while the bar and text show 00:00. Completion, onPause and
        // onResume park it there again.
        videoView.seekTo(100);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {

                // getDuration is read here, once the video is prepared, to set the bar max and the
                // end-time label; for example, 125000 ms becomes "02:05".
                duration = videoView.getDuration();
                seekBar.setMax(duration);
                startTimeText.setText("00:00");
                try {
                    endTimeText.setText("" + formatTime(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playButton.setVisibility(View.VISIBLE);
                videoView.seekTo(100);
                seekBar.setProgress(0);
                startTimeText.setText("00:00");
                handler.removeCallbacks(progressRunnable);
                // Playback could only have been started by a toggle that set isPlaying to true, so
                // this returns it to false and the next tap starts from the bar's 0.
                DisplayVideo.this.isPlaying = !DisplayVideo.this.isPlaying;
            }
        });

        playButton.setOnClickListener(playClickListener);
    }

    protected void onPause() {
        // Playing video is paused as a tap would pause it, since the player goes with the screen's
        // surface; onResume plays it on from the seek bar. The view also moves to 100 ms whenever
        // the activity pauses or resumes.
        resumePlaying = isPlaying;
        if (isPlaying) playClickListener.onClick(null);
        videoView.seekTo(100);
        super.onPause();
    }

    protected void onResume() {
        videoView.seekTo(100);
        super.onResume();
        if (resumePlaying) playClickListener.onClick(null);
    }

    /**
     * Shared by the play button, the video area and the lifecycle methods. The view argument is
     * never read, so a call with null from onPause or onResume behaves like a tap.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Log.e("", "play status " + DisplayVideo.this.isPlaying);
            playOverlay.setBackground(null);
            // Starting seeks to the bar position and schedules progressRunnable. Pausing cancels
            // it, so the bar freezes, and the overlay's play icon is shown again.
            if (!DisplayVideo.this.isPlaying) {
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                handler.postDelayed(progressRunnable, 200);
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                playOverlay.setVisibility(View.GONE);
            } else {
                videoView.pause();
                handler.removeCallbacks(progressRunnable);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playOverlay.setVisibility(View.VISIBLE);
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
            }
            // The flag is flipped after the branch, so the branch taken depends on the state
            // before the tap.
            DisplayVideo.this.isPlaying = !DisplayVideo.this.isPlaying;
        }
    };


    Runnable progressRunnable = new Runnable() {
        public void run() {

            // While the video plays, the bar and elapsed text follow getCurrentPosition and the
            // runnable reposts itself every 200 ms.
            if (videoView.isPlaying()) {


                int currentPosition = videoView.getCurrentPosition();
                seekBar.setProgress(currentPosition);

                try {
                    startTimeText.setText("" + formatTime(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only exact equality with duration stops the loop here. A position short of it
                // keeps rescheduling until a pass lands in the not-playing branch below.
                if (currentPosition == duration) {


                    seekBar.setProgress(0);
                    startTimeText.setText("00:00");
                    handler.removeCallbacks(progressRunnable);
                } else {
                    handler.postDelayed(progressRunnable, 200);
                }
            } else {
                // Reached when a scheduled pass finds the video not playing. The bar is pinned to
                // full length, the text shows the total time, and no further pass is posted.
                seekBar.setProgress(duration);
                try {
                    startTimeText.setText("" + formatTime(duration));
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }

                handler.removeCallbacks(progressRunnable);
            }
        }
    };

    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Only drags by the user seek the video. The runnable's own setProgress calls arrive with
        // fromUser false, so they do not seek the video onto its own position.
        if (fromUser) {
            videoView.seekTo(i);
            try {
                startTimeText.setText("" + formatTime(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Minutes are not capped at 59, and seconds are the remainder within the minute. For example,
     * 125000 ms gives 2 and 125 - 120 = 5, so "02:05"; 3725000 ms gives "62:05".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String shareMessage2;
            Intent intent;
            Uri videoUri;
            Log.e("", "==== share_chnage ====");
            File file = new File(videoPath);
            // Above API 21 the video is shared through a content Uri from FileProvider; older
            // devices share a file Uri.
            if (Build.VERSION.SDK_INT > 21) {
                shareMessage2 = " " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();
                if (Build.VERSION.SDK_INT > 21) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage2);

                    // The authority is built from this literal rather than from getPackageName().
                    // getUriForFile needs a FileProvider declared with exactly this authority
                    // whose configured paths cover the file.
                    String packageName = "com.lornevex.BirthdayVideoMaker";
                    videoUri = FileProvider.getUriForFile(DisplayVideo.this, packageName + ".provider", file);


                    intent.setType("video/*");
                    // The chooser carries both the text message with the store link and the video
                    // stream.
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(intent, "Share video using"));
                    return;
                }
            } else {
                shareMessage2 = " " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();

                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage2);

                videoUri = Uri.fromFile(file);

                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                // Older devices get a file Uri and a differently worded chooser title.
                startActivity(Intent.createChooser(intent, "Share image using"));
            }
        }
    };


    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        public void onClick(View view) {
            // Playback stops while the dialog is open, and answering No leaves the video paused.
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
            }

            // A fresh dialog is built on every delete tap, with no title bar and a transparent
            // window background, so only the layout's own panel shows.
            final Dialog dialog = new Dialog(DisplayVideo.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.deletedialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView btnno = dialog.findViewById(R.id.btnno);
            ImageView btnyes = dialog.findViewById(R.id.btnyes);
            LinearLayout parent = dialog.findViewById(R.id.mainpop);
            TextView txtRate = dialog.findViewById(R.id.text);
            Typeface fontFace1 = Typeface.createFromAsset(DisplayVideo.this.getAssets(), "MontserratAlternates-Regular.ttf");
            txtRate.setTypeface(fontFace1);

            // Button sizes scale from a 1080x1920 reference. On a 720x1280 screen, 720*305/1080 =
            // 203 px wide and 1280*122/1920 = 81 px high.
            int width1 = (getResources().getDisplayMetrics().widthPixels * 305) / 1080;
            int height1 = (getResources().getDisplayMetrics().heightPixels * 122) / 1920;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width1, height1);
            params.gravity = Gravity.CENTER;
            btnyes.setLayoutParams(params);
            btnno.setLayoutParams(params);
            int div = (100);
            // The panel's width is widthPixels times (ScreenUtils.getScreenWidth() - 100), divided
            // by 1080 using integer division.
            int mar = ScreenUtils.getScreenWidth() - div;
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * mar) / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            parent.setLayoutParams(params1);
            btnyes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    File file = new File(videoPath);
                    // The file is removed first, then any MediaStore video row whose _data column
                    // equals the path. Failures are swallowed, and a missing file skips both
                    // steps.
                    if (file.exists()) {
                        try {
                            file.delete();
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{videoPath});
                        } catch (Exception e) {
                        }
                    }
                    // HomeActivity opens 2000 ms later whether or not anything was deleted.
                    handler.postDelayed(goHomeRunnable, 2000);

                    dialog.dismiss();
                }
            });
            btnno.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    Runnable goHomeRunnable = new Runnable() {
        public void run() {
            // Clears any other pending post of itself, then opens HomeActivity with NEW_TASK and
            // CLEAR_TOP; this activity is not finished here.
            handler.removeCallbacks(goHomeRunnable);
            Intent intent = new Intent(DisplayVideo.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };


    private void loadNativeAd() {
        // The ad loads asynchronously and only onAdLoaded acts, so on an error nothing is added to
        // the container.
        NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                showNativeAd(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        nativeAd.loadAd();
    }

    public void showNativeAd(NativeAd nativeAd) {

        // Unregistering first drops any views already bound to this ad before new ones are
        // registered below.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated against nativeAdLayout for its layout params but added by hand, since
        // attachToRoot is false.
        LinearLayout adcontianer = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, nativeAdLayout, false);
        nativeAdLayout.addView(adcontianer);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The ad-choices container is looked up in the activity's view tree, which now includes
        // the inflated ad layout. It is emptied before the options view goes in at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adcontianer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adcontianer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adcontianer.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adcontianer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adcontianer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdBody = adcontianer.findViewById(R.id.native_ad_body);
        nativeAdBody.setText(nativeAd.getAdBodyText());
        TextView nativeAdSocialContext1 = adcontianer.findViewById(R.id.native_ad_social_context);
        nativeAdSocialContext1.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button stays in the layout but is invisible, so it keeps
        // its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and call-to-action button are made clickable; the media and icon views
        // are passed separately.
        nativeAd.registerViewForInteraction(adcontianer, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    public void onBackPressed() {
        // ScreenUtils.showRateDialog allows the rate dialog once: the flag is cleared before the
        // dialog shows, so later back presses take the ad path. super.onBackPressed is never
        // called, so back never simply closes this screen.
        if (ScreenUtils.showRateDialog) {
            ScreenUtils.showRateDialog = false;
            Dialog dialog = new Dialog(DisplayVideo.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ratedialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView btnno = dialog.findViewById(R.id.btnno1);
            ImageView btnyes = dialog.findViewById(R.id.btnyes1);
            LinearLayout parent = dialog.findViewById(R.id.mainpop);
            TextView txtRate = dialog.findViewById(R.id.text);

            // The rate dialog buttons use the same 1080x1920 scaling with 296x135, so a 720x1280
            // screen gives 197x90 px.
            int width2 = (getResources().getDisplayMetrics().widthPixels * 296) / 1080;
            int height2 = (getResources().getDisplayMetrics().heightPixels * 135) / 1920;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width2, height2);
            param.gravity = Gravity.CENTER;
            btnyes.setLayoutParams(param);
            btnno.setLayoutParams(param);
            int div = (100);
            int mar = ScreenUtils.getScreenWidth() - div;
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * mar) / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            parent.setLayoutParams(params1);
            btnyes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        // The market scheme opens the store app. When no activity handles it, the
                        // web page for the same package opens instead.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();
                }
            });
            btnno.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // CLEAR_TOP brings an existing HomeActivity forward by finishing the
                    // activities above it, and finish() closes this screen either way.
                    Intent i = new Intent(DisplayVideo.this, HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // The home navigation is passed to AdManager's showAd as a callback, so it runs
            // whenever that code invokes it.
            AdManager.getInstance().showAd(this, () -> {
                Intent i = new Intent(DisplayVideo.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            });

        }
    }
}
