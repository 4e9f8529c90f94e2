package net.renvivex.android.saudi.player;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import net.renvivex.android.saudi.MediaActivity;
import net.renvivex.android.saudi.util.GenUtils;

/**
 * Plays a video in a {@link VideoPlayerWithAdPlayback}: dismisses the loading dialog once the
 * video plays (or fails), plays and pauses it on clicks of the toggle view, and keeps its
 * position while the screen is paused.
 */
public class VideoPlayerController {

	private VideoPlayer mVideoPlayer;
	private FragmentManager mFragmentManager;
	private boolean mPlaying;
	private int mSavedPosition;

	/**
	 * The activity and the screen name were what the ads inside the video were requested with.
	 * This app plays no such ads, so they are not used.
	 *
	 * @param fragmentManager the manager of MediaActivity's loading dialog
	 */
	public VideoPlayerController(Activity activity, VideoPlayerWithAdPlayback videoPlayerWithAdPlayback,
			View playPauseToggle, String screenName, FragmentManager fragmentManager) {
		mVideoPlayer = videoPlayerWithAdPlayback.getVideoPlayer();
		mFragmentManager = fragmentManager;
		mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
			@Override
			public void onPlay() {
				mPlaying = true;
				GenUtils.dismissDialog(mFragmentManager, MediaActivity.LOADING_DIALOG_TAG);
			}

			@Override
			public void onResume() {
				mPlaying = true;
			}

			@Override
			public void onPause() {
				mPlaying = false;
			}

			@Override
			public void onError() {
				mPlaying = false;
				GenUtils.dismissDialog(mFragmentManager, MediaActivity.LOADING_DIALOG_TAG);
			}

			@Override
			public void onCompleted() {
				mPlaying = false;
			}
		});
		playPauseToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlaying) {
					mVideoPlayer.pause();
				} else {
					mVideoPlayer.play();
				}
			}
		});
	}

	/** Loads the video and plays it as soon as it is ready. */
	public void setContentVideo(String url) {
		mVideoPlayer.setVideoPath(url);
		mVideoPlayer.play();
	}

	/** Keeps the position and pauses, as the screen goes to the background. */
	public void savePosition() {
		mSavedPosition = mVideoPlayer.getCurrentPosition();
		mVideoPlayer.pause();
	}

	/** Goes back to the kept position and plays on. */
	public void restorePosition() {
		mVideoPlayer.seekTo(mSavedPosition);
		mVideoPlayer.play();
	}
}
