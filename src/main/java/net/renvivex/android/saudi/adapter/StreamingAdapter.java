/*
 * Lists streams in a menu, each row showing a channel label and the stream's title in a Kufi
 * Arabic font. Construction starts a Volley GsonRequest for a Stream array at the given URL. A
 * successful response replaces the contents of the list the adapter was built with and refreshes
 * the rows, while a failure is only logged and leaves the initial streams in place.
 */
package net.renvivex.android.saudi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.Stream;
import net.renvivex.android.saudi.parser.GsonRequest;

/**
 * Adapter for the menu
 *
 */
public class StreamingAdapter extends ArrayAdapter<Stream> {
    private Context mContext;
    private int mViewResourceId;
    /**
     * The same list object handed to super, so changing it here changes what ArrayAdapter counts
     * and returns.
     */
    private List<Stream> mStreams;
    private String mUrl;
    private RequestQueue mRequestQueue;
    private Resources mResources;
    private final int mTTL = 604800000;

    public StreamingAdapter(Context context, int textViewResourceId, List<Stream> streams, String url) {
        super(context, textViewResourceId, streams);
        mContext = context;
        mViewResourceId = textViewResourceId;
        mStreams = streams;
        mUrl = url;
        // Each adapter instance builds its own Volley queue, stopped once its one request is answered.
        mRequestQueue = Volley.newRequestQueue(context);
        mResources = mContext.getResources();
        // The request starts during construction, so the list may be drawn with the initial
        // streams before the response arrives.
        loadData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mViewResourceId, null);
        }

        Stream stream = mStreams.get(position);

        String streamTitle = stream.getTitle();

        String streamCast = "";
        // Positions 0 and 1 take the renvivex label and every later position takes alhadath, so
        // the label follows the row index, not any field of the Stream.
        if (position == 0 || position == 1) {
            streamCast = getContext().getResources().getString(R.string.renvivex);
        } else {
            streamCast = getContext().getResources().getString(R.string.alhadath);
        }

        // The font is loaded from assets on every getView call, recycled rows included.
        Typeface arabicTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DroidKufi-Regular.ttf");
        TextView menuStreamingTextView = (TextView) convertView.findViewById(R.id.menuStreamingItem);
        menuStreamingTextView.setTypeface(arabicTypeFace);
        
        menuStreamingTextView.setText(streamCast+" - "+ streamTitle);

        return convertView;
    }

    private void loadData() {
        final GsonRequest<Stream[]> streamRequest = new GsonRequest<Stream[]>(mUrl, Stream[].class, null,
                new Response.Listener<Stream[]>() {
                    @Override
                    public void onResponse(Stream[] response) {
                        // The queue is stopped on success and on error alike, so this adapter's
                        // queue serves just the one request made in the constructor.
                        mRequestQueue.stop();
                        appendItemsToList(response);
                        // Called after the list is refilled so the list view reads the new count
                        // and rebinds its rows.
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRequestQueue.stop();
                Log.e(this.getClass().toString(), volleyError.toString());
            }
        }
        );
        mRequestQueue.add(streamRequest);
    }

    protected void appendItemsToList(Stream[] streams) {
        // Replaces rather than appends: old items are cleared first. A null list or null response
        // leaves the current items as they are, and an empty response array empties the list.
        if (mStreams != null && streams != null) {
            mStreams.clear();
            mStreams.addAll(Arrays.asList(streams));
        }
    }
}
