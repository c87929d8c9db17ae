/*
 * Builds a birthday video from one photo, whose file path arrives in the "videourl" extra. The
 * photo is shown as a screen-wide square, with a GIF effect and a looping mp3 downloaded over HTTP
 * and previewed on top of it. onCreate starts the music download, which plays the track once it is
 * saved, and the GIF list fetch, which fills gifUrls and previews the first entry. Picking an
 * effect in EffectActivity comes back through onActivityResult to DownloadGifTask, which previews
 * the chosen GIF. The done button saves a 720x720 PNG of the photo with saveOverlayImage and then
 * calls createVideo, which reads that file, the GIF and the mp3 into an ffmpeg command and opens
 * DisplayVideo on success. The static EffectActivity.selectedEffect decides whether the done
 * button must first download a GIF (value -1) or can reuse downloadedFile.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.ProgressDialogHolder;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BubbleSeekbar.BubbleSeekBar;
import com.lornevex.VideoActivities.BubbleSeekbar.BubbleSeekBarBuilder;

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

public class SingleImageEditor extends Activity {
    ImageView doneButton, backButton, singleImage, effectsButton, durationButton, playButton, musicButton;
    RelativeLayout loadingLayout, mainLayout;
    TextView captionText;
    /**
     * videoUrl holds a local image path, since it is passed to BitmapFactory.decodeFile. gifPath
     * is copied from downloadedFile just before each render, and videoPath is the mp4 that
     * createVideo writes.
     */
    String videoUrl, videoPath, gifPath;
    /**
     * Sent to ffmpeg as the -t value. The seek bar's onFinally rewrites it, and so does playMusic,
     * with the player's getDuration().
     */
    int duration = 31;
    /**
     * Written by saveOverlayImage and read by createVideo, so the save must run first on every
     * render path.
     */
    File imageFile;
    GifImageView dancerGif;
    /**
     * The last GIF that DownloadGifTask read to its end; musicFile is the same for the mp3 of
     * DownloadMusicTask.
     */
    File downloadedFile, musicFile;
    /**
     * Static, so it keeps its value across instances of this activity. It is set when the music
     * download succeeds and is read by playMusic, showGif, onResume and the third ffmpeg input.
     */
    public static String musicPath;
    RecyclerView.LayoutManager layoutManager;
    public static RecyclerView stickerRecycler;
    BubbleSeekBar durationSeekBar;
    FrameLayout adLayout;
    TextView headingText, dialogTitle, percentText;
    /**
     * Null until music is loaded and again after each release; every handler checks for null
     * before using it.
     */
    MediaPlayer mediaPlayer = null;
    Bitmap imageBitmap;
    /**
     * Index into gifUrls that the done button downloads when no effect is selected; it starts at
     * 0, the first GIF in the list, and later holds the index picked in EffectActivity.
     */
    int effectIndex = 0;
    public static RelativeLayout waitingLoader;
    /**
     * One dialog shared by both download tasks and onCreateDialog; dialogTitle and percentText
     * live inside it and are set again by each task.
     */
    Dialog progressDialog;
    /**
     * Empty until FetchGifListTask parses the list; the done button and onActivityResult check its
     * size before indexing.
     */
    private ArrayList<String> gifUrls = new ArrayList<>(0);
    NativeAdLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole session, including the render, which can take a
        // while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.singleeditor);
        // -1 marks that no effect has been picked yet in this session, which sends the done button
        // and DownloadGifTask down their download-then-render path.
        EffectActivity.selectedEffect = -1;
        singleImage = findViewById(R.id.singleimg);
        musicButton = findViewById(R.id.btnmusic);
        backButton = findViewById(R.id.bck);
        doneButton = findViewById(R.id.btndone);
        effectsButton = findViewById(R.id.btneffects);
        dancerGif = findViewById(R.id.dancer);
        playButton = findViewById(R.id.btnPlay2);
        loadingLayout = findViewById(R.id.rl_prog);
        mainLayout = findViewById(R.id.mainrl);
        adLayout = findViewById(R.id.llad);
        durationButton = findViewById(R.id.btnduration);
        durationSeekBar = findViewById(R.id.demo_3_seek_bar_1);
        waitingLoader = findViewById(R.id.waitingloader);
        headingText = findViewById(R.id.txtheading);
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(customTypeface);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTitle = progressDialog.findViewById(com.yalantis.ucrop.R.id.text);
        percentText = progressDialog.findViewById(R.id.txtperc);
        dialogTitle.setTypeface(customTypeface);
        percentText.setTypeface(customTypeface);
        LinearLayout mainPop = progressDialog.findViewById(R.id.mainpop);
        // The width is treated as 1080-wide design units and scaled to the real display,
        // multiplying before dividing. For example, if getScreenWidth returns 1080 on a
        // 1080-pixel-wide display, the popup is 1080 * 980 / 1080 = 980 pixels wide.
        int pWidth = (ScreenUtils.getScreenWidth()) - 100;
        FrameLayout.LayoutParams paramsPop = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * pWidth / 1080, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsPop.gravity = Gravity.CENTER;
        mainPop.setLayoutParams(paramsPop);

        // Sizes the three tool buttons from a 1080x1920 design, all sharing one params object. On
        // a 720x1280 display this gives 720 * 136 / 1080 = 90 pixels by 1280 * 123 / 1920 = 82
        // pixels, with integer division truncating.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 136 / 1080, (getResources().getDisplayMetrics().heightPixels) * 123 / 1920);
        params3.gravity = Gravity.CENTER;
        musicButton.setLayoutParams(params3);
        effectsButton.setLayoutParams(params3);
        durationButton.setLayoutParams(params3);
        // Sets up the duration bar with a range of 5 to 25. Its colours and text options are
        // applied together by apply() at the end.
        BubbleSeekBarBuilder builder = durationSeekBar.getConfigBuilder();
        builder.setMin(5.0F);
        builder.setMax(25.0F);
        builder.setProgress(30.0F);
        builder.setBubbleWidth(6);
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
        captionText = findViewById(R.id.txt);
        Typeface customTypeface2 = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        captionText.setTypeface(customTypeface2);

        Bundle extra = getIntent().getExtras();
        videoUrl = extra.getString("videourl");
        // decodeFile returns null when the path cannot be decoded, and the catch below then leaves
        // imageBitmap null.
        imageBitmap = BitmapFactory.decodeFile(videoUrl);
        // The music download starts at once and shows the shared progress dialog; a success plays
        // the track through playMusic.
        String musicurl = ApiConfig.musicBaseUrl + "song01.mp3";
        new DownloadMusicTask().execute(musicurl);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        try {
            // Scaled to screenWidth in both directions, so a non-square photo is stretched to a
            // square. A null bitmap throws here and stays null, and the done button then asks for
            // a photo.
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, screenWidth, screenWidth, false);
        } catch (NullPointerException e) {
        }
        singleImage.setImageBitmap(imageBitmap);

        // A square as wide as the screen, like the scaled image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        params.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(params);

        // The photo and the GIF share one params object, so the GIF covers exactly the same
        // centred square as the photo.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        singleImage.setLayoutParams(params1);
        dancerGif.setLayoutParams(params1);
        stickerRecycler = findViewById(R.id.recycler_view_sticker);
        stickerRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        // The GIF list is fetched only on a connected Wi-Fi or mobile network. Otherwise gifUrls
        // stays empty, and the done button only shows "Wait..." in the no-effect case.
        if (isInternetAvailable()) {
            new FetchGifListTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the path and the decoded bitmap are needed, because saveOverlayImage scales
                // imageBitmap.
                if (videoUrl != null && imageBitmap != null) {
                    // Music stops before rendering; ffmpeg reads the mp3 from musicPath, not from
                    // the player.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    try {
                        // With no effect picked, the GIF at effectIndex is downloaded and
                        // DownloadGifTask.onPostExecute carries on to the render. After a pick,
                        // the file already fetched by onActivityResult is rendered at once.
                        if (EffectActivity.selectedEffect == -1) {
                            if (gifUrls.size() > 0) {
                                new DownloadGifTask().execute(gifUrls.get(effectIndex));
                            } else
                                Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                        } else {
                            if (downloadedFile != null) {
                                gifPath = downloadedFile.getPath();
                                // Writes imageFile, which createVideo needs on the next line.
                                saveOverlayImage(imageBitmap);
                                createVideo();
                            } else {
                                Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please upload a photo", Toast.LENGTH_LONG).show();
                }
            }
        });
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released because returning from the picker (request 99) makes
                // playMusic build a new one.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                Intent i = new Intent(SingleImageEditor.this, MusicActivity.class);
                startActivityForResult(i, 99);
            }
        });
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the duration bar before opening the picker; the result comes back to
                // onActivityResult as request 222.
                durationSeekBar.setVisibility(View.GONE);
                Intent effectIntent = new Intent(SingleImageEditor.this, EffectActivity.class);
                startActivityForResult(effectIntent, 222);
            }
        });
        durationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the duration bar and always hides the sticker list, so the two never
                // show together.
                if (durationSeekBar.getVisibility() == View.VISIBLE) {
                    durationSeekBar.setVisibility(View.GONE);
                } else {
                    durationSeekBar.setVisibility(View.VISIBLE);
                }
                stickerRecycler.setVisibility(View.GONE);
            }
        });
        durationSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onChanged(int progress, float progressFloat) {
                stickerRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onFinally(int progress, float progressFloat) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                // Progress becomes the -t length in seconds, except that 1 and 2 stand for 60 and
                // 120. For example, releasing at 15 gives -t 15.
                duration = progress;
                if (progress == 1) {
                    duration = 60;
                }
                if (progress == 2) {
                    duration = 120;
                }
            }

            @Override
            public void onActionUp(int progress, float progressFloat) {
            }
        });
    }

    /**
     * GETs the GIF list from ApiConfig.gifListUrl in the background and turns the JSON reply into
     * absolute URLs in gifUrls on the UI thread.
     */
    private class FetchGifListTask extends AsyncTask<String, String, String> {
        HttpURLConnection connection;
        URL url = null;

        @Override
        protected String doInBackground(String... args) {
            // Every outcome comes back as a String: the body on HTTP 200, "unsuccessful" for any
            // other status, or the exception text. onPostExecute tries to parse all of these as
            // JSON.
            try {
                url = new URL(ApiConfig.gifListUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                // The read times out after 15 s and the connect after 10 s; a timeout surfaces as
                // an IOException caught below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream input = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String inputLine = "";
                    // Lines are joined without separators, which keeps a JSON body intact.
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                    }
                    return result.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs after the return value has been built, on success and on failure alike.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            List<GifItem> gifItems = new ArrayList<>();
            JSONArray gifArray = null;
            try {
                // Expects a JSON array of objects, each with a "gif" key holding a path relative
                // to ApiConfig.baseUrl; for example, {"gif":"a.gif"} becomes baseUrl + "a.gif".
                // URLs are added only after every entry has parsed, so a malformed entry leaves
                // gifUrls untouched.
                gifArray = new JSONArray(result);
                for (int i = 0; i < gifArray.length(); i++) {
                    JSONObject gifObject = gifArray.getJSONObject(i);
                    GifItem item = new GifItem();
                    item.gif = gifObject.getString("gif");
                    gifItems.add(item);
                }
                for (int i = 0; i < gifItems.size(); i++) {
                    // Appends without clearing; the list is fetched once in onCreate.
                    gifUrls.add(ApiConfig.baseUrl + gifItems.get(i).gif);
                }
                // The first GIF is previewed only while no effect is picked, with the loadermain
                // drawable as its placeholder.
                if (EffectActivity.selectedEffect == -1) {
                    DrawableRequest request = ImageRequests.with(SingleImageEditor.this)
                            .loadPath(gifUrls.get(0));
                    request.thumbnail(ImageRequests.with(SingleImageEditor.this).loadResource(R.drawable.loadermain));
                    request.cacheStrategy(CacheStrategy.ALL);
                    request.applyOptions();
                    request.into(dancerGif);
                }
            } catch (JSONException e) {
                // Also shows the error text when doInBackground returned an error string rather
                // than JSON.
                Toast.makeText(SingleImageEditor.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Downloads the mp3 at the given URL into Lovemusic/videomusic.mp3 on external storage, with
     * progress in the shared dialog. On success it publishes the path and starts playback.
     */
    class DownloadMusicTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, so the dialog is up before any
            // progress arrives.
            progressDialog.show();
            dialogTitle.setText("Applying Music...");
            percentText.setText("0 %");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                // mkdir creates only the last directory. If the folder or file cannot be made, the
                // FileOutputStream throws, the catch logs it, and musicFile stays null.
                File path = new File(Environment.getExternalStorageDirectory() + "/Lovemusic");
                if (!path.exists()) {
                    path.mkdir();
                }
                // A fixed name, so each download replaces the previous track.
                File file = new File(path, "videomusic.mp3");
                // The bytes are read from the connection that gave the length; closing the
                // stream releases it.
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow on large files:
                        // 3,000,000 of 6,000,000 bytes gives 50. Without a length (-1 or 0) no
                        // percentage is shown.
                        if (lenghtOfFile > 0) {
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                musicFile = file;
            } catch (Exception e) {
                Log.e("Error: ", "" + e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percentage goes through a String and is parsed back; the dialog closes as soon
            // as a length-based percentage reaches 100.
            percentText.setText(Integer.parseInt(progress[0]) + " %");
            if (Integer.parseInt(progress[0]) >= 100) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Closes the dialog on every outcome, including downloads without a length, which
            // never publish 100.
            progressDialog.dismiss();
            // musicFile is assigned only once the copy has read to the end.
            if (musicFile != null) {
                musicPath = musicFile.getPath();
                // Hands the same path to MultipleImageEditor through its static field.
                MultipleImageEditor.audioPath = musicFile.getPath();
                playMusic();
            } else {
                Toast.makeText(getApplicationContext(), "Music can't save", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the chosen GIF into LoveGif on external storage with the shared progress dialog.
     * Afterwards it either renders straight away or only previews, depending on
     * EffectActivity.selectedEffect.
     */
    class DownloadGifTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            dialogTitle.setText("Applying Effect...");
            percentText.setText("0 %");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                File path = new File(Environment.getExternalStorageDirectory() + "/LoveGif");
                if (!path.exists()) {
                    path.mkdir();
                }
                // The timestamp gives every download its own file, and earlier GIFs remain on
                // disk.
                File file = new File(path, "videogif" + System.currentTimeMillis() + ".gif");
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0) {
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // A download that fails leaves downloadedFile as it was.
                downloadedFile = file;
            } catch (Exception e) {
                Log.e("Error: ", "" + e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Unlike the music task, the dialog stays open until onPostExecute, even at 100 %.
            percentText.setText(Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            // With no effect picked, the download was started by the done button and goes straight
            // on to saving and rendering. After a pick, it only shows the new GIF, and rendering
            // waits for the done button.
            if (EffectActivity.selectedEffect == -1) {
                if (downloadedFile != null) {
                    gifPath = downloadedFile.getPath();
                    saveOverlayImage(imageBitmap);
                    createVideo();
                } else {
                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }
            } else if (downloadedFile != null) {
                // A failed download after a pick leaves the preview as it was, without a message.
                showGif(downloadedFile);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 shows the shared progress dialog reset to 0 %; any other id creates no dialog.
        switch (id) {
            case 0:
                progressDialog.show();
                percentText.setText("0 %");
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the render overlay is showing, that is, from the ffmpeg onStart
        // until onFailure or onStop hides it.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    private void saveOverlayImage(Bitmap overlay) {
        // 720x720 matches the GIF, which ffmpeg scales to 720 wide before laying it over this
        // image.
        overlay = Bitmap.createScaledBitmap(overlay, 720, 720, false);
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        File myDir = new File(root + "overlay_img");
        myDir.mkdirs();
        // The timestamp name makes an existing file unlikely; the delete makes sure a stale one is
        // not reused.
        String fname = "Image-" + System.currentTimeMillis() + ".png";
        imageFile = new File(myDir, fname);
        if (imageFile.exists()) imageFile.delete();
        // PNG is lossless, so the quality of 90 has no effect. imageFile is assigned before
        // writing, so createVideo still gets the path if the write fails and only the stack trace
        // is printed.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            overlay.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs imageFile, gifPath and musicPath set beforehand. It builds the ffmpeg arguments,
     * writes a timestamped mp4 in the folder named by R.string.app_name1, and drives the UI from
     * the task's callbacks.
     */
    private void createVideo() {
        String imagePath = imageFile.getAbsolutePath();
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        File myDir = new File(root + getString(R.string.app_name1));
        myDir.mkdirs();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        File file = new File(myDir, fileName);
        videoPath = file.getAbsolutePath();
        // Arguments are joined with '&' because the string is split on '&' into the argument array
        // below, so no single path may contain '&'. Input 0 is the saved overlay PNG at imagePath,
        // input 1 is the GIF, which -ignore_loop 0 makes repeat,
        // and input 2 is the music. The GIF is scaled to 720 wide with its height kept in
        // proportion and laid over the 720x720 image. Output runs at 30 fps and is cut at duration
        // seconds, so the default of 31 gives 930 frames.
        String cmd = "-i&" + imagePath + "&-ignore_loop&0&-i&" + gifPath + "&-ss&0&-i&" + musicPath +
                "&-filter_complex&[1]scale=720:-1[b];[0:v][b]overlay&-vcodec&libx264&-acodec&aac&-r&30&-t&"
                + duration +
                "&-strict&experimental&-preset&ultrafast&" + videoPath;
        // The '&'-joined string becomes the argument array passed to the task; the listener below
        // reacts to the run's start and end.
        FfmpegCommandTask task = new FfmpegCommandTask(this, cmd.split("&"), new FfmpegListener() {
            @Override
            public void onStart() {
                // The overlay covers the editor and blocks back until the run ends, and a native
                // ad is loaded into the container shown on top of it.
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.bringToFront();
                adContainer = findViewById(R.id.native_ad_container);
                adContainer.setVisibility(View.VISIBLE);
                loadNativeAd();
            }

            @Override
            public void onSuccess() {
                // Announces the new mp4 to the media scanner so gallery apps can list it.
                scanMediaFile(videoPath, SingleImageEditor.this);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // DisplayVideo receives the output path under "video_path".
                Intent intent = new Intent(SingleImageEditor.this, DisplayVideo.class);
                intent.putExtra("video_path", videoPath);
                startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                // Hides the overlay so the editor and back button work again; the user sees no
                // message.
                loadingLayout.setVisibility(View.GONE);
                Log.e("FFMPEG", "onError");
            }

            @Override
            public void onStop() {
                Log.e("FFMPEG", "onStop");
                loadingLayout.setVisibility(View.GONE);
            }
        });
        task.execute();
    }

    private boolean isInternetAvailable() {
        // Scans every network the system reports and counts a Wi-Fi or mobile one only when it is
        // connected; an empty list gives false.
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
        boolean mobileNetAvailable = false;
        boolean wifiNetAvailable = false;
        for (NetworkInfo net : netInfo) {
            if (net.getTypeName().equalsIgnoreCase("WIFI")) {
                if (net.isConnected()) {
                    wifiNetAvailable = true;
                }
            }
            if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (net.isConnected()) {
                    mobileNetAvailable = true;
                }
            }
        }
        if (wifiNetAvailable || mobileNetAvailable) return true;
        else return false;
    }

    private void loadNativeAd() {
        // The ad unit id comes from a string resource, and the views are filled only in
        // onAdLoaded. Errors are ignored, so the container may stay empty.
        final NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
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

    private static void scanMediaFile(String path, Context ctx) {
        // Uses the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file: URI built from the path.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        ctx.sendBroadcast(scanIntent);
    }

    public void showGif(File file) {
        // Loads the downloaded file into dancerGif, with loadermain as a placeholder while it
        // loads.
        DrawableRequest request = ImageRequests.with(SingleImageEditor.this).loadPath(file.getAbsolutePath());
        request.thumbnail(ImageRequests.with(SingleImageEditor.this).loadResource(R.drawable.loadermain));
        request.cacheStrategy(CacheStrategy.ALL);
        request.applyOptions();
        request.into(dancerGif);
        // The play button is hidden once a GIF preview is up, and music resumes if a player exists
        // and is paused.
        playButton.setVisibility(View.GONE);
        if (musicPath != null) {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    }

    public void populateNativeAd(NativeAd nativeAd) {
        // Unregisters before binding again; the new ad view replaces the one of an earlier render.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Needs adContainer assigned, which the ffmpeg onStart does before loadNativeAd; the
        // layout is inflated without attaching and then added by hand.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Looked up through the activity after adView is in the container, so the id can be found
        // inside the new ad layout.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are registered as clickable; the media and
        // icon views are passed separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Called when the music download finishes and one second after returning from the music
     * picker. The player loops, so the track keeps playing under the preview until it is paused or
     * released.
     */
    public void playMusic() {
        try {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicPath));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            return;
        } catch (IllegalStateException e) {
            // prepare() fails on a player that create() has already prepared; it is started below
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            // Runs whatever the picker's resultCode is, after a 1000 ms delay posted to the UI
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMusic();
                }
            }, 1000);
        }
        // Only a pick in EffectActivity (RESULT_OK) changes the effect. The bounds check only
        // guards the upper end of the index.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            try {
                // The picked index is kept in effectIndex, and its GIF is downloaded, which leads
                // DownloadGifTask to preview it.
                effectIndex = EffectActivity.selectedEffect;
                if (gifUrls.size() > 0 && effectIndex < gifUrls.size()) {
                    new DownloadGifTask().execute(gifUrls.get(EffectActivity.selectedEffect));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed and clears the field so later null
        // checks skip it.
        ProgressDialogHolder.dismissProgressDialog();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rather than releases, so onResume can continue from the same position.
        ProgressDialogHolder.dismissProgressDialog();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogHolder.dismissProgressDialog();
        // Music restarts only when a track has been downloaded and a player still exists; a
        // released player is not rebuilt here.
        if (musicPath != null) {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    }
}
