/*
 * Builds headline rows from FeedObjects: title, thumbnail, a play overlay for items that carry a
 * video, and either the author or a relative time. Each row gets a click listener built from its
 * position and article, plus video URL, date and title when the item's type is "video". Thumbnails
 * go through one ImageFetcher with an "imageCache" ImageCache, both created in the constructor and
 * shared by every row this adapter builds.
 */
package net.renvivex.android.saudi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.listener.ArticleListener;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.GenUtils;
import net.renvivex.android.saudi.util.image.ImageCache;
import net.renvivex.android.saudi.util.image.ImageFetcher;
import net.renvivex.android.saudi.util.image.ImageWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for the headlines
 * 
 */
public class HeadlinesArrayAdapter extends ArrayAdapter<FeedObject> {
  private final Context           mContext;
  private final List<FeedObject>  values;
  private ImageWorker             imageWorker;

  /**
   * Constructor
   */
  public HeadlinesArrayAdapter(Context context, List<FeedObject> arrayOfFeedObjects) {
    super(context, R.layout.headline_item, arrayOfFeedObjects);
    this.mContext = context;
    this.values = arrayOfFeedObjects;

    // Created once per adapter, so all rows load thumbnails through the same fetcher and cache.
    imageWorker = new ImageFetcher(context, 320, 240);
    imageWorker.setImageCache(new ImageCache(context, "imageCache"));
    
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FeedObject feedObj = values.get(position);

    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // convertView is ignored and a new row is inflated on every call, so nothing set for an
    // earlier item, such as a background, overlay or listener, carries over.
    View v = vi.inflate(R.layout.headline_item, parent, false);
    if (position % 2 == 0)
      v.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
    else
      v.setBackgroundColor(mContext.getResources().getColor(R.color.cell_grey));
    Typeface arabicTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf");

    TextView titleTextView = (TextView) v.findViewById(R.id.title);
    titleTextView.setText(feedObj.getFields().getTitle());
    titleTextView.setTypeface(arabicTypeFace);
    
    Point point = GenUtils.getDisplaySize(mContext);
    if (point != null && point.x > 700)  titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    ImageView imageView = (ImageView) v.findViewById(R.id.thumbImage);
    // Items of type "view" get no placeholder; every other type gets place_holder_small as the
    // ImageView background before the image is requested.
    if (!feedObj.getFields().getType().equals("view"))
      imageView.setBackgroundResource(R.drawable.place_holder_small);
    imageWorker.loadImage(feedObj.getFields().getMainImage(), imageView);

    // These empty strings are what ArticleListener receives for every type other than "video".
    String video = "";
    String videoPubDate = "";
    String videoTitle = "";

    if ("video".equals(feedObj.getFields().getType())) {
      video = feedObj.getFields().getVideo();
      // A null publication date becomes an empty string, and dashes turn into slashes, so
      // "yyyy-MM-dd" is passed on as "yyyy/MM/dd".
      videoPubDate = StringUtils.defaultString(feedObj.getFields().getPubDate()).replaceAll("-", "/");
      videoTitle = feedObj.getFields().getTitle();
    }
    v.setOnClickListener(new ArticleListener(position, feedObj, false, video, videoPubDate, videoTitle));

    // The overlay depends only on a non-empty video field, not on the type; it gets the
    // play_button drawable and is set to 50 by 50 pixels, centred in its FrameLayout.
    if (StringUtils.isNotEmpty(feedObj.getFields().getVideo())) {
      View overlay = v.findViewById(R.id.overlay);
      overlay.setBackgroundResource(R.drawable.play_button);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
      params.gravity = Gravity.CENTER;
      overlay.setLayoutParams(params);
      overlay.invalidate();
    }

    TextView pubTimeTextView = (TextView) v.findViewById(R.id.pubTime);
    // "view" items show their author in the time slot; all other items show a period computed by
    // GenUtils.getTimePeriod from the update date, not the publication date.
    if (feedObj.getFields().getType().equals("view"))
      pubTimeTextView.setText(feedObj.getFields().getAuthor());
    else
      pubTimeTextView.setText(GenUtils.getTimePeriod(getContext(), feedObj.getFields().getUpDate()));
    pubTimeTextView.setTypeface(arabicTypeFace);

    return v;
  }
}
