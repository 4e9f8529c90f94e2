/*
 * Renders Comment objects into rows of the layout given at construction, showing title, author,
 * date with time, and body in a Kufi Arabic font loaded from assets. A ViewHolder stored as the
 * row's tag keeps the looked-up TextViews, so only freshly inflated rows pay for findViewById.
 * Recycled rows just get new text and a background that alternates by position.
 */
package net.renvivex.android.saudi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.Comment;

public class CommentAdapter extends ArrayAdapter<Comment> {
   /**
    * Layout resource chosen by the caller; it is inflated with the parent's layout params but not
    * attached, leaving the list to add the row itself.
    */
   private int resource;
   private Context mContext;
 
   public CommentAdapter(Context context, int resource, List<Comment> objects) {
      super(context, resource, objects);
      this.resource = resource;
      mContext = context;
   }
 
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View newView = convertView;
      Comment comment = getItem(position);
 
      // Check if an existing view is being reused, otherwise inflate the view
      if (newView == null) {
         LayoutInflater vi;
         vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         newView = vi.inflate(resource, parent, false);
 
         ViewHolder viewHolder = new ViewHolder();
         viewHolder.numberTextView = (TextView)newView.findViewById(R.id.commentNumber);
         viewHolder.titleTextView = (TextView)newView.findViewById(R.id.commentTitle);
         viewHolder.nameTextView = (TextView)newView.findViewById(R.id.commentName);
         viewHolder.dateTextView = (TextView)newView.findViewById(R.id.commentDate);
         viewHolder.bodyTextView = (TextView)newView.findViewById(R.id.commentBody);
         // The reuse path reads this tag back, so recycled views are expected to be rows created
         // by this method.
         newView.setTag(viewHolder);
      }
 
      // The font is read from assets on every call, for new and recycled rows alike.
      Typeface arabicTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf");

      ViewHolder holder = (ViewHolder)newView.getTag();
      // Each field is trimmed and, apart from the date line, prefixed with one space; the date
      // line joins the two parts as "date - time".
      holder.titleTextView.setText(" " + comment.getTitle().trim());
      holder.titleTextView.setTypeface(arabicTypeFace);
      
      holder.nameTextView.setText(" " + comment.getUserName().trim());
      holder.nameTextView.setTypeface(arabicTypeFace);
      
      holder.dateTextView.setText(comment.getDate().trim() + " - " + comment.getTime().trim());
      holder.dateTextView.setTypeface(arabicTypeFace);
      
      holder.bodyTextView.setText(" " + comment.getBody().trim());
      holder.bodyTextView.setTypeface(arabicTypeFace);
      
      // Even positions get white and odd ones cell_grey; both branches set a colour because a
      // recycled row would otherwise keep the colour of the position it last showed.
      if (position % 2 == 0)
        newView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
      else
        newView.setBackgroundColor(mContext.getResources().getColor(R.color.cell_grey));
 
      return newView;
   }
 
   /**
    * Holds a row's TextViews so that later getView calls on the same row skip the lookups.
    */
   static class ViewHolder {
      public TextView numberTextView;
      public TextView titleTextView;
      public TextView nameTextView;
      public TextView dateTextView;
      public TextView bodyTextView;
   }
   
   public void setComments(List<Comment> comments) {
   }
}
