/*
 * Serves as a menu screen with three choices: pick a video from the media store, open
 * MainActivity, or open DjlightMainActivity. A picked video goes from onActivityResult through
 * getRealPathFromUri into convertVideo, which builds an ffmpeg argument list and runs it with
 * FfmpegCommandTask. The task's callbacks show and hide progressLayout; on success they also
 * register the new file with the media scanner and start VideoEffect with its path and duration.
 * Native ads are loaded twice through the shared nativeAd field: once in onCreate for the first
 * container, and again each time encoding starts for the second. onCreate must run before any
 * conversion, because progressLayout is assigned there.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.VideoEffect;
import com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker.DjlightMainActivity;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FfmpegCommandTask;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FfmpegListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SecondActivity extends Activity {
    private NativeAd nativeAd;
    LinearLayout videoButton, imageButton,djVideoButton;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, where the parameter of the
     * same name shadows it, hence this.requestCode there.
     */
    private int requestCode=1;
    /**
     * Set by convertVideo and read later by the listener callbacks, so it always holds the path of
     * the most recently started conversion.
     */
    String outputPath;
    /**
     * Also acts as the busy flag: onBackPressed reads its visibility to decide whether back is
     * allowed.
     */
    RelativeLayout progressLayout;
    TextView titleText;
    long durationSeconds=0;

    /**
     * Builds a unique output path, reads the source duration, then starts the ffmpeg task; the
     * rest of the flow happens in the listener callbacks.
     */
    private void convertVideo(String realPathFromUri) {

        // The output folder sits at the root of external storage and is named by the app_name
        // string. The mkdirs result is ignored, so an existing folder is not an error.
        String resultPath = Environment.getExternalStorageDirectory().getPath() + "/";
        File resultDir = new File(resultPath + getString(R.string.app_name));
        resultDir.mkdirs();

        // The millisecond timestamp gives each run its own file name, so earlier outputs are not
        // overwritten.
        String fileName = "video_temp" + System.currentTimeMillis() + ".mp4";
        File resultFile = new File(resultDir, fileName);
        outputPath = resultFile.getAbsolutePath();

        // create gives null for a file the player cannot open; the duration is then 0.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(realPathFromUri)));
        int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        if (mediaPlayer != null) mediaPlayer.release();
         // Truncates rather than rounds, for example 12900 ms becomes 12 seconds, and an
         // unreadable file gives 0.
         durationSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        // Square 400x400 output: blurred copy of the video as background, original scaled and centered on top
        // One array entry per argument, so a path may hold any character, '&' and spaces too.
        String []cmd={"-y","-i",realPathFromUri,"-filter_complex","[0:v]scale=400:400,setdar=1:1,gblur=sigma=20[bg];[0:v]scale=-1:400[ov];[bg][ov]overlay=(W-w)/2:0[mix]","-map","[mix]","-map","0:a?","-r","25",outputPath};

        // The title view and its font are set up here, so they are applied again on each
        // conversion.
        titleText = findViewById(R.id.txt);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        titleText.setTypeface(typeface);

        FfmpegCommandTask comm=new FfmpegCommandTask(this, cmd, new FfmpegListener() {
            @Override
            public void onSuccess() {
                Log.e("ffmpeg1","SUCCESS with output : ");
                // Broadcasting the scan lets gallery apps list the new file.
                scanMediaFile(outputPath, SecondActivity.this);

                progressLayout.setVisibility(View.GONE);
                // VideoEffect is started 50 ms after the progress layout is hidden, not straight
                // away.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SecondActivity.this, VideoEffect.class);
                        intent.putExtra("path", outputPath);
                        // durationSeconds is a long, so the receiver must read this extra as a
                        // long or it gets the default value.
                        intent.putExtra("duration", durationSeconds);
                        startActivity(intent);
                    }
                }, 50);

            }
            @Override
            public void onFailure(String message) {
                // On failure only the progress layout is hidden; the user stays on this screen and
                // no output path is passed on.
                progressLayout.setVisibility(View.GONE);
                Log.e("ffmpeg1","onError");
            }
            @Override
            public void onStart() {
                Log.e("ffmpeg1","Started command : ffmpeg ");
                // Reassigning nativeAd replaces the reference to the ad loaded in onCreate. This ad
                // fills the second container while encoding runs.
                loadSecondNativeAd();
                // bringToFront keeps the progress layout above its siblings in the RelativeLayout
                // while it is shown.
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.bringToFront();
            }
            @Override
            public void onStop() {
                Log.e("ffmpeg1", "onStop");
                progressLayout.setVisibility(View.GONE);

            }
        });

        comm.execute();


    }

    /**
     * Builds an ad for the unit id in resources and binds it to the first container once loaded;
     * load errors are ignored, so the container just stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Binds the field, not the ad passed to the callback, so it depends on nativeAd
                // still pointing at this ad when loading ends.
                bindAdToContainer(nativeAd);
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
     * Same loading as loadNativeAd, but the loaded ad goes into the second container.
     */
    private void loadSecondNativeAd() {
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                bindAdToSecondContainer(nativeAd);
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
     * Static, taking the context as a parameter, so it does not depend on any activity state.
     */
    private static void scanMediaFile(String path, Context context) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        scanFileIntent.setData(uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the URI. It returns null
     * only when the query gives no cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String path = null; 
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /**
     * Inflates the ad layout into the first container, fills its text fields from the ad and
     * registers it for clicks. The choices container is found through the activity, so it is the
     * first one in the view hierarchy.
     */
    public void bindAdToContainer(NativeAd ad) {
        // Detaches the ad from any views it was registered with before, so it is bound only to the
        // newly inflated view.
        ad.unregisterView();

        NativeAdLayout adContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout ad_view =
                (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);
        adContainer.addView(ad_view);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(getApplicationContext(), ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = ad_view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = ad_view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = ad_view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = ad_view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = ad_view.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = ad_view.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(ad.getAdvertiserName());
        TextView nativeAdBody= ad_view.findViewById(R.id.native_ad_body);
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks; the body and social
        // context do not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                ad_view, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Mirrors bindAdToContainer for the second container, with two differences marked below.
     */
    public void bindAdToSecondContainer(NativeAd ad) {
        ad.unregisterView();

        NativeAdLayout secondAdContainer = findViewById(R.id.native_ad_container1);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout ad_view =
                (LinearLayout) inflater.inflate(R.layout.fbnative_ad, secondAdContainer, false);
        // Each conversion binds a new ad, so the earlier one is removed first.
        secondAdContainer.removeAllViews();
        secondAdContainer.addView(ad_view);
        // The choices container is looked up in this ad's own view; through the activity it would
        // be the first ad's.
        LinearLayout adChoicesContainer = ad_view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(getApplicationContext(), ad, secondAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = ad_view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = ad_view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = ad_view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = ad_view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = ad_view.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = ad_view.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(ad.getAdvertiserName());
        TextView nativeAdBody= ad_view.findViewById(R.id.native_ad_body);
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                ad_view, nativeAdMedia, nativeAdIcon, clickableViews);

    }

  @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            Log.d("what","gale");
            if (data != null) {
                String textPath = getRealPathFromUri(data.getData());
                // Without a cursor there is no path, and nothing to convert.
                if (textPath != null) {
                    Log.d("path",textPath);
                    convertVideo(textPath);
                }
          }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a conversion shows its progress layout; once any callback hides
        // it, back works again.
        if(progressLayout.getVisibility()!= View.VISIBLE){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondactivity);
        // The screen stays on for as long as this activity is visible, which covers long encodes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoButton = findViewById(R.id.btnvid);
        imageButton = findViewById(R.id.btnimg);
        djVideoButton=findViewById(R.id.btndjvid);
        progressLayout=findViewById(R.id.rl_prog);
        loadNativeAd();
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose from external video media; the chosen item's content URI
                // comes back in onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, requestCode);
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SecondActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        djVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SecondActivity.this, DjlightMainActivity.class);
                startActivity(intent);
            }
        });
    }
}
