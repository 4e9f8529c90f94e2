/*
 * Click handler that passes a stored list position, slider flag and video URL, date and title to
 * the hosting SectionActivity so it can show that article.
 */
package net.renvivex.android.saudi.listener;

import android.view.View;

import net.renvivex.android.saudi.SectionActivity;
import net.renvivex.android.saudi.model.FeedObject;

public class ArticleListener implements View.OnClickListener{

	private int position;
	String videoUrl;
	String videoPubDate;
	String videoTitle;
	boolean isSlider;
	
	public ArticleListener(int position, FeedObject feed,boolean isSlider,String videoUrl, String videoPubDate, String videoTitle){
		this.position = position;
		this.isSlider = isSlider;
		this.videoUrl = videoUrl;
		this.videoPubDate = videoPubDate;
		this.videoTitle = videoTitle;
	}
	@Override
	public void onClick(View v) {
		// The view must sit inside a SectionActivity, or this cast throws ClassCastException.
		SectionActivity curActivity = (SectionActivity)v.getContext();
				curActivity.displayArticle(position, this.isSlider,videoUrl,videoPubDate,videoTitle);
	}
}
