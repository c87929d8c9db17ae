/*
 * Describes a video player that callers drive without knowing its implementation. They set a
 * source and surface, prepare it asynchronously, control playback and read size and timing. Nested
 * listeners report prepared, error and completion events.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

public interface MediaPlayerControl
{
	int getCurrentPosition();

	int getDuration();

	int getVideoHeight();

	int getVideoWidth();

	boolean isPlaying();

	void pause();

	void prepareAsync();

	void release();

	void seekTo( final int value );

	void setDataSource( final Context context, final Uri uri );

	void setLooping( final boolean looping );

	void setOnCompletionListener( final OnCompletionListener onCompletionListener );

	void setOnErrorListener( final OnErrorListener onErrorListener );

	void setOnPreparedListener( final OnPreparedListener onPreparedListener );

	void setSurface( final Surface surface );

	void setVolume( final float leftVolume, final float rightVolume );

	void start();

	/**
	 * Like the other two listeners, this callback receives the player that fired it, so one
	 * listener can serve several players and tell them apart.
	 */
	interface OnPreparedListener
	{
		void onPrepared( final MediaPlayerControl player );
	}

	interface OnErrorListener
	{
		boolean onError( final MediaPlayerControl player, final int what, final int extra );
	}

	interface OnCompletionListener
	{
		void onCompletion( final MediaPlayerControl player );
	}
}
