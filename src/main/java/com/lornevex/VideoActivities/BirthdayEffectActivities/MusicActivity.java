/*
 * Lets the user pick a background track for the video. On create it fetches a JSON playlist from
 * ApiConfig.baseUrl, keeps up to ten absolute music URLs in musicPaths, and lists them against
 * musicTitles. Tapping a row stores that URL as the audio path in the default preferences and in
 * the two editors' static fields. MusicDownloadTask then saves the track to
 * Lovemusic/videomusic.mp3 on external storage behind a percent dialog. On success the local path
 * overwrites those same three places and the screen closes with RESULT_OK. The storage button
 * opens SongEditActivity, and its RESULT_OK is passed back the same way.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lornevex.BirthdayVideoMaker.ProgressDialogHolder;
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

public class MusicActivity extends Activity {

    /**
     * Indexed by list row position. Only PlaylistLoadTask.onPostExecute fills it, and that is also
     * where the adapter is set, so rows exist only once it is filled.
     */
    private ArrayList<String> musicPaths = new ArrayList<>(0);
    /**
     * Passed alongside musicPaths. The playlist loader fills up to ten paths, one per title, in
     * playlist order.
     */
    String[] musicTitles = {
            "Happy Birthday Music",
            "Happy Birthday Tune",
            "Happy Birthday Remix",
            "Saal Bhar Me Sabse Pyaara",
            "Haaye Ni Tera Happy Bday",
            "Happy Birthday DJ Mix",
            "Baar Baar Din Ye Aye",
            "Comady Happy Bday",
            "Aww Tera Happy Bday",
            "Haapy Bday Happy Happy Bday"
    };
    MusicListAdapter musicAdapter;
    TextView headingText;
    ImageView btnStorage;
    ListView musicList;
    ImageView backButton;
    private AdView adView;
    Dialog progressDialog;
    TextView messageText;
    TextView percentText;
    LinearLayout exitLayout;
    /**
     * Written by MusicDownloadTask on its background thread and read in onPostExecute to judge
     * success. It stays null until a download gets as far as naming the file, and it keeps its
     * last value across later downloads.
     */
    File downloadedFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the SongEditActivity launch from the storage button. A RESULT_OK from
        // it closes this screen with RESULT_OK as well; any other result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnStorage = findViewById(R.id.btn_storage);
        musicList = findViewById(R.id.ll_music1);
        backButton = findViewById(R.id.bk);
        headingText = findViewById(R.id.txtheading);

        // Sizes the button as a share of a 1080x1920 reference screen, using integer division. On
        // a 720x1280 display it gets 623*720/1080 = 415 pixels by 193*1280/1920 = 128 pixels.
        LinearLayout.LayoutParams btnStorageParam = new LinearLayout.LayoutParams((623 * getResources().getDisplayMetrics().widthPixels) / 1080,
                (193 * getResources().getDisplayMetrics().heightPixels) / 1920);
        btnStorageParam.gravity = Gravity.CENTER;
        btnStorage.setLayoutParams(btnStorageParam);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicActivity.this.onBackPressed();
            }
        });

        // Facebook banner ad
        this.adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = this.findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        adView.loadAd();

        Typeface face = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");

        // Built once and reused for every download. onCreateDialog hands it out for id 0, which
        // MusicDownloadTask shows and dismisses.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The message view's id comes from the ucrop library's R class, not this app's.
        messageText = progressDialog.findViewById(com.yalantis.ucrop.R.id.text);
        percentText = progressDialog.findViewById(R.id.txtperc);
        exitLayout = progressDialog.findViewById(R.id.llexit);

        messageText.setText("Applying Music...");
        messageText.setTypeface(face);
        percentText.setTypeface(face);

        LinearLayout mainPopLayout = progressDialog.findViewById(R.id.mainpop);
        int progressWidth = ScreenUtils.getScreenWidth() - 100;
        // The width is scaled by widthPixels/1080. For example, if ScreenUtils.getScreenWidth() is
        // 1080 and widthPixels is 1080, the width is 1080*980/1080 = 980 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * progressWidth / 1080, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mainPopLayout.setLayoutParams(layoutParams);

        // Until this task finishes, the list has no adapter and shows no rows.
        new PlaylistLoadTask().execute();

        headingText.setTypeface(face);

        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The remote URL is stored before downloading. When the download succeeds,
                // onPostExecute replaces it with the local file path; otherwise the URL stays as
                // the stored audio path.
                if (musicPaths.get(position) != null) {
                    PreferenceManager.getDefaultSharedPreferences(MusicActivity.this).edit().putString("audiopath", musicPaths.get(position)).apply();
                    SingleImageEditor.musicPath = musicPaths.get(position);
                    MultipleImageEditor.audioPath = musicPaths.get(position);
                }

                new MusicDownloadTask().execute(musicPaths.get(position));
            }
        });

        btnStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicActivity.this, SongEditActivity.class);
                startActivityForResult(intent, 11);
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called through the managed-dialog API for showDialog(0). It shows the shared dialog and
        // sets its label to 0 %; any other id gets no dialog.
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears whatever progress dialog ProgressDialogHolder holds. onPause and onResume do the
        // same.
        ProgressDialogHolder.dismissProgressDialog();
    }

    /**
     * Downloads one URL to a fixed file, so each download replaces the previous one. Progress goes
     * to percentText, and onPostExecute judges success by whether the file exists.
     */
    class MusicDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... audioUrl) {

            {
                try {
                    int count;
                    URL url = new URL(audioUrl[0]);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    // This is -1 when the server sends no length; then no progress is published
                    // and the percent label is not updated.
                    int lengthOfFile = urlConnection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                    File musicDirectory = new File(Environment.getExternalStorageDirectory() + "/Lovemusic");
                    if (!musicDirectory.exists()) {
                        musicDirectory.mkdir();
                    }

                    // Because the name is fixed, the stored audio path always points at whichever
                    // track was downloaded last.
                    downloadedFile = new File(musicDirectory, "videomusic" + ".mp3");

                    // Saving output to sdcard
                    OutputStream output = new FileOutputStream(downloadedFile);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lengthOfFile > 0) {
                            // Gives the percent of bytes read so far; for example, 512000 of
                            // 2048000 bytes gives 25. total is a long, so total*100 does not
                            // overflow int on large files.
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        }

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    inputStream.close();

                } catch (Exception e) {
                    // A failed download leaves no file, so onPostExecute, which decides success by
                    // whether the file exists, reports it.
                    Log.e("Error: ", "" + e);
                    if (downloadedFile != null) {
                        downloadedFile.delete();
                    }
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

            // Runs on the UI thread. The string is always the integer text built in
            // doInBackground.
            percentText.setText(Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String file_url) {

            // This is null if no download has yet reached the point of naming the file. In that
            // case no message is shown and only the dialog is dismissed.
            if (downloadedFile != null) {
                Boolean exists = new File(downloadedFile.getPath()).exists();

                if (exists) {
                    SingleImageEditor.musicPath = downloadedFile.getPath();
                    MultipleImageEditor.audioPath = downloadedFile.getPath();
                    PreferenceManager.getDefaultSharedPreferences(MusicActivity.this).edit().putString("audiopath", downloadedFile.getPath()).apply();

                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Music can't save", Toast.LENGTH_LONG).show();
                }
            }

            // dismissing the progressDialog after the task completed
            try {
                // dismissDialog throws IllegalArgumentException when dialog 0 was never shown
                // through showDialog; that case is ignored here.
                dismissDialog(0);
            } catch (IllegalArgumentException ex) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ProgressDialogHolder.dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ProgressDialogHolder.dismissProgressDialog();
    }

    /**
     * Fetches the playlist as text. The result is either the response body or an error text, and
     * onPostExecute tells them apart only by whether the text parses as a JSON array.
     */
    private class PlaylistLoadTask extends AsyncTask<String, String, String> {
        HttpURLConnection connection;
        URL url = null;
        ProgressDialog loadingDialog = new ProgressDialog(MusicActivity.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.setMessage("\tLoading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... urlParam) {
            String link = ApiConfig.baseUrl + "Birthdayvideomaker.json";

            try {
                url = new URL(link);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                connection = (HttpURLConnection) url.openConnection();
                // Reads time out after 15 s and connecting after 10 s, so the non-cancelable
                // loading dialog cannot wait forever.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                int responce = connection.getResponseCode();

                if (responce == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();

                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // readLine drops line breaks, which JSON does not need between tokens.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    return stringBuilder.toString();

                } else {
                    // Any non-200 status returns this marker. It then fails JSON parsing and shows
                    // up as a toast.
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every path out of the try, including the early returns.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();

            List<GifItem> gifItems = new ArrayList<>();
            loadingDialog.dismiss();

            try {
                // "unsuccessful" and exception texts are not JSON arrays, so they land in the
                // catch and are shown as a toast. musicPaths then stays empty and no adapter is
                // set.
                JSONArray jsonArray = new JSONArray(result);


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject;

                    jsonObject = jsonArray.getJSONObject(i);

                    GifItem gifItem = new GifItem();

                    // Every entry must have both keys. A missing key throws JSONException, and the
                    // whole list is abandoned.
                    gifItem.gif = jsonObject.getString("gif");
                    gifItem.musicPath = jsonObject.getString("musicpath");

                    gifItems.add(gifItem);
                }

                // Only the first ten entries (or fewer, as the playlist holds) are used, one per
                // title. musicpath is relative and gets ApiConfig.baseUrl prefixed.
                for (int i = 0; i < 10 && i < gifItems.size(); i++) {
                    musicPaths.add(ApiConfig.baseUrl + gifItems.get(i).musicPath);
                }

                // musicPaths can be shorter than musicTitles when the playlist has fewer than ten
                // entries.
                musicAdapter = new MusicListAdapter(MusicActivity.this, musicPaths, musicTitles);
                musicList.setAdapter(musicAdapter);

            } catch (JSONException e) {
                Toast.makeText(MusicActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
