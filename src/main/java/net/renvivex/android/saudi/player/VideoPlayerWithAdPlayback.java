package net.renvivex.android.saudi.player;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The video area of the video screen: holds the player the video plays in, centred. Ads inside
 * the video come from an ad service that this app does not include, so only the video itself
 * plays here.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

	private VideoPlayer mVideoPlayer;

	public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceVideoPlayer videoPlayer = new SurfaceVideoPlayer(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(videoPlayer, params);
		mVideoPlayer = videoPlayer;
	}

	/**
	 * The fragment manager served the dialogs of the ads inside the video. Without those ads the
	 * player needs none, so it is not kept.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
	}

	public VideoPlayer getVideoPlayer() {
		return mVideoPlayer;
	}
}
