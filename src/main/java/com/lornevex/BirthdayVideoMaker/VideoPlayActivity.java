/*
 * Plays one saved video from a path passed in the launching intent, with a seek bar, elapsed and
 * total time labels and play/pause controls, and offers sharing and deletion of that file.
 * onCreate wires the views, starts loading a native ad into its container and sets up the
 * VideoView listeners. While the video plays, a Runnable reposts itself every 100 ms on the shared
 * main-thread Handler and pushes the position to the seek bar. Pause, completion, error and back
 * navigation each remove that Runnable. Back navigation and a confirmed delete both end by opening
 * the video list with NEW_TASK and CLEAR_TOP flags.
 */
package com.lornevex.BirthdayVideoMaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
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

public class VideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	Context context;

	RelativeLayout toolbarLayout, videoContainer, titleLayout;
	ImageView backButton, nextButton, deleteButton, previewButton,
			playPauseButton;
	SeekBar seekBar;
	TextView seekLeftText, seekRightText, toolbarTitle;
	VideoView videoView;
	LinearLayout progressLayout;

	/**
	 * File path read from the "videourl" extra; used for playback, for sharing and in the delete
	 * query.
	 */
	String videoPath;
	boolean prepared;
	NativeAdLayout adLayout;
	FrameLayout exitLayout;

	/**
	 * Created while the activity is built, so progressUpdater and exitRunnable run on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler();
	/**
	 * Length in milliseconds from the prepared MediaPlayer. It is also the seek bar maximum, so
	 * seek bar progress and seekTo positions share one millisecond scale.
	 */
	int duration = 0;

	/**
	 * Looks up the controls and attaches click listeners; must run before resizeLayouts and
	 * initVideoPlayer, which use these fields.
	 */
	private void initViews() {

		toolbarLayout = findViewById(R.id.layoutToolbar);

		backButton = findViewById(R.id.ivBtnBack);
		backButton.setOnClickListener(backClickListener);

		nextButton = findViewById(R.id.ivBtnNext);
		nextButton.setOnClickListener(shareClickListener);

		deleteButton = findViewById(R.id.imgDeleteVideo);
		deleteButton.setOnClickListener(deleteClickListener);

		videoContainer = findViewById(R.id.VideoViewRelative);

		videoView = findViewById(R.id.vvScreen);

		previewButton = findViewById(R.id.ivBtnPreview);
		// Tapping anywhere in the video area toggles playback, the same as either of the two
		// buttons.
		videoContainer.setOnClickListener(playPauseListener);
		previewButton.setOnClickListener(playPauseListener);

		playPauseButton = findViewById(R.id.ivBtnPreview22);


		seekBar = findViewById(R.id.seekVideo);
		// The activity itself receives seek bar changes through onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this);

		playPauseButton.setOnClickListener(playPauseListener);
		seekLeftText = findViewById(R.id.tvSeekLeft);
		seekRightText = findViewById(R.id.tvSeekRight);

		titleLayout = findViewById(R.id.r2222);
		toolbarTitle = findViewById(R.id.toolbar_title);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"MontserratAlternates-Regular.ttf");
		toolbarTitle.setTypeface(typeface);
	}

	@SuppressLint("NewApi")
	public static String formatTime(long millis) {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS
				.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(millis)));
	}

	private void initVideoPlayer() {
		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Shows the video 100 ms in while the seek bar and left label read zero; playback
				// only starts when playPauseListener calls start().
				videoView.seekTo(100);
				previewButton.setImageResource(android.R.drawable.ic_media_play);
				playPauseButton.setImageResource(android.R.drawable.ic_media_play);

				seekBar.setProgress(0);
				seekLeftText.setText("00:00");
				duration = mp.getDuration();
				// From here on, seek bar progress values are milliseconds.
				seekBar.setMax(duration);
				try {
					seekRightText.setText(""
							+ VideoPlayActivity.formatTime(duration));
				} catch (Exception e) {

				}
				prepared = true;
			}
		});

		// Handle Video player prepare or play error.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				Toast.makeText(context, "Video Player Supporting issue.",
						Toast.LENGTH_SHORT).show();
				try {
					handler.removeCallbacks(progressUpdater);
				} catch (Exception e) {

				}
				// Returning true tells MediaPlayer the error is handled, so the completion
				// listener is not called afterwards.
				return true;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restores the same state as after prepare: 100 ms in, play icons shown, seek bar
				// at zero and the updater stopped.
				videoView.seekTo(100);
				previewButton.setVisibility(View.VISIBLE);
				previewButton
						.setImageResource(android.R.drawable.ic_media_play);

				playPauseButton.setImageResource(android.R.drawable.ic_media_play);

				seekBar.setProgress(0);
				seekLeftText.setText("00:00");
				handler.removeCallbacks(progressUpdater);
			}
		});

	}

	/**
	 * Loads a native ad asynchronously and renders it only on a successful load; errors leave the
	 * container empty. Relies on adLayout already being assigned, as onCreate does.
	 */
	private void loadNativeAd() {
		final NativeAd nativeAd = new NativeAd(getApplicationContext(),
				getString(R.string.native_ad_unit_Idfb));
		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				populateNativeAd(nativeAd);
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

	/**
	 * Scales the toolbar and back button by ratios over 1080 for width and 1920 for height, using
	 * integer arithmetic. A 1280 px tall screen gives the toolbar 1280*177/1920 = 118 px of height
	 * at full width. A 720 px wide screen gives the back button 720*90/1080 = 60 px.
	 */
	void resizeLayouts() {
		LinearLayout.LayoutParams toolBarLayoutLayoutParmas = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels
						* 1080 / 1080,
				getResources().getDisplayMetrics().heightPixels
						* 177 / 1920);
		toolbarLayout.setLayoutParams(toolBarLayoutLayoutParmas);

		RelativeLayout.LayoutParams backButtonParam = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 90
						/ 1080,
				getResources().getDisplayMetrics().heightPixels * 90 / 1920);
		backButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		backButtonParam.leftMargin = 32;
		backButton.setLayoutParams(backButtonParam);

	}

	/**
	 * Inflates the ad layout into adLayout and adds the ad options view. It fills the title, body,
	 * social context, sponsored label and call-to-action text, then registers the views for clicks
	 * and impressions.
	 */
	public void populateNativeAd(NativeAd nativeAd) {

		// Detaches any earlier registration before the ad is bound to the new layout.
		nativeAd.unregisterView();

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		LinearLayout adView = (LinearLayout) inflater.inflate(
				R.layout.fbnative_ad, adLayout, false);
		adLayout.addView(adView);

		// Looked up from the activity root, not from adView. adView was added to adLayout just
		// above, so views inside it can be reached this way.
		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(
				getApplicationContext(), nativeAd, adLayout);
		// Cleared first so that repeated calls leave a single options view.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		AdIconView nativeAdIcon = adView
				.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adView
				.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = adView
				.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = adView
				.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = adView
				.findViewById(R.id.native_ad_call_to_action);

		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		TextView nativeAdBody = adView
				.findViewById(R.id.native_ad_body);
		nativeAdBody.setText(nativeAd.getAdBodyText());
		TextView nativeAdSocialContext1 = adView
				.findViewById(R.id.native_ad_social_context);
		nativeAdSocialContext1.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction
				.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE
						: View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());

		// Only the title and the call-to-action button are made clickable; the media view and icon
		// are passed separately.
		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon,
				clickableViews);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 99, whatever its resultCode, returns to HomeActivity and
		// clears the activities above it.
		if (requestCode == 99) {
			Intent intent = new Intent(VideoPlayActivity.this,
					HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Navigation happens only inside onAdClosed, so leaving this screen depends on AdManager
		// invoking that callback.
		AdManager.getInstance().showAd(VideoPlayActivity.this, new AdManager.AdCallback() {
			@Override
			public void onAdClosed() {
				try {
					handler.removeCallbacks(progressUpdater);
				} catch (Exception e) {

				}
				Intent intent = new Intent(VideoPlayActivity.this,
						MyVideoList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Playback is paused and suspended only if it is playing at this moment.
				if (videoView != null && videoView.isPlaying()) {
					videoView.pause();
					videoView.suspend();
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("", "==Video View ==");
		// Keeps the display awake while this screen exists; onDestroy clears the flag.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoPath = getIntent().getStringExtra("videourl");
		setContentView(R.layout.playvideo_activity);
		progressLayout = findViewById(R.id.pd1);
		context = this;
		exitLayout = findViewById(R.id.llexit);
		// adLayout must be assigned before loadNativeAd, whose load callback adds the ad view into
		// it.
		adLayout = findViewById(R.id.native_ad_container);
		adLayout.setVisibility(View.VISIBLE);
		loadNativeAd();
		// Order matters here: resizeLayouts and initVideoPlayer use views found by initViews.
		initViews();
		resizeLayouts();
		placeholder();
		initVideoPlayer();

	}

	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Update the video progress.
		if (fromUser) {
			videoView.seekTo(progress);
			try {
				seekLeftText.setText("" + formatTime(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void placeholder() {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	ShareClickListener shareClickListener = new ShareClickListener();

	private class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("", "==== share_chnage ====");
			{
				File videoFile = new File(videoPath);

				// Above LOLLIPOP, the share uses a content URI from FileProvider. The authority
				// string must match a provider declared for the app, or getUriForFile throws
				// IllegalArgumentException. Older levels share a plain file URI.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					Intent sharingIntent = new Intent("android.intent.action.SEND");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, " "+getResources().getString(R.string.app_name)+" using this link and make beautiful video: " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());

					Uri videoUri = FileProvider.getUriForFile(context, "com.lornevex"+".BirthdayVideoMaker.provider",videoFile);
					// The generic video MIME type lets any app that accepts video appear in the
					// chooser.
					sharingIntent.setType("video/*");

					sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
					context.startActivity(Intent.createChooser(sharingIntent, "Share video using"));
				}else {
					Intent sharingIntent = new Intent("android.intent.action.SEND");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, " "+getResources().getString(R.string.app_name)+" using this link and make beautiful video: " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());

					Uri videoUri =Uri.fromFile(videoFile);
					sharingIntent.setType("video/*");

					sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
					context.startActivity(Intent.createChooser(sharingIntent, "Share video using"));
				}
				return;
			}
		}
	}

	DeleteClickListener deleteClickListener = new DeleteClickListener();

	private class DeleteClickListener implements View.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Pauses before the confirmation dialog so the video does not keep playing behind it.
			// The progress updater then stops on its next run, because isPlaying is false.
			if(videoView!=null && videoView.isPlaying()){
				videoView.pause();
				previewButton
						.setImageResource(android.R.drawable.ic_media_play);
				playPauseButton
						.setImageResource(android.R.drawable.ic_media_play);
			}
			final Dialog dialog = new Dialog(VideoPlayActivity.this);
			dialog.setContentView(R.layout.deletedialog);

			ImageView btnno = dialog.findViewById(R.id.btnno);
			ImageView btnyes = dialog.findViewById(R.id.btnyes);

			// The yes and no buttons share one size: 305/1080 of screen width and 122/1920 of
			// height. For example, 720 px wide gives 720*305/1080 = 203 px.
			LinearLayout.LayoutParams yesNoLayoutParmas = new LinearLayout.LayoutParams(
					305 * getResources().getDisplayMetrics().widthPixels / 1080,
					122 * getResources().getDisplayMetrics().heightPixels / 1920);
			yesNoLayoutParmas.gravity = Gravity.CENTER;
			btnyes.setLayoutParams(yesNoLayoutParmas);
			btnno.setLayoutParams(yesNoLayoutParmas);

			LinearLayout popUp = dialog.findViewById(R.id.mainpop);
			// Popup width is (ScreenUtils width - 100) scaled by widthPixels/1080; when both
			// widths are 1080 px that is 980 px.
			int firstContainerWidth = ScreenUtils.getScreenWidth() - 100;
			FrameLayout.LayoutParams dialogLayoutParmas = new FrameLayout.LayoutParams(
					firstContainerWidth
							* getResources().getDisplayMetrics().widthPixels
							/ 1080,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			dialogLayoutParmas.gravity = Gravity.CENTER;
			popUp.setLayoutParams(dialogLayoutParmas);

			final TextView text = dialog.findViewById(R.id.text);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"MontserratAlternates-Regular.ttf");
			text.setTypeface(typeface);

			btnyes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							// Deletes the file, then removes media store rows whose data column
							// equals videoPath. Exceptions are ignored, and the exit below is
							// scheduled whether or not the file existed or was deleted.
							final File file = new File(videoPath);
							if (file.exists()) {
								try {
									file.delete();
									getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
											MediaStore.Images.Media.DATA + "=?",
											new String[] { videoPath });
								} catch (Exception e) {

								}
							}
							// Opens the video list after a 2000 ms delay.
							VideoPlayActivity.this.handler.postDelayed(
									VideoPlayActivity.this.exitRunnable, 2000);
							dialog.dismiss();
						}
			});

			btnno.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Starting playback hides the centre preview button and posts progressUpdater after 100 ms.
	 * Pausing removes the updater and shows the button again.
	 */
	View.OnClickListener playPauseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
					previewButton.setVisibility(View.VISIBLE);
					previewButton
							.setImageResource(android.R.drawable.ic_media_play);
					playPauseButton
							.setImageResource(android.R.drawable.ic_media_play);
					handler.removeCallbacks(progressUpdater);
				} else {
					videoView.start();
					previewButton.setVisibility(View.GONE);
					playPauseButton
							.setImageResource(android.R.drawable.ic_media_pause);
					handler.postDelayed(progressUpdater, 100);
				}
			}
		}
	};

	/**
	 * Copies the current position in milliseconds to the seek bar and the left label, then reposts
	 * itself after 100 ms. Once the video is no longer playing, it stops rescheduling.
	 */
	Runnable progressUpdater = new Runnable() {
		public void run() {
			if (videoView != null && videoView.isPlaying()) {
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				try {
					seekLeftText.setText("" + formatTime(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(progressUpdater, 100);
			}
		}
	};

	/**
	 * First drops any other pending post of itself, then opens MyVideoList with NEW_TASK and
	 * CLEAR_TOP.
	 */
	Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			VideoPlayActivity.this.handler
					.removeCallbacks(VideoPlayActivity.this.exitRunnable);
			Intent intent = new Intent(VideoPlayActivity.this, MyVideoList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			VideoPlayActivity.this.startActivity(intent);
		}
	};
}
