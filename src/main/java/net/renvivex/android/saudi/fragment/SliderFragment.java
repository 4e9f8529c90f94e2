/*
 * Renders one home slider page from the FeedObject and position passed in the arguments under
 * currentArticle and ARG_POSITION, which onCreate requires. onCreateView sets the title in a
 * bundled bold font and starts loading the main image over a placeholder. It makes an
 * ArticleListener, carrying the position, the article and any video details, the click handler for
 * the whole slide, and overlays a play button for articles that have a video.
 */
package net.renvivex.android.saudi.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.listener.ArticleListener;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.image.ImageFetcher;
import net.renvivex.android.saudi.util.image.ImageWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * Slider fragment is a single home slide. The article data and the slide
 * position are passed to it through its arguments {@link Bundle}.
 * 
 */
public class SliderFragment extends Fragment {

	private static final String LOG_TAG = "SliderFragment";

	public static final String ARG_POSITION = "arg_position";

	/**
	 * Slide position
	 */
	private int position;

	/**
	 * The headline in the slide
	 */
	private FeedObject article;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "SliderFragment created");

		Bundle argsBundle = getArguments();
		position = argsBundle.getInt(ARG_POSITION);
		article = (FeedObject) argsBundle.getSerializable("currentArticle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewHolder = inflater.inflate(R.layout.slider_item, container,
				false);

		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/DroidKufi-Bold.ttf");
		TextView sliderTitle = (TextView) viewHolder
				.findViewById(R.id.sliderTitle);
		// append adds the title after any text the layout already gives this TextView.
		sliderTitle.append(article.getFields().getTitle());
		sliderTitle.setTypeface(typeface);

		ImageView sliderImage = (ImageView) viewHolder
				.findViewById(R.id.sliderImage);
		// Placeholder shown until the image is loaded
		sliderImage.setBackgroundResource(R.drawable.place_holder_large);
		ImageWorker mImageFetcher = new ImageFetcher(getActivity(), 320, 240);
		mImageFetcher.loadImage(article.getFields().getMainImage(), sliderImage);

		String videoUrl = "";
		String videoPubDate = "";
		String videoTitle = "";

		// The video details are filled only when the type is exactly video, and the constant-first
		// equals also handles a null type. For other types the listener gets three empty strings.
		// Each hyphen in the publication date becomes a slash.
		if ("video".equals(article.getFields().getType())) {
			videoUrl = article.getFields().getVideo();
			videoPubDate = StringUtils.defaultString(article.getFields().getPubDate()).replaceAll("-", "/");
			videoTitle = article.getFields().getTitle();
		}

		ArticleListener articleListener = new ArticleListener(position, article, true, videoUrl, videoPubDate, videoTitle);
		viewHolder.setOnClickListener(articleListener);

		// The overlay follows the video field alone, independent of the type test above. Its
		// FrameLayout parameters centre a 100 by 100 pixel play button, which requires the
		// overlay's parent to be a FrameLayout. invalidate requests a redraw with the new
		// background.
		if (StringUtils.isNotEmpty(article.getFields().getVideo())) {
			View sliderOverlay = viewHolder.findViewById(R.id.sliderOverlay);
			sliderOverlay.setBackgroundResource(R.drawable.play_button);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
			layoutParams.gravity = Gravity.CENTER;
			sliderOverlay.setLayoutParams(layoutParams);
			sliderOverlay.invalidate();
		}

		return viewHolder;
	}

}
