/*
 * Turns each breaking-news FeedObject into a row of the breakingnews_item layout, reusing a
 * recycled row when the list offers one. The row shows a shortened publication time and the
 * headline body, and the body is enlarged when the reported display width is above 700.
 */
package net.renvivex.android.saudi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.GenUtils;

/**
 * Adapter for the breaking news headlines
 * 
 */
public class BreakingNewsArrayAdapter extends ArrayAdapter<FeedObject> {
   private final Context context;
   private final List<FeedObject> values;

   /**
    * Constructor
    */
   public BreakingNewsArrayAdapter(Context context, List<FeedObject> arrayOfFeedObjects) {
      super(context, R.layout.breakingnews_item, arrayOfFeedObjects);
      this.context = context;
      this.values = arrayOfFeedObjects;
   }

   @SuppressLint("NewApi")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      FeedObject feedObj = values.get(position);

      View v = convertView;
      // A new row is inflated only when there is nothing to recycle, so every field below must be
      // set on both paths or a reused row would show its previous headline.
      if (v == null) {
         LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(R.layout.breakingnews_item, null);
      }

      String date = feedObj.getFields().getPubDate();
      if (date != null) {
         TextView subjectTextView = (TextView) v.findViewById(R.id.breakingtime);
         // Keeps the part before "T" as the date, and the part after "T" minus the three
         // characters before "Z" as the time, so "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-dd
         // HH:mm".
         date = date.substring(0, date.indexOf("T")) + " " + date.substring((date.indexOf("T")+1), (date.indexOf("Z")-3));
         subjectTextView.setText(date);
      } else {
         // a recycled row must not keep the time of its last headline
         ((TextView) v.findViewById(R.id.breakingtime)).setText("");
      }
      
      TextView contentTextView = (TextView) v.findViewById(R.id.breakingtitle);
      contentTextView.setText(feedObj.getFields().getBody());
      Point point = GenUtils.getDisplaySize(context);
      // The width comes from GenUtils.getDisplaySize; when it returns null the text keeps the size
      // given by the layout.
      if (point != null && point.x > 700)  contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

      return v;
   } 
}
