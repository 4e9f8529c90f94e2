/*
 * Renders the section menu, one section_item row per FeedObject with its title in a Kufi Arabic
 * font. The first row and the second-to-last row are drawn as highlighted headers, dark grey with
 * white text, and every other row uses menu_grey with black text.
 */
package net.renvivex.android.saudi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.FeedObject;

/**
 * Adapter for sections
 * 
 */
public class SectionArrayAdapter extends ArrayAdapter<FeedObject> {
   private final Context context;
   private final List<FeedObject> values;

   /**
    * Constructor
    */
   public SectionArrayAdapter(Context context, List<FeedObject> arrayOfFeedObjects) {
      // Rows come from section_item in getView, not from the layout handed to super here.
      super(context, android.R.layout.simple_list_item_activated_1, arrayOfFeedObjects);
      this.context = context;
      this.values = arrayOfFeedObjects;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      FeedObject feedObj = values.get(position);

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A new row is inflated on every call and convertView is never reused, so each row starts
      // from the layout's defaults.
      View rowView = inflater.inflate(R.layout.section_item, parent, false);
      Typeface arabicTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Regular.ttf");
      TextView textView = (TextView) rowView.findViewById(R.id.sectionName);
      textView.setText(feedObj.getTitle());
      textView.setTextColor(context.getResources().getColor(android.R.color.black));
      textView.setTypeface(arabicTypeFace);
      
      // With eight items, positions 0 and 6 are highlighted; with two items both tests point at
      // position 0, and with one item size minus 2 is -1, so again only position 0 matches.
      if (position == 0 || position == (values.size()-2)) {
         rowView.setBackgroundColor(Color.DKGRAY);
         textView.setTextColor(context.getResources().getColor(android.R.color.white));
      } else {
         rowView.setBackgroundColor(context.getResources().getColor(R.color.menu_grey));
      }

      return rowView;
   } 
}
