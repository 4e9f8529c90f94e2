/*
 * Lists the app sections and routes a tap by the code of the section at the same position in
 * Dao.sections, so the list's items must follow that order. Codes containing saudi, videos or
 * views open headlines through the hosting SectionActivity. The exact code 99 opens
 * SettingsActivity, and any other code does nothing.
 */
package net.renvivex.android.saudi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import net.renvivex.android.saudi.SectionActivity;
import net.renvivex.android.saudi.SettingsActivity;
import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.model.FeedObject;

/**
 * Sections fragment holds the sections listview, whose items are the sections
 * in the core app data holder {@link Dao#sections}
 * 
 */
public class SectionsFragment extends ListFragment {

	private static final String LOG_TAG = "SectionsFragment";

	@Override
	public void onStart() {
		super.onStart();
		Log.d(LOG_TAG, "sections fragment created");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Three equal light-gray stops give a solid light-gray divider. The height is set
		// afterwards because setDivider resets it from the drawable's own height.
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { Color.LTGRAY, Color.LTGRAY, Color.LTGRAY }));
		getListView().setDividerHeight(1);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		FeedObject selectedSection = Dao.sections.get(position);

		// contains matches anywhere in the code, so a code such as saudi_news also takes this
		// branch. A section with a null code throws here.
		if (selectedSection.getCode().contains("saudi")
				|| selectedSection.getCode().contains("videos")
				|| selectedSection.getCode().contains("views")) {

			SectionActivity curActivity = (SectionActivity) getActivity();
			curActivity.displaySectionHeadlines(selectedSection.getCode(),
					position);

		} else if (selectedSection.getCode().equals("99")) {

			Intent intent = new Intent(getActivity().getApplicationContext(),
					SettingsActivity.class);
			startActivity(intent);

		}

	}

}
