/*
 * Plays a chosen video in a square as wide as the screen and lets the user layer stickers, text
 * bitmaps and a frame over it, then renders the video, a GIF effect and a picture of the sticker
 * layer into a new MP4 using FFmpeg-style arguments. onCreate reads the "path" and "duration"
 * extras and starts FetchGifListTask, which fills gifUrls. An effect picked in EffectActivity
 * (request 222) is downloaded by DownloadGifTask into gifFile and previewed. Done saves the
 * sticker layer to imageFile, then either exports straight away with gifFile or first downloads a
 * GIF and exports when that finishes. The static selectedBitmap carries each bitmap from
 * loadSticker, loadFrame or the text screen into addSticker, and EffectActivity.selectedEffect,
 * reset to -1 in onCreate, tells whether an effect has been picked.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.BirthdayVideoMaker.AddTextActivity;
import com.lornevex.BirthdayVideoMaker.AdManager;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.ImageEditor;
import com.lornevex.BirthdayVideoMaker.R;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class VideoEffect extends Activity {
    /**
     * Stacking order of the stickers added to stickerContainer; onMoveToTop moves a touched
     * sticker to the end of this list.
     */
    private ArrayList<View> stickerViews;
    FrameLayout stickerContainer;
    /**
     * Path of the GIF passed to the export as its second input; it is set just before each
     * exportVideo call.
     */
    String overlayPath;
    String videoPath;
    String imagePath;
    StickerView currentSticker;
    File imageFile;
    ImageView btnText;
    ImageView btnSticker, btnFrame;
    ImageView imgFrame;
    /**
     * Static hand-off slot: it is filled by loadSticker, loadFrame or onActivityResult, and
     * addSticker reads it.
     */
    public static Bitmap selectedBitmap;
    int screenWidth;
    RecyclerView stickerRecycler, frameRecycler;
    ArrayList<StickerView> stickers = new ArrayList<>();
    StickerAdapter2 stickerAdapter;
    FrameAdapter frameAdapter;
    RecyclerView.LayoutManager stickerLayoutManager, frameLayoutManager;
    TextView txtPreview;
    /**
     * Source video path from the "path" extra; it is the first export input, and Done refuses to
     * run while it is null.
     */
    String inputPath;
    Dialog progressDialog;
    TextView progressTitle, progressPercent;
    private NativeAd nativeAd;
    /**
     * Full GIF URLs in list order; gifIndex and EffectActivity.selectedEffect are positions in
     * this list.
     */
    private ArrayList<String> gifUrls = new ArrayList<>(0);
    int gifIndex = 0;
    /**
     * Last GIF downloaded to the end by DownloadGifTask; it stays set across later downloads and
     * is what Done exports once an effect is picked.
     */
    File gifFile;
    RelativeLayout progressLayout;
    ImageView btnDone, btnBack, btnEffects;
    RelativeLayout mainLayout;
    VideoView videoView;
    GifImageView gifView;
    /**
     * Asset file names listed when the sticker or frame button is clicked; the positions given to
     * loadSticker and loadFrame index into these arrays.
     */
    String[] stickerNames = null;
    String[] frameNames = null;
    /**
     * Output length in whole seconds: first the "duration" extra cut to int, then replaced in
     * onPrepared by the player's length divided by 1000, so 12,345 ms gives 12.
     */
    int duration;

    /**
     * Wraps selectedBitmap in a new StickerView, adds it to both the container and stickerViews,
     * and makes it the sticker being edited; selectedBitmap must be set before this call.
     */
    private void addSticker() {
        final StickerView sticker = new StickerView(this);
        sticker.setImageBitmap(selectedBitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onActivate(StickerView stickerView) {
                // Only one sticker shows its edit state at a time: the previous one is turned off
                // before the touched one becomes current.
                VideoEffect.this.currentSticker.setInEdit(false);
                VideoEffect.this.currentSticker = stickerView;
                VideoEffect.this.currentSticker.setInEdit(true);
            }

            @Override
            public void onMoveToTop(StickerView stickerView) {
                // Move the touched sticker to the end of the list
                int position = VideoEffect.this.stickerViews.indexOf(stickerView);
                // If the touched sticker is already last, nothing happens. In a list of 3 with the
                // touched one at index 0, it is removed and re-added at index 2, the size after
                // removal. Only the list order changes here.
                if (position != VideoEffect.this.stickerViews.size() - 1) {
                    View top = VideoEffect.this.stickerViews.remove(position);
                    VideoEffect.this.stickerViews.add(VideoEffect.this.stickerViews.size(), top);
                }
            }

            @Override
            public void onDelete() {
                // A deleted sticker leaves both stickerViews and the container, so it is no longer
                // drawn or captured.
                VideoEffect.this.stickerViews.remove(sticker);
                VideoEffect.this.stickerContainer.removeView(sticker);
            }
        });
        // The sticker fills the container and is centred in it.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.addView(sticker, param);
        stickerViews.add(sticker);
        // setActiveSticker runs first so that currentSticker is already the new sticker when it is
        // added to stickers.
        setActiveSticker(sticker);
        stickers.add(currentSticker);
    }

    /**
     * The output goes to a folder named by R.string.app_name1 under external storage, as
     * video_<current millis>.mp4. It needs inputPath, overlayPath and imageFile all set, so
     * saveImage must run before it.
     */
    private void exportVideo() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";
        File dir = new File(path + getString(R.string.app_name1));
        dir.mkdirs();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        videoPath = new File(dir, fileName).getAbsolutePath();
        imagePath = imageFile.getAbsolutePath();
        // Overlay the effect GIF and the captured sticker layer on the source video
        List<String> cmd = new ArrayList<>();
        // -y lets FFmpeg overwrite an existing output file without asking.
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(inputPath);
        // -ignore_loop 0 makes the GIF input follow the file's own loop setting, so it can repeat
        // across the video instead of playing once.
        cmd.add("-ignore_loop");
        cmd.add("0");
        cmd.add("-i");
        cmd.add(overlayPath);
        cmd.add("-i");
        cmd.add(imagePath);
        cmd.add("-filter_complex");
        // Each of the three inputs is scaled to 400x400 with a sample aspect ratio of 1. The GIF
        // is then overlaid on the video at 0,0, and the captured sticker PNG on top of that. The
        // result stacks as video, then GIF, then stickers.
        cmd.add("[0]scale=400:400,setsar=1[0_scalled];[1]scale=400:400,setsar=1[1_scalled];[2]scale=400:400,setsar=1[2_scalled];" + "[0_scalled][1_scalled]overlay=0:0[a1];[a1][2_scalled]overlay=0:0");
        cmd.add("-c:v");
        cmd.add("libx264");
        // -t caps the output at duration whole seconds, which also ends the looping GIF input.
        cmd.add("-t");
        cmd.add(String.valueOf(duration));
        // yuv420p is the pixel format most H.264 players can decode.
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add(videoPath);
        // onStart shows progressLayout, which makes onBackPressed ignore the back key, and loads a
        // native ad into it. onStop and onFailure hide it again.
        FfmpegCommandTask ffmpegCommandTask = new FfmpegCommandTask(this, cmd.toArray(new String[0]), new FfmpegListener() {
            @Override
            public void onStop() {
                Log.e("FFMPEG", "onStop");
                VideoEffect.this.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage) {
                VideoEffect.this.progressLayout.setVisibility(View.GONE);
                Log.e("FFMPEG", "onError");
            }

            @Override
            public void onSuccess() {
                // The new file is handed to the media scanner, and after a 50 ms delay an ad is
                // requested; DisplayVideo opens with the output path only from the ad's close
                // callback.
                notifyMediaScanner(videoPath, VideoEffect.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AdManager.getInstance().showAd(VideoEffect.this, new AdManager.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(VideoEffect.this, DisplayVideo.class);
                                intent.putExtra("video_path", videoPath);
                                startActivity(intent);
                            }
                        });
                    }
                }, 50);

            }

            @Override
            public void onStart() {
                loadNativeAd();
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.bringToFront();
            }
        });
        ffmpegCommandTask.execute();
    }

    /**
     * Returns true as soon as any network of type WIFI or MOBILE reports it is connected; networks
     * of other types never count.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                return true;
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call creates a new NativeAd and replaces the field. Load errors are ignored, and only a
     * successful load fills the ad container.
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

    private void setActiveSticker(final StickerView sticker) {
        // The null check covers the first sticker, when nothing is being edited yet.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Writes the bitmap as a PNG named Image-<millis>.png in a folder named by R.string.app_name
     * and stores the file in imageFile for exportVideo. A failed write is only printed, and
     * imageFile still points at the file.
     */
    public void saveImage(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";
        File dir = new File(path + getString(R.string.app_name));
        dir.mkdirs();
        // Scaling to the bitmap's own width and height keeps its size unchanged.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        String fileName = "Image-" + System.currentTimeMillis() + ".png";
        imageFile = new File(dir, fileName);
        // Names carry the current millis, so an existing file is replaced only when two saves land
        // in the same millisecond.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            resized.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resizes stickerContainer to the video view's current size, centred, then renders the given
     * layout through its drawing cache. The cache is left enabled afterwards.
     */
    public Bitmap captureLayout(FrameLayout layout) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(videoView.getWidth(), videoView.getHeight());
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(param);
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        layout.getDrawingCache();
        return Bitmap.createBitmap(layout.getDrawingCache(true));
    }

    public void loadSticker(int position) {
        // Cleared first, so if the asset can't be opened or decoded, addSticker receives null.
        selectedBitmap = null;
        try (InputStream istr = getAssets().open("sticker/" + stickerNames[position])) {
            selectedBitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        addSticker();
    }

    /**
     * Entry 0 of frameNames means "no frame": it clears both the frame view and selectedBitmap.
     * Any other position decodes assets/frames/<name> and shows it in imgFrame.
     */
    public void loadFrame(int position) {
        InputStream istr = null;
        try {
            istr = getAssets().open("frames/" + frameNames[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (position == 0) {
            selectedBitmap = null;
            imgFrame.setImageBitmap(null);
        } else {
            selectedBitmap = BitmapFactory.decodeStream(istr);
            imgFrame.setImageBitmap(selectedBitmap);
        }
    }

    /**
     * Downloads the URL passed as the first argument into LoveGif/videogif<millis>.gif under
     * external storage, showing progress in the non-cancelable dialog. onPostExecute then either
     * exports or previews the result.
     */
    class DownloadGifTask
            extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressTitle.setText("Applying Effect...");
            progressPercent.setText("0 %");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength gives -1 when the server sends no length, which the progress
                // check below relies on.
                int lenghtOfFile = conection.getContentLength();
                File outputdir = new File(Environment.getExternalStorageDirectory() + "/LoveGif");
                // mkdir creates only this last folder level, inside the external storage root.
                if (!outputdir.exists()) {
                    outputdir.mkdir();
                }
                File file = new File(outputdir, "videogif" + System.currentTimeMillis() + ".gif");
                try (InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The total is a long, so total * 100 cannot overflow for large files. For
                        // example, 250,000 of 1,000,000 bytes gives 25. Without a length (-1)
                        // no percentage is shown.
                        if (lenghtOfFile > 0) {
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // Only a download read to its end becomes gifFile.
                gifFile = file;
            } catch (Exception e) {
                Log.e("Error: ", "" + e);
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // The published value is already an integer string; it is parsed and shown with a
            // percent sign.
            progressPercent.setText(Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            // A value of -1 means the download was started by Done before any effect was picked,
            // so it goes straight to export. Otherwise it came from an effect choice and is only
            // previewed, and Done exports gifFile later.
            if (EffectActivity.selectedEffect == -1) {
                if (gifFile != null) {
                    overlayPath = gifFile.getPath();
                    exportVideo();
                } else {
                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }
            } else {
                if (gifFile != null) {
                    showGif(gifFile);
                }
            }
        }

    }

    /**
     * Loads the downloaded GIF from its local path into gifView, showing the loader drawable until
     * it is ready and caching it with CacheStrategy.ALL.
     */
    public void showGif(File gifFile) {
        DrawableRequest builder = ImageRequests.with(VideoEffect.this).loadPath(gifFile.getAbsolutePath());
        builder.thumbnail(ImageRequests.with(VideoEffect.this).loadResource(R.drawable.loadermain));
        builder.cacheStrategy(CacheStrategy.ALL);
        builder.applyOptions();
        builder.into(gifView);
    }

    /**
     * Fetches the GIF list from ApiConfig.gifListUrl with a GET and turns it into full URLs in
     * gifUrls. Each failure returns an error text instead of JSON.
     */
    private class FetchGifListTask extends AsyncTask<String, String, String> {

        URL url = null;
        HttpURLConnection connection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(ApiConfig.gifListUrl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return e1.toString();
            }

            try {
                connection = (HttpURLConnection) url.openConnection();
                // The connect timeout is 10 seconds and the read timeout 15 seconds, both in
                // milliseconds.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

            } catch (IOException e1) {
                e1.printStackTrace();
                return e1.toString();
            }

            try {
                int response_code = connection.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    //Read Response
                    InputStream input = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators; this still parses as JSON, because
                    // newlines between JSON tokens are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // The finally block runs after each return value above is computed, so the
                // connection is closed on success, on a non-200 reply and on a read error.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            List<GifItem> gifItems = new ArrayList<>();
            try {
                // Non-JSON results such as "unsuccessful" or an exception text throw a
                // JSONException here, and its text is shown as a toast.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    GifItem gifItem = new GifItem();
                    // Each array entry must be an object with a "gif" string; a missing key throws
                    // and stops the whole parse.
                    gifItem.gif = object.getString("gif");
                    gifItems.add(gifItem);
                }
                for (int i = 0; i < gifItems.size(); i++) {
                    // Each name is prefixed with ApiConfig.baseUrl. The list is only appended to,
                    // and it is filled once per onCreate.
                    gifUrls.add(ApiConfig.baseUrl + gifItems.get(i).gif);
                }
                // Before any effect is picked, the first URL is previewed; it matches index 0,
                // which Done downloads while gifIndex is still 0.
                if (EffectActivity.selectedEffect == -1) {
                    if (gifUrls.size() > 0) {
                        DrawableRequest builder = ImageRequests.with(VideoEffect.this).loadPath(gifUrls.get(0));
                        builder.thumbnail(ImageRequests.with(VideoEffect.this).loadResource(R.drawable.loadermain));
                        builder.cacheStrategy(CacheStrategy.ALL);
                        builder.applyOptions();
                        builder.into(gifView);
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(VideoEffect.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Binds the loaded ad to a freshly inflated fbnative_ad layout. The old view is unregistered
     * and both containers are cleared first, so repeated loads replace the ad instead of stacking.
     */
    public void populateNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.videoeffect);
        // Reset so that an effect picked in an earlier session does not carry over into this one.
        EffectActivity.selectedEffect = -1;
        // Keeps the screen on while the video plays and the export runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gifView = findViewById(R.id.dancer);
        mainLayout = findViewById(R.id.mainrl);
        btnEffects = findViewById(R.id.btneffects1);
        btnBack = findViewById(R.id.bck);
        btnDone = findViewById(R.id.btndone);
        progressLayout = findViewById(R.id.rl_prog);
        btnText = findViewById(R.id.btn_text);
        btnSticker = findViewById(R.id.btn_sticker);
        btnFrame = findViewById(R.id.btn_frame);
        imgFrame = findViewById(R.id.imgframe);
        stickerRecycler = findViewById(R.id.recycler_view_sticker);
        frameRecycler = findViewById(R.id.recycler_view_frame);
        stickerRecycler.setHasFixedSize(true);
        frameRecycler.setHasFixedSize(true);
        stickerLayoutManager = new LinearLayoutManager(VideoEffect.this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        frameLayoutManager = new LinearLayoutManager(VideoEffect.this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        stickerContainer = findViewById(R.id.fl);
        stickerContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
            }
        });
        stickerViews = new ArrayList<>();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        progressDialog = new Dialog(VideoEffect.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressTitle = progressDialog.findViewById(com.yalantis.ucrop.R.id.text);
        progressPercent = progressDialog.findViewById(R.id.txtperc);
        Typeface typefacet = Typeface.createFromAsset(getAssets(),
                "MontserratAlternates-Regular.ttf");
        progressTitle.setTypeface(typefacet);
        progressPercent.setTypeface(typefacet);
        // Popup width: with 720 from ScreenUtils.getScreenWidth() on a 720-pixel display, popwidth
        // is 620 and widthpop is 720 * 620 / 1080 = 413. With 1080, it is 980.
        int popwidth = ScreenUtils.getScreenWidth() - 100;
        LinearLayout popup = progressDialog.findViewById(R.id.mainpop);
        int widthpop = (getResources().getDisplayMetrics().widthPixels * popwidth) / 1080;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(widthpop, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        popup.setLayoutParams(param);

        // screenWidth equals widthPixels: a square as wide as the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        params.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(params);
        videoView = findViewById(R.id.vv);
        // getExtras() must be non-null: the starting Intent has to carry "path" and a long
        // "duration".
        inputPath = getIntent().getExtras().getString("path");
        duration = (int) getIntent().getExtras().getLong("duration");
        txtPreview = findViewById(R.id.txt);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "MontserratAlternates-Regular.ttf");
        txtPreview.setTypeface(typeface);
        videoView.setVideoPath(inputPath);
        videoView.requestFocus();
        videoView.start();

        // The video and GIF views share the same screen-wide square, so the GIF preview exactly
        // covers the video.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params3);
        gifView.setLayoutParams(params3);

        // Restarting on completion keeps playback going; the prepared listener also turns on
        // looping.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Whole seconds, truncated; this value is what exportVideo passes to -t.
                duration = mp.getDuration() / 1000;
                mp.setLooping(true);
                videoView.seekTo(0);

            }
        });
        // Button size is scaled from a 1080x1920 design of 194x161. On a 720x1280 screen it is
        // 129x107.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 194) / 1080, (getResources().getDisplayMetrics().heightPixels * 161) / 1920);
        params2.gravity = Gravity.CENTER;
        btnEffects.setLayoutParams(params2);
        btnText.setLayoutParams(params2);
        btnSticker.setLayoutParams(params2);
        btnFrame.setLayoutParams(params2);
        // The list is fetched only when online. Offline, gifUrls stays empty and Done only shows
        // "Wait...".
        if (hasInternetConnection()) {
            new FetchGifListTask().execute();
        }
        else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        btnEffects.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(VideoEffect.this, EffectActivity.class);
                // Request codes 222 (effects) and 111 (text) are matched in onActivityResult.
                startActivityForResult(intent, 222);
            }
        });

        btnText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(VideoEffect.this, AddTextActivity.class);
                startActivityForResult(intent, 111);

            }
        });

        btnSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each click toggles the sticker list, hides the frame list, re-reads the asset
                // names and rebuilds the adapter.
                if (stickerRecycler.getVisibility() == View.VISIBLE)
                    stickerRecycler.setVisibility(View.GONE);
                else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                }
                frameRecycler.setVisibility(View.GONE);
                try {
                    stickerNames = getAssets().list("sticker");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stickerAdapter = new StickerAdapter2(VideoEffect.this, stickerNames);
                stickerRecycler.setAdapter(stickerAdapter);
            }
        });

        btnFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (frameRecycler.getVisibility() == View.VISIBLE)
                    frameRecycler.setVisibility(View.GONE);
                else {
                    frameRecycler.setVisibility(View.VISIBLE);
                }
                stickerRecycler.setVisibility(View.GONE);
                try {
                    frameNames = getAssets().list("frames");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                frameAdapter = new FrameAdapter(VideoEffect.this, frameNames);
                frameRecycler.setAdapter(frameAdapter);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Editing is turned off before the capture so that the active sticker's edit state
                // is not saved into the image. The capture happens before the video is paused.
                if (inputPath != null) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    saveImage(captureLayout(stickerContainer));
                    if (videoView != null) {
                        videoView.pause();
                    }

                    // With no effect picked, the GIF at gifIndex is downloaded and exported when
                    // that finishes. Otherwise the already downloaded gifFile is exported
                    // directly.
                    if (EffectActivity.selectedEffect == -1) {
                        if (gifUrls.size() > 0) {
                            new DownloadGifTask().execute(gifUrls.get(gifIndex));
                        } else {
                            Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (gifFile != null) {
                            overlayPath = gifFile.getPath();
                            exportVideo();
                        } else {
                            Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please upload a photo", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Asks the media scanner to index the file at the given path.
     */
    private static void notifyMediaScanner(String path, Context context) {
        final Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final File file = new File(path);
        final Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the export's progress layout is showing.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only when a source path was received.
        if (videoView != null && inputPath != null) {
            videoView.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an effect choice, gifIndex takes EffectActivity.selectedEffect, and that GIF is
        // downloaded and previewed, but only when the list is loaded and the index is below its
        // size.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            try {
                gifIndex = EffectActivity.selectedEffect;
                if (gifUrls.size() > 0 && (gifIndex < gifUrls.size())) {
                    new DownloadGifTask().execute(gifUrls.get(gifIndex));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        // The text screen leaves its bitmap in ImageEditor.stickerBitmap; it is added as a sticker.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            selectedBitmap = ImageEditor.stickerBitmap;
            addSticker();
        }
    }
}
