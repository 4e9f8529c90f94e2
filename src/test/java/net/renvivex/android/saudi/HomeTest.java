/*
 * Robolectric tests of the home screen, SectionActivity, run against the test server. launch
 * starts the screen as the launcher does, and drain waits for the feed AsyncTasks and their
 * results. The tests then read the side menu, slider, headline rows, cache files, tracker hits and
 * the load log. setUp takes a fresh start and saves the saudi-today feed file's bytes and
 * modification time, and restoreFeed puts both back after every test, so a test's edits to the
 * server feed don't carry over. The static helpers are package-visible, and ArticleTest also uses
 * launch and row.
 */
package net.renvivex.android.saudi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvivex.android.saudi.util.GenUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen, SectionActivity, and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * FIRST is the first saudi-today article's title, shown on the slider after launch;
	 * changeFeedOnServer replaces it with CHANGED so a reload can be seen.
	 */
	static final String FIRST = "مجلس الوزراء يقر ميزانية العام الجديد";
	static final String VIDEO = "بالفيديو: افتتاح المرحلة الأولى من قطار الرياض";
	static final String CHANGED = "عنوان جديد من الخادم";

	private Path feed;
	private byte[] original;
	private FileTime originalTime;

	@Before
	public void setUp() throws Exception {
		feed = TestSupport.freshStart().resolve("feeds/sections/saudi-today.json");
		original = Files.readAllBytes(feed);
		originalTime = Files.getLastModifiedTime(feed);
	}

	@After
	public void restoreFeed() throws Exception {
		Files.write(feed, original);
		Files.setLastModifiedTime(feed, originalTime);
	}

	/** Starts the home screen as the launcher does and lets its feeds load. */
	static SectionActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
		drain();
		return activity;
	}

	/** Waits until the feed tasks queued so far, and those they queue, have run and shown. */
	static void drain() {
		for (int i = 0; i < 3; i++) {
			AtomicBoolean done = new AtomicBoolean();
			// A marker task is queued on the serial executor and awaited, so every task queued
			// before it has run; three rounds also cover tasks queued by those tasks, up to three
			// levels deep.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			TestSupport.waitFor(done::get);
		}
		// The main looper is then idled so the tasks' results reach the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static ListView list(SectionActivity a, int fragmentId) {
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(fragmentId)).getListView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String slider(SectionActivity a) {
		// The slider title is looked up from the decor view, so it is found wherever it sits in
		// the layout.
		return text(a.getWindow().getDecorView(), R.id.sliderTitle);
	}

	/** Shows the no-connection alert and clicks its button. */
	static void alert(SectionActivity a, boolean retry) {
		GenUtils.showNoConnectionDialog(a.getSupportFragmentManager(), retry);
		// Idling lets the dialog fragment show before its button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining covers any reload the button starts.
		drain();
	}

	/** The headline row on screen with this title. */
	static View row(SectionActivity a, String title) {
		ListView list = list(a, R.id.headlines);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only laid-out children are searched, and children without a title view, such as ad
			// rows, are skipped.
			if (row.findViewById(R.id.title) != null && title.equals(text(row, R.id.title))) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String menuText(SectionActivity a) {
		ListView menu = list(a, R.id.sections);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menu.getCount(); i++) {
			// Asking the adapter for each view with a null convertView builds every row,
			// off-screen ones included; each name is followed by '|'.
			sb.append(text(menu.getAdapter().getView(i, null, menu), R.id.sectionName)).append('|');
		}
		return sb.toString();
	}

	/** Lets the screen draw its frames for a second, as it does while the menu slides. */
	static void frames(SectionActivity a) {
		View screen = a.getWindow().getDecorView();
		// A bitmap the size of the screen gives draw() somewhere to render, since the test has no
		// real display.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Each frame follows 20 ms of looper clock, so animations that advance as the screen
			// is drawn make progress.
			screen.draw(canvas);
		}
	}

	static long loads() {
		// The home screen logs this message once for each feed load, so the count shows how many
		// reloads happened.
		return ShadowLog.getLogsForTag("HeadlinesActivity").stream()
				.filter(l -> l.msg.equals("before calling the tasks")).count();
	}

	static boolean tracked(String screen) {
		return ShadowLog.getLogsForTag("EasyTracker").stream()
				.anyMatch(l -> l.msg.contains("&cd=" + screen) && l.msg.contains("&t=appview"));
	}

	private void changeFeedOnServer(long modified) throws Exception {
		// The server copy gets CHANGED in place of FIRST and the given modification time, which
		// decides whether the app treats it as newer than its cache.
		Files.write(feed, new String(original, UTF_8).replace(FIRST, CHANGED).getBytes(UTF_8));
		Files.setLastModifiedTime(feed, FileTime.fromMillis(modified));
	}

	@Test
	public void launchShowsMenuSliderAndRowsAndCachesTheFeeds() {
		SectionActivity a = launch();
		// Menu order runs: sections header, five sections, settings header, edit settings; the
		// indexes clicked in the menu test follow this order.
		assertEquals("الأقسام|السعودية اليوم|اقتصاد|رياضة|نشرة الرابعة|آراء|الإعدادات|تعديل الإعدادات|", menuText(a));
		assertEquals(FIRST, slider(a));

		View video = row(a, VIDEO);
		assertTrue(text(video, R.id.pubTime).startsWith("منذ "));
		assertNotNull(video.findViewById(R.id.overlay).getBackground());
		// Another article's row shows a different value in the pubTime view instead of the
		// relative time.
		assertEquals("عبدالله الشهري", text(row(a, "المدن الذكية وجودة الحياة"), R.id.pubTime));
		ListView list = list(a, R.id.headlines);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Ten headlines (11 articles minus the slider's) plus ads at rows 2 and 11 give 12 rows.
		assertTrue(rows.getView(2, null, list) instanceof PublisherAdView && rows.getView(11, null, list) instanceof PublisherAdView);
		assertEquals(12, rows.getCount());

		ImageView thumb = (ImageView) video.findViewById(R.id.thumbImage);
		ImageView slider = (ImageView) a.findViewById(R.id.sliderImage);
		TestSupport.waitFor(() -> thumb.getDrawable() != null && slider.getDrawable() != null);
		assertTrue(slider.isShown() && slider.getHeight() > 0);

		// The section list and the section's feed are cached as files named after them in the
		// files folder.
		assertTrue(new File(a.getFilesDir(), "sections").exists());
		assertTrue(new File(a.getFilesDir(), "saudi-today").exists());
		assertTrue(tracked("السعودية اليوم"));
	}

	@Test
	public void offlineSaysNoDataUntilTappedThenShowsTheCache() {
		TestSupport.setOnline(false);
		SectionActivity a = launch();
		ListView list = list(a, R.id.headlines);
		TextView empty = (TextView) list.getEmptyView();
		assertTrue(empty.isShown());
		assertTrue(empty.getText().toString().contains(a.getString(R.string.alert_no_connection_message)));
		assertTrue(empty.getText().toString().contains(a.getString(R.string.click_to_refresh_message)));

		TestSupport.setOnline(true);
		// A tap on the empty list retries the load now that the app is online.
		a.findViewById(R.id.headlines).performClick();
		drain();
		assertEquals(FIRST, slider(a));

		TestSupport.setOnline(false);
		// A second, offline launch fills the slider and menu from the files cached by the first.
		SectionActivity b = launch();
		assertEquals(FIRST, slider(b));
		assertTrue(menuText(b).contains("رياضة"));
		// no ad rows offline: rows 2 and 11 are articles like the others
		ListAdapter rows = ((HeaderViewListAdapter) list(b, R.id.headlines).getAdapter()).getWrappedAdapter();
		// Offline there are no ad rows, so the 10 headlines are all the rows there are.
		assertEquals(10, rows.getCount());
		assertTrue(rows.isEnabled(2) && rows.getItem(2) != null && rows.getItemViewType(2) == rows.getItemViewType(1));
	}

	/** A refresh the server doesn't answer keeps the cached feed for an offline start. */
	@Test
	public void failedRefreshKeepsTheCache() throws Exception {
		SectionActivity a = launch();
		TestSupport.stopServer();
		try {
			// A 300 px pull starts a refresh while the server is down; the finally block restarts
			// the server before the offline check.
			pull(a, 300);
		} finally {
			TestSupport.startServer();
		}
		TestSupport.setOnline(false);
		assertEquals(FIRST, slider(launch()));
	}

	@Test
	public void shortFeedShowsEveryArticleAndOneAd() throws Exception {
		JSONArray all = new JSONArray(new String(original, UTF_8)), five = new JSONArray();
		// Five articles make one slider article and four headline rows; with an ad at row 2 that
		// gives 5 rows, and the article at index 4 lands on row 4.
		for (int i = 0; i < 5; i++) five.put(all.get(i));
		Files.write(feed, five.toString().getBytes(UTF_8));
		SectionActivity a = launch();
		ListView list = list(a, R.id.headlines);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(5, rows.getCount());
		assertTrue(rows.getView(2, null, list) instanceof PublisherAdView);
		assertEquals(all.getJSONObject(4).getJSONObject("fields").getString("title"), text(rows.getView(4, null, list), R.id.title));
	}

	@Test
	public void feedChangedOnServerAfterCachingIsLoadedAgain() throws Exception {
		long cached = new File(launch().getFilesDir(), "saudi-today").lastModified();
		// A server feed a minute older than the cache is not loaded again, so the slider keeps
		// FIRST.
		changeFeedOnServer(cached - 60000);
		assertEquals(FIRST, slider(launch()));

		// A server feed a minute newer than the cache is fetched, so the slider shows CHANGED.
		changeFeedOnServer(cached + 60000);
		assertEquals(CHANGED, slider(launch()));
	}

	@Test
	public void menuSlidesOutAndBackAndPicksSectionsAndSettings() {
		SectionActivity a = launch();
		ViewGroup scroll = (ViewGroup) shadowOf(a).getContentView();
		// The content view scrolls a container whose first child is the app and whose second is
		// the menu, laid side by side.
		View app = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		View menu = ((ViewGroup) scroll.getChildAt(0)).getChildAt(1);
		assertEquals(scroll.getWidth(), app.getWidth());
		a.findViewById(R.id.menuBtn).performClick();
		frames(a);
		// Opened, the container is scrolled by the menu's width, so the menu's right edge meets
		// the right edge of the view.
		assertEquals(menu.getWidth(), scroll.getScrollX());
		assertEquals(menu.getRight(), scroll.getScrollX() + scroll.getWidth());
		int[] at = new int[2];
		a.findViewById(R.id.menuBtn).getLocationInWindow(at);
		// The menu button stays within the part of the app that is still visible.
		assertTrue(at[0] >= 0 && at[0] < scroll.getWidth() - menu.getWidth());

		ListView sections = list(a, R.id.sections);
		// Item 2 is the economy section, whose slider overlay is hidden; item 4 shows its overlay,
		// and item 7 opens settings.
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		drain();
		frames(a);
		// Picking a section slides the menu back, to a scroll of 0.
		assertEquals(0, scroll.getScrollX());
		assertEquals("مؤشر السوق السعودية يغلق على ارتفاع", slider(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.sliderOverlay).getVisibility());
		row(a, "نمو الصادرات غير النفطية في الربع الثالث");
		assertTrue(tracked("اقتصاد"));

		sections.performItemClick(sections.getChildAt(4), 4, 4);
		drain();
		assertEquals("نشرة الرابعة: أبرز أخبار اليوم", slider(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.sliderOverlay).getVisibility());

		sections.performItemClick(sections.getChildAt(7), 7, 7);
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Drags from the top of the headlines list down by dy, through the window. */
	static void pull(SectionActivity a, int dy) {
		int[] at = new int[2];
		list(a, R.id.headlines).getLocationInWindow(at);
		// The drag starts 50 px in from and 10 px below the list's top-left corner, in window
		// coordinates.
		float x = at[0] + 50, y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves follow with integer steps: for dy = 40 they fall at 8, 16, 24, 32 and 40
			// px.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		drain();
	}

	@Test
	public void pullingTheListDownAtItsTopReloadsOnceFromTheServer() throws Exception {
		SectionActivity a = launch();
		changeFeedOnServer(originalTime.toMillis());
		long before = loads();
		pull(a, 40);
		// A 40 px pull is too short to reload, and a 300 px pull reloads exactly once and brings
		// the changed title.
		assertEquals(before, loads());
		pull(a, 300);
		assertEquals(before + 1, loads());
		assertEquals(CHANGED, slider(a));
	}

	/** A section given at launch gives way to the one picked, for refreshing and reading. */
	@Test
	public void pickedSectionReplacesTheLaunchSection() {
		// The launch intent names the sports section, which the slider shows first.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("sectionId", "saudi-sports");
		SectionActivity a = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
		drain();
		assertEquals("الهلال يتصدر الدوري بفوز ثمين", slider(a));
		a.findViewById(R.id.menuBtn).performClick();
		frames(a);
		ListView sections = list(a, R.id.sections);
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		drain();
		frames(a);
		// The refresh after picking economy reloads economy, not the section given at launch.
		pull(a, 300);
		assertEquals("مؤشر السوق السعودية يغلق على ارتفاع", slider(a));
		row(a, "نمو الصادرات غير النفطية في الربع الثالث").performClick();
		// An article opened afterwards carries the picked section's code.
		assertEquals("saudi-economy", shadowOf(a).getNextStartedActivity().getStringExtra("sectionId"));
	}

	@Test
	public void tipHidesOnTapAndStaysHiddenOnceTicked() {
		SectionActivity a = launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.homeTipLayout).getVisibility());
		a.findViewById(R.id.homeTipImage).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.homeTipLayout).getVisibility());

		SectionActivity b = launch();
		assertEquals(View.VISIBLE, b.findViewById(R.id.homeTipLayout).getVisibility());
		b.findViewById(R.id.homeDontShowAgainTip).performClick();
		assertEquals(View.GONE, launch().findViewById(R.id.homeTipLayout).getVisibility());
	}

	@Test
	public void optionsMenuOpensSettingsAndExits() {
		SectionActivity a = launch();
		Menu menu = new RoboMenu(a);
		// RoboMenu gives the activity a real menu to inflate into, so the items can be found by
		// id.
		assertTrue(a.onCreateOptionsMenu(menu));
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.options_settings)));
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.isFinishing());
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.options_exit)));
		// The settings item leaves the activity running, while the exit item finishes it.
		assertTrue(a.isFinishing());
	}

	@Test
	public void noConnectionAlertClosesOnOkAndReloadsOnRetry() throws Exception {
		SectionActivity a = launch();
		changeFeedOnServer(originalTime.toMillis());
		long before = loads();
		// OK without retry closes the alert, and no load follows, so the slider keeps FIRST
		// despite the changed server feed.
		alert(a, false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before, loads());
		assertEquals(FIRST, slider(a));

		// With retry, the button reloads from the server, so the changed title appears and the
		// video row is still listed.
		alert(a, true);
		assertEquals(CHANGED, slider(a));
		row(a, VIDEO);
	}
}
