package net.renvivex.android.saudi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * A FragmentActivity whose screen views are tracked: the tracker is started and stopped with the
 * activity, and subclasses set the screen name on it and send their app views.
 */
public class TrackedFragmentActivity extends FragmentActivity {

	protected EasyTracker easyTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		easyTracker = EasyTracker.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}
}
