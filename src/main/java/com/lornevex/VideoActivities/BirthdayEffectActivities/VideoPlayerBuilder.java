/*
 * Settings and filters gather in the builder until build or saveTo uses them. build creates an
 * AndroidMediaPlayer, gives it the uri, looping and both listeners, starts asynchronous
 * preparation and returns a CameraRecorder with the filter list, keeping no reference to the
 * player. saveTo runs ffmpeg on the uri's path and uses none of the settings. AndroidMediaPlayer
 * forwards each MediaPlayerControl call to a single MediaPlayer.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pipeline for a video file: build plays it through Android's MediaPlayer (the player
 * reaches the caller in OnPreparedListener once ready), and saveTo writes the file to another path
 * through ffmpeg.
 */
public class VideoPlayerBuilder {
    private final Uri uri;
    /**
     * Kept in withFilter call order and handed to the CameraRecorder as this same list object.
     */
    private final List<FilterItem> filters = new ArrayList<>();
    private boolean looping;
    private MediaPlayerControl.OnPreparedListener preparedListener;
    private MediaPlayerControl.OnCompletionListener completionListener;

    /**
     * Package-private, so builders are only made from inside this package.
     */
    VideoPlayerBuilder(Uri uri) {
        this.uri = uri;
    }

    public VideoPlayerBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public VideoPlayerBuilder setOnPreparedListener(MediaPlayerControl.OnPreparedListener listener) {
        this.preparedListener = listener;
        return this;
    }

    public VideoPlayerBuilder setOnCompletionListener(MediaPlayerControl.OnCompletionListener listener) {
        this.completionListener = listener;
        return this;
    }

    public VideoPlayerBuilder withFilter(FilterItem filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Starts preparing the player; the returned recorder holds the filters the view draws it with.
     */
    public CameraRecorder build(SurfaceFitView view) {
        MediaPlayerControl player = new AndroidMediaPlayer();
        player.setDataSource(view.getContext(), uri);
        player.setLooping(looping);
        // Listeners are attached before prepareAsync so the prepared callback can't be missed; a
        // listener never set is passed as null and gives no callback.
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        // Returns at once; preparation finishes later, and only then is onPrepared called.
        player.prepareAsync();
        return new CameraRecorder(view, filters, null);
    }

    /**
     * Writes the video to path, its streams copied as they are, and returns once the file is
     * complete. The filters are GL shaders for the view; they are not drawn into the file.
     */
    public void saveTo(String path) throws IOException, InterruptedException {
        // -y lets ffmpeg overwrite an existing output, and -map 0 takes every stream of the input
        // rather than ffmpeg's default of one per type.
        RecordFilter.runFfmpeg("-y", "-i", uri.getPath(), "-map", "0", "-c", "copy", path);
    }

    /**
     * MediaPlayerControl over Android's MediaPlayer; each callback hands over this wrapper.
     */
    static class AndroidMediaPlayer implements MediaPlayerControl {
        /**
         * One MediaPlayer per wrapper, made together with it; every method below forwards to it
         * unchanged.
         */
        private final MediaPlayer player = new MediaPlayer();

        public int getCurrentPosition() {
            return player.getCurrentPosition();
        }

        public int getDuration() {
            return player.getDuration();
        }

        public int getVideoHeight() {
            return player.getVideoHeight();
        }

        public int getVideoWidth() {
            return player.getVideoWidth();
        }

        public boolean isPlaying() {
            return player.isPlaying();
        }

        public void pause() {
            player.pause();
        }

        public void prepareAsync() {
            player.prepareAsync();
        }

        public void release() {
            player.release();
        }

        public void seekTo(int value) {
            player.seekTo(value);
        }

        public void setDataSource(Context context, Uri uri) {
            try {
                player.setDataSource(context, uri);
            } catch (IOException e) {
                // The checked IOException becomes an unchecked one that keeps the cause and names
                // the uri, so build fails at once on a source that can't be opened.
                throw new IllegalArgumentException("cannot open " + uri, e);
            }
        }

        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        public void setOnCompletionListener(final OnCompletionListener onCompletionListener) {
            // A null listener clears MediaPlayer's callback rather than wrapping null, so a later
            // completion finds no listener.
            player.setOnCompletionListener(onCompletionListener == null ? null : new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompletionListener.onCompletion(AndroidMediaPlayer.this);
                }
            });
        }

        public void setOnErrorListener(final OnErrorListener onErrorListener) {
            player.setOnErrorListener(onErrorListener == null ? null : new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The listener's boolean goes back to MediaPlayer as whether the error was
                    // handled; false makes MediaPlayer go on to call the completion listener.
                    return onErrorListener.onError(AndroidMediaPlayer.this, what, extra);
                }
            });
        }

        public void setOnPreparedListener(final OnPreparedListener onPreparedListener) {
            player.setOnPreparedListener(onPreparedListener == null ? null : new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onPreparedListener.onPrepared(AndroidMediaPlayer.this);
                }
            });
        }

        public void setSurface(Surface surface) {
            player.setSurface(surface);
        }

        public void setVolume(float leftVolume, float rightVolume) {
            player.setVolume(leftVolume, rightVolume);
        }

        public void start() {
            player.start();
        }
    }
}
