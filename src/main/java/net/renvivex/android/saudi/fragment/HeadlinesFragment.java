package net.renvivex.android.saudi.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.renvivex.android.saudi.view.PullToRefreshListView;

/**
 * Headlines fragment holds the headlines list of the home screen, a
 * {@link PullToRefreshListView} in the standard list fragment view, which
 * keeps its progress and empty text views.
 * 
 */
public class HeadlinesFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Put the pull to refresh list in place of the standard list
		ListView list = (ListView) view.findViewById(android.R.id.list);
		ViewGroup listParent = (ViewGroup) list.getParent();
		int index = listParent.indexOfChild(list);
		listParent.removeViewAt(index);
		PullToRefreshListView pullList = new PullToRefreshListView(getActivity());
		pullList.setId(android.R.id.list);
		pullList.setDrawSelectorOnTop(false);
		listParent.addView(pullList, index, list.getLayoutParams());

		return view;
	}
}
