/*
 * Tests the settings screen: the two ways into it from the home screen, and how its values reach
 * later articles and pushes. tap finds a preference's row by identity in the list adapter and
 * clicks it, as a user would. The changes are checked through the next article's HTML and through
 * the next push built by PushTest.push, so these tests depend on that helper and on the running
 * server.
 */
package net.renvivex.android.saudi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.parser.FeedReader;
import net.renvivex.android.saudi.util.GCMCommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, its two ways in, and the settings reaching articles and pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Starts from new Dao lists, online, with the server running.
		TestSupport.freshStart();
	}

	private static String startedActivity(Activity activity) {
		// Removes the next started activity and returns its class name; throws if nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static SettingsActivity openSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Runs pending main-looper work, so the preference list is filled before tap reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the settings row with this key, as a user does. */
	private static void tap(SettingsActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter items are the preference objects themselves, so an identity check finds
			// the row; an unknown key clicks nothing.
			if (adapter.getItem(i) == settings.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void optionsMenuAndSideMenuEditOpenSettings() {
		SectionActivity home = Robolectric.buildActivity(SectionActivity.class).setup().get();
		// clickMenuItem returns true when the activity handled the item.
		assertTrue(shadowOf(home).clickMenuItem(R.id.options_settings));
		assertEquals(SettingsActivity.class.getName(), startedActivity(home));

		ListView sections = (ListView) home.findViewById(R.id.sections).findViewById(android.R.id.list);
		// The menu is ready when its adapter has every loaded section and there is at least one.
		TestSupport.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == Dao.sections.size()
				&& !Dao.sections.isEmpty());
		// The last menu entry, with code "99", is the one that opens the settings.
		int edit = Dao.sections.size() - 1;
		assertEquals("99", Dao.sections.get(edit).getCode());
		sections.performItemClick(null, edit, edit);
		assertEquals(SettingsActivity.class.getName(), startedActivity(home));
	}

	@Test
	public void pickedTextSizeIsUsedByNextArticle() {
		SettingsActivity settings = openSettings();
		// The default text size is 14; clicking item 3 below picks the entry the next article
		// shows as 18pt.
		assertEquals("14", ((ListPreference) settings.findPreference("size_list")).getValue());
		tap(settings, "size_list");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		// Fetches the section feed from the server into Dao.allSectionArticles, so the article at
		// position 0 has data.
		List<FeedObject> feed = new FeedReader().extractFeedData(
				app.getString(R.string.feed_url_sections) + "/saudi-today", true, "saudi-today", app);
		Dao.allSectionArticles.addAll(feed);
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
				new Intent(app, ArticleActivity.class).putExtra("isSlider", true).putExtra("position", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Finds the page by a depth-first search of the window's views.
		WebView page = findWebView(article.getWindow().getDecorView());
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("font-size: 18pt;"));
	}

	private static WebView findWebView(android.view.View v) {
		// Returns the first WebView in child order, or null when the tree has none.
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void ringtoneAndVibrateApplyToNextPush() {
		SettingsActivity settings = openSettings();
		tap(settings, "notifications_new_message_ringtone");
		// The ringtone preference starts the system picker for a result; receiveResult hands back
		// the chosen URI as the picker would.
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		tap(settings, "notifications_new_message_vibrate");

		Notification on = PushTest.push(app, "عاجل 1");
		assertEquals(tone, on.sound);
		assertArrayEquals(GCMCommonUtilities.VIBRATION_PATTERN, on.vibrate);

		tap(settings, "notifications_new_message_vibrate");
		assertNull(PushTest.push(app, "عاجل 2").vibrate);
	}
}
