/*
 * Shows a dialog listing live streams through a StreamingAdapter and opens MediaActivity for the
 * tapped item. The adapter receives the same mStreams list the click handler reads, so a tapped
 * position resolves against whatever that list holds at click time, and each onCreateDialog starts
 * a fresh empty list. On API level 10 or lower, the SectionActivity.HTTP text in the URL is
 * swapped for HTTP_LIVE before sending.
 */
package net.renvivex.android.saudi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.renvivex.android.saudi.MediaActivity;
import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.SectionActivity;
import net.renvivex.android.saudi.adapter.StreamingAdapter;
import net.renvivex.android.saudi.model.Stream;

public class StreamingDialogFragment extends DialogFragment {

	private List<Stream> mStreams;
	private static final String STREAM_URL = "http://api.newsapp.example/livestream/";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	mStreams = new ArrayList<Stream>();
    	
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle(R.string.item_streaming)
        .setAdapter(new StreamingAdapter(getActivity(), R.layout.menu_streaming_item,
				mStreams, STREAM_URL), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
		            // Every second item opens the audio stream
		            if ((which + 1) % 2 == 0) {

						Intent audioIntentOpen = new Intent(getActivity(),
								MediaActivity.class);

		                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
		                        audioIntentOpen
								.putExtra(
										"audio",
										(mStreams.size() > 1 && mStreams.get(1) != null) ? mStreams
												.get(1).getUrl()
												.replace(SectionActivity.HTTP, SectionActivity.HTTP_LIVE)
												: "");
		                    } else {
		                        audioIntentOpen
								.putExtra(
										"audio",
										(mStreams.size() > 1 && mStreams.get(1) != null) ? mStreams
												.get(1).getUrl()
												: "");
		                    }
							audioIntentOpen.putExtra("channel", SectionActivity.RENVIVEX);
							getActivity().startActivity(audioIntentOpen);
					} else {

						Intent videoIntentOpen = new Intent(getActivity(), MediaActivity.class);
		                    // Position 2 sends the URL of entry 2. A position past the end of the
		                    // list, or a null entry, sends an empty video extra. Both branches tag
		                    // the intent with the SectionActivity.RENVIVEX channel.
		                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
		                        videoIntentOpen
								.putExtra(
										"video",
										(mStreams.size() > which && mStreams.get(which) != null) ? mStreams
												.get(which).getUrl()
												.replace(SectionActivity.HTTP, SectionActivity.HTTP_LIVE)
												: "");
		                    } else {
		                        videoIntentOpen
								.putExtra(
										"video",
										(mStreams.size() > which && mStreams.get(which) != null) ? mStreams
												.get(which).getUrl()
												: "");
		                    }
							videoIntentOpen.putExtra("channel", SectionActivity.RENVIVEX);
							getActivity().startActivity(videoIntentOpen);
					}
			}
		});
        
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }
}
