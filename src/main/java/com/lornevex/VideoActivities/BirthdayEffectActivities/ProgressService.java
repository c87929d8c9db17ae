/*
 * Service that renders the slideshow video. onCreate reads the render settings from the pref1
 * preferences: frame duration, end time, image folder, audio, GIF overlay and overlay width. After
 * a 200 ms delay it starts VideoRenderTask, which picks a timestamped MP4 path in the app's folder
 * on external storage, builds the ffmpeg arguments and hands them to FfmpegCommandTask. On success
 * the file is sent to the media scanner, the work folders are cleaned and the service stops. If
 * the rendering screen is in front, it also opens DisplayVideo and exits the process. On failure
 * it shows a toast and stops.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;
import com.lornevex.BirthdayVideoMaker.DisplayVideo;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.BirthdayVideoMaker.RenderingVideoActivity;

import java.io.File;
import java.util.List;

public class ProgressService extends Service {
    public ProgressService() {
        new Handler();
    }

    String frameDuration;
    String endTime;
    File imageFolder;
    String audioPath;
    String gifPath;
    String outputPath;
    String ffmpegArgs;
    int imageWidth;
    Context context;

    /**
     * Static and shared by the whole process. It is set true in VideoRenderTask.onPreExecute and
     * false in onCreate and on ffmpeg failure.
     */
    public static Boolean isRendering = false;


    /**
     * Runs FileStorage.cleanUpPath on its own thread, so the caller returns without waiting for
     * it.
     */
    private void startBackgroundTask(final String path) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                FileStorage.cleanUpPath(path);
            }
        };
        thread.start();
    }

    /**
     * Broadcasts a media-scan request so the new file gets indexed by the media store.
     */
    private static void scanMediaFile(String path, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * The Handler belongs to the calling thread, which is the main thread when called from
     * onCreate. The render task is therefore started there, 2 * 100 = 200 ms later.
     */
    void startRenderDelayed() {

        Message msg = new Message();
        Handler handler1 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                new VideoRenderTask().execute();
            }
        };

        handler1.sendMessageDelayed(msg, 2 * 100);
        Log.d("tok", "add mview");
    }

    public class VideoRenderTask extends AsyncTask<Integer, Integer, List<String>> {
        @SuppressLint({"SdCardPath", "NewApi", "WrongThread"})
        @Override
        protected List<String> doInBackground(Integer... integers) {
            // Image sequence (30 frames a slide, as the preview counts) with a looped GIF overlay
            // and the chosen audio track, encoded to MP4
            ffmpegArgs = "-y&-r&30.0/" + frameDuration + "&-i&" + imageFolder + "/img%5d.jpg&-ignore_loop&0&-i&" + gifPath + "&-ss&0&-i&" + audioPath + "&-filter_complex&[1]scale=" + imageWidth + ":-1[b];[0:v][b]overlay&-vcodec&libx264&-acodec&aac" +
                    "&-r&30&-t&" + endTime + "&-strict&experimental&-preset&ultrafast&" + outputPath;
            // The arguments are joined with & and split here, so "-y&-r" becomes "-y" and "-r". A
            // path or setting containing & would be split into extra arguments. With the default
            // duration of 2, the input rate is 30.0/2, which is 15 images a second.
            String[] args = ffmpegArgs.split("&");
            FfmpegCommandTask ffmpegCommandTask = new FfmpegCommandTask(getBaseContext(), args, new FfmpegListener() {
                @Override
                public void onSuccess() {
                    ProgressService.scanMediaFile(outputPath, ProgressService.this);

                    FileStorage.cleanUpDir(FileStorage.workDir);

                    try {
                        // If the editor instance or its work folder is null, the
                        // NullPointerException is caught. That also skips the counter reset and
                        // the second scan below.
                        if (MultipleImageEditor.appInstance.workFolder.toString() != null) {
                            startBackgroundTask(MultipleImageEditor.appInstance.workFolder.toString());
                        }
                        Applicationmainclass.setCounter(0);

                        File file = new File(outputPath);
                        // A second scan through MediaScannerConnection, this time with an explicit
                        // video/mp4 type, in addition to the broadcast above.
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                    } catch (NullPointerException npe) {

                    }
                    // The service ends with the render. The player opens only when the rendering
                    // screen is in front, and the process then exits.
                    stopSelf();
                    // isForeground is a static flag on the rendering screen. When it is false, the
                    // video is still saved but no player opens and the process keeps running.
                    if (RenderingVideoActivity.isForeground) {
                        Intent it = new Intent(context, DisplayVideo.class);
                        it.putExtra("video_path", outputPath);
                        // NEW_TASK is required to start an activity from a service; CLEAR_TASK
                        // removes the existing task, so DisplayVideo stands alone.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        System.exit(0);
                    }

                }

                @Override
                public void onStop() {
                    Log.e("FFMPEG", "onStop");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String message) {
                    Log.e("FFMPEG", "onError");
                    // The user is told, and the service ends as after a render.
                    isRendering = false;
                    Toast.makeText(context, "Video can't save", Toast.LENGTH_LONG).show();
                    stopSelf();
                }
            });
            ffmpegCommandTask.execute();

            return null;
        }

        /**
         * Runs on the main thread before doInBackground, so outputPath is already final when the
         * ffmpeg arguments are built.
         */
        protected void onPreExecute() {
            if (RenderingVideoActivity.isForeground) {

                // progressPercent is a static view on the rendering screen, and it is touched only
                // while that screen is in front.
                RenderingVideoActivity.progressPercent.setText(" ");
            }
            isRendering = true;
            // At first this holds only the folder path so the folder can be created. The line
            // below replaces it with the file path, video_ followed by the current time in
            // milliseconds and .mp4, so each render gets a new name.
            ProgressService.this.outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name1);
            File mediaStorageDir = new File(ProgressService.this.outputPath);

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getResources().getString(R.string.app_name1) + "/"
                    + "video_" + System.currentTimeMillis() + ".mp4";
        }

        protected void onPostExecute(List<String> paths) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Reset on every service creation, so the check below always passes and rendering always
        // starts.
        isRendering = false;

        SharedPreferences sharedPrefs = getSharedPreferences("pref1", MODE_PRIVATE);
        // Defaults are a duration of 2 and empty strings for the end time and the paths. These
        // values go into the ffmpeg arguments unchanged.
        frameDuration = sharedPrefs.getString("duration_orig", "2");
        endTime = sharedPrefs.getString("end", "");

        String pth = sharedPrefs.getString("file_img", "");
        audioPath = sharedPrefs.getString("audiopath", "");
        int framePostion = sharedPrefs.getInt("framePostion", 0);
        String frameFile = sharedPrefs.getString("frameFile", "");
        gifPath = sharedPrefs.getString("giffile", "");

        imageFolder = new File(pth);
        // Overlay width in pixels for the GIF scale filter; the -1 height in the filter keeps the
        // aspect ratio.
        imageWidth = sharedPrefs.getInt("w", 0);
        context = this;

        if (!isRendering) {
            startRenderDelayed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
