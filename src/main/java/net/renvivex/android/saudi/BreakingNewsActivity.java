/*
 * Loads the breaking-news feed off the main thread and shows it in a list with a header row.
 * onCreate shows a progress dialog under a fixed tag and starts the task. The task fetches and
 * parses the feed in the background, then fills the list on the main thread and dismisses the same
 * dialog.
 */
package net.renvivex.android.saudi;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import net.renvivex.android.saudi.adapter.BreakingNewsArrayAdapter;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.parser.FeedReader;
import net.renvivex.android.saudi.util.GenUtils;

public class BreakingNewsActivity extends FragmentActivity {
	
	private static final String LOADING_DIALOG_TAG = "breaking_progress_dialog";
	private ListView listview;
	private View header;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breaking_news);
		resources = getResources();
		// Inflated once with no parent; it is attached only after the feed arrives.
		header = getLayoutInflater().inflate(R.layout.breakingnews_header_item, null);
		GenUtils.showRefreshDialog(this, LOADING_DIALOG_TAG);
		new ReadBreakingNewsTask().execute();
	}

    private class ReadBreakingNewsTask extends AsyncTask<String, Void, List<FeedObject>> {
	    protected List<FeedObject> doInBackground(String... urls) {
	    	FeedReader rssReader = new FeedReader();
	    	// The urls argument is ignored; the address is the api_host string followed by the
	    	// breaking-news feed path.
	    	return rssReader.extractFeedData(resources.getString(R.string.api_host)+resources.getString(R.string.feed_url_breaking_news), true, "breaking", BreakingNewsActivity.this);
	    }
	    
	    protected void onPostExecute(List<FeedObject> feedList) {

	        if(feedList != null ) {

	        	BreakingNewsArrayAdapter breakingAdapter = new BreakingNewsArrayAdapter(BreakingNewsActivity.this, feedList);
				listview = (ListView)findViewById(R.id.breakinglistView);
				breakingAdapter.notifyDataSetChanged();
				// The header is added before setAdapter, the order that older ListView versions
				// require.
				listview.addHeaderView(header);
				listview.setAdapter(breakingAdapter);
	        }
	        // Runs whether or not a list came back, so a failed load still closes the dialog.
	        GenUtils.dismissRefreshDialog(BreakingNewsActivity.this, LOADING_DIALOG_TAG);
	    }
    }

}
