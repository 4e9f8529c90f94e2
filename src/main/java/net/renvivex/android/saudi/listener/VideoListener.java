/*
 * Click handler that opens MediaActivity for one feed item, passing that FeedObject as the "video"
 * intent extra.
 */
package net.renvivex.android.saudi.listener;

import android.content.Intent;
import android.view.View;

import net.renvivex.android.saudi.MediaActivity;
import net.renvivex.android.saudi.model.FeedObject;

public class VideoListener implements View.OnClickListener{

	private FeedObject video;
	
	public VideoListener(FeedObject feed){
		this.video = feed;
	}
	@Override
	public void onClick(View v) {
		Intent videoIntent = new Intent(v.getContext(),MediaActivity.class);
		// MediaActivity must read the item under this same key.
		videoIntent.putExtra("video", video);
		v.getContext().startActivity(videoIntent);
	}
}
