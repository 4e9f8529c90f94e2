package net.renvivex.android.saudi.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A {@link VideoPlayer} that plays the video with a {@link MediaPlayer} on its own surface, kept
 * to the video's aspect ratio. Until the video is prepared, play, pause and seekTo are remembered
 * and applied once it is.
 * </p>
 */
public class SurfaceVideoPlayer extends SurfaceView implements VideoPlayer, SurfaceHolder.Callback {

	private static final String LOG_TAG = "SurfaceVideoPlayer";
	private final List<PlayerCallback> mCallbacks = new ArrayList<PlayerCallback>();
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPrepared;
	private boolean mPlayWhenPrepared;
	// False until the first start, which is reported as onPlay; later starts are onResume.
	private boolean mStarted;
	private int mSeekWhenPrepared;
	private int mVideoWidth;
	private int mVideoHeight;

	public SurfaceVideoPlayer(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void setVideoPath(String path) {
		stopPlayback();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mSeekWhenPrepared > 0) {
					mp.seekTo(mSeekWhenPrepared);
				}
				if (mPlayWhenPrepared) {
					play();
				}
			}
		});
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				mVideoWidth = width;
				mVideoHeight = height;
				requestLayout();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				for (PlayerCallback callback : mCallbacks) {
					callback.onCompleted();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(LOG_TAG, "playback error " + what + "/" + extra);
				notifyError();
				// Handled: no completion follows.
				return true;
			}
		});
		mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(LOG_TAG, "cannot open " + path, e);
			notifyError();
		}
	}

	/** The player is left unusable until the next setVideoPath. */
	private void notifyError() {
		mPrepared = false;
		for (PlayerCallback callback : mCallbacks) {
			callback.onError();
		}
	}

	@Override
	public void play() {
		mPlayWhenPrepared = true;
		if (mPrepared && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			for (PlayerCallback callback : mCallbacks) {
				if (mStarted) {
					callback.onResume();
				} else {
					callback.onPlay();
				}
			}
			mStarted = true;
		}
	}

	@Override
	public void pause() {
		mPlayWhenPrepared = false;
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			for (PlayerCallback callback : mCallbacks) {
				callback.onPause();
			}
		}
	}

	/** Releases the media player; a new setVideoPath starts over. */
	@Override
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
		mPlayWhenPrepared = false;
		mStarted = false;
		mSeekWhenPrepared = 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mPrepared) {
			mMediaPlayer.seekTo(pos);
		} else {
			mSeekWhenPrepared = pos;
		}
	}

	/** -1 until the video is prepared. */
	@Override
	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	/** Until the video is prepared, the position it will start from. */
	@Override
	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	/**
	 * The player shows no controls of its own: the controller's toggle over it plays and pauses,
	 * so there is nothing to disable.
	 */
	@Override
	public void disablePlaybackControls() {
	}

	/** See {@link #disablePlaybackControls()}. */
	@Override
	public void enablePlaybackControls() {
	}

	@Override
	public void addPlayerCallback(PlayerCallback callback) {
		mCallbacks.add(callback);
	}

	@Override
	public void removePlayerCallback(PlayerCallback callback) {
		mCallbacks.remove(callback);
	}

	/** Shrinks one side of the given space so that the video keeps its aspect ratio. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	/** The player is released with its screen. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPlayback();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Without a surface the video must not draw; a new surface is set when it is created. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
