/*
 * Robolectric tests drive the article screen, ArticleActivity, against the test server that
 * TestSupport runs. Each test fills Dao with a section's feed, starts the pager with the extras
 * the section screen sends, and then checks page HTML, swipes, the comments drawer and form,
 * sharing and the tip. A shared CommentsController seeds and reads comments on the server
 * directly, outside the UI. setUp calls TestSupport.freshStart before every test. Every UI helper
 * ends by idling the main looper for a span of clock time, so posted work and settling animations
 * finish before the assertions run.
 */
package net.renvivex.android.saudi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.renvivex.android.saudi.controller.CommentsController;
import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.model.Comment;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.parser.FeedReader;
import net.renvivex.android.saudi.util.CommentsUtil;
import net.renvivex.android.saudi.util.GenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The article pager, its comments, sharing and tip. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Talks to the comment server without any screen; haveComments reads the current count from
	 * element 0 of getArticleCommentsCount and posts through it.
	 */
	private final CommentsController comments = new CommentsController();
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Each test begins from the state TestSupport.freshStart sets up.
		TestSupport.freshStart();
	}

	/** Fills Dao from the server the way SectionActivity does for a section. */
	private void loadSection(String code) {
		FeedReader reader = new FeedReader();
		List<FeedObject> sections = new ArrayList<FeedObject>();
		// The custom menu item goes in first, so every fetched section sits one index later in
		// Dao.sections; open() finds the index by code, which includes this offset.
		GenUtils.addCustomSideMenuItem(sections, "111", ctx.getString(R.string.sections));
		sections.addAll(reader.extractFeedData(ctx.getString(R.string.feed_url_sections), false, "sections", ctx));
		Dao.sections = sections;
		// A section's own feed lives at the sections feed URL plus "/" plus its code.
		List<FeedObject> feed = reader.extractFeedData(ctx.getString(R.string.feed_url_sections) + "/" + code, true, code, ctx);
		Dao.allSectionArticles = feed;
		// The first article becomes the slider headline and the rest become headlines, both as
		// subList views of the same list; an empty feed makes subList(0, 1) throw
		// IndexOutOfBoundsException.
		Dao.sliderHeadlines = feed.subList(0, 1);
		Dao.headlines = feed.subList(1, feed.size());
	}

	/** Starts the article screen with the intent SectionActivity.displayArticle builds. */
	private ArticleActivity open(String code, boolean isSlider, int position) {
		loadSection(code);
		int sectionPosition = 0;
		while (!code.equals(Dao.sections.get(sectionPosition).getCode())) sectionPosition++;
		// These extra names are the ones the article screen reads: slider or headline origin,
		// position in the pager, section index and section code.
		Intent intent = new Intent(ctx, ArticleActivity.class).putExtra("isSlider", isSlider)
				.putExtra("position", position).putExtra("sectionPosition", sectionPosition).putExtra("sectionId", code);
		// setup() takes the activity through create, start and resume, and makes it visible before
		// idle() lets its pages load.
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Two seconds of looper clock is enough for page loads and drawer animations in these
		// tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Tops the article's comments on the server up to n, titled c1..cn. */
	private void haveComments(FeedObject article, int n) throws Exception {
		String url = article.getFields().getUrl();
		// Counting starts at the server's current count plus one, so only the missing comments are
		// posted: with 3 on the server and n = 5 it posts c4 and c5, and with n at or below the
		// count it posts none.
		for (int i = comments.getArticleCommentsCount(ctx, url)[0] + 1; i <= n; i++) {
			// The server answers "1" to an accepted comment.
			assertEquals("1", comments.postArticleComments(ctx, url, "user" + i, "c" + i, "body " + i));
		}
	}

	/** The html the page at position was loaded with. */
	private static String html(ArticleActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; only pages
		// the pager has created have a fragment, so an uncreated position yields null here.
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
		// The page's WebView is taken as the first child of the fragment's root view, and its
		// shadow gives the data passed to loadDataWithBaseURL.
		return shadowOf((WebView) ((ViewGroup) page).getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	private static void waitForLabel(ArticleActivity activity, String text) {
		TextView label = (TextView) activity.findViewById(R.id.btnCommentLoadMore);
		// The load-more button doubles as the comment count label, which fills in asynchronously,
		// so the check polls instead of reading it once.
		TestSupport.waitFor(() -> text.equals(label.getText().toString()));
	}

	/** A user's swipe to the next article; the pager settles its scroll as frames are drawn. */
	private static void swipe(ViewPager pager) {
		pager.beginFakeDrag();
		// Ten steps of -width/15 move the pager two-thirds of a page to the left, past halfway, so
		// it settles on the next page; with a width of 480 each step is -32 px, for -320 in all.
		for (int i = 0; i < 10; i++) pager.fakeDragBy(-pager.getWidth() / 15f);
		pager.endFakeDrag();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Nothing draws in the test, so computeScroll is called after each 20 ms step to
			// advance the scroller by hand: 40 steps give 800 ms of settling.
			pager.computeScroll();
		}
		idle();
	}

	private static boolean logged(String tag, String text) {
		// A match is any message logged under the tag that contains the text, not one equal to it.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/** A user's tap on the comments drawer's handle; returns the drawer's list. */
	private static ListView openComments(ArticleActivity activity) {
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.commentDrawerList);
		View handle = drawer.getHandle();
		// The handle's left and top are relative to the drawer, which is its parent, so this is
		// the handle's centre in the coordinates the drawer's touch events use.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up land on the same point 50 ms apart, so the drawer takes them as a tap rather
		// than a drag.
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertTrue(drawer.isOpened());
		return (ListView) activity.findViewById(R.id.commentListView);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Every adapter item is cast to Comment, so the list's adapter must hold only comments.
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((Comment) list.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	private static EditText field(ArticleActivity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Typing into a field; the window is left with no focused view. */
	private static void type(ArticleActivity activity, int id, String text) {
		field(activity, id).setText(text);
	}

	/** Opens the article's comment form with the comment button and fills it in. */
	private ArticleActivity fillForm(int position, String name, String title, String body) {
		// The form tests always use the saudi-economy section, opened from a headline rather than
		// the slider.
		ArticleActivity activity = open("saudi-economy", false, position);
		activity.findViewById(R.id.commentBtn).performClick();
		idle();
		// The form lives in commentDrawer, which is a different drawer from the comments list in
		// commentDrawerList.
		assertTrue(((SlidingDrawer) activity.findViewById(R.id.commentDrawer)).isOpened());
		type(activity, R.id.commentUsernameForm, name);
		type(activity, R.id.commentTitleForm, title);
		type(activity, R.id.commentBodyForm, body);
		return activity;
	}

	/** The article screen the home screen starts when view is clicked. */
	private static ArticleActivity openFrom(SectionActivity home, View view) {
		view.performClick();
		// The intent the home screen really started is replayed, so the extras come from the home
		// screen's own click handling and not from open().
		Intent intent = shadowOf(home).getNextStartedActivity();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** From an article, the page's play link calls the page's Android.openVideo. */
	@Test
	public void playLinkOfVideoArticleOpensVideoScreen() throws Exception {
		// Only position 0 is opened, but the pager also creates the next page, so page 1, the
		// video article, already has its HTML.
		ArticleActivity activity = open("saudi-today", false, 0);
		FeedObject.Fields video = Dao.allSectionArticles.get(1).getFields();
		assertTrue(html(activity, 1).contains("onclick=\"Android.openVideo("));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		WebView page = (WebView) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView()).getChildAt(0);
		// The object registered as "Android" is called by reflection, as the page's onclick script
		// would call it.
		Object android = shadowOf(page).getJavascriptInterface("Android");
		java.lang.reflect.Method openVideo = android.getClass().getMethod("openVideo", String.class, String.class, String.class);
		// setAccessible lets the reflective call through even when the interface object's class is
		// not public.
		openVideo.setAccessible(true);
		openVideo.invoke(android, video.getVideo(), video.getPubDate(), video.getTitle());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(video.getVideo(), started.getStringExtra("video"));
	}

	/** From home the slider opens the first article, a row its own; pages, swiping, ad, tracking. */
	@Test
	public void homeOpensArticlesToReadPageByPage() throws Exception {
		// The stored size_list of "20" is expected to show up in the page as "font-size: 20pt;".
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("size_list", "20").commit();
		SectionActivity home = Robolectric.buildActivity(SectionActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Home has finished loading once Dao holds all 11 articles of the first section.
		TestSupport.waitFor(() -> Dao.allSectionArticles.size() == 11);
		idle();
		// A copy is taken so that later checks don't depend on Dao's list staying the same while
		// article screens open.
		List<FeedObject> articles = new ArrayList<FeedObject>(Dao.allSectionArticles);

		// a tap on the slider's image is handled by its slide
		ArticleActivity activity = openFrom(home, (View) home.findViewById(R.id.sliderImage).getParent());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		FeedObject.Fields first = articles.get(0).getFields();
		String page = html(activity, 0);
		for (String part : new String[] {"<h4>" + first.getTitle() + "</h4>", "<h5>" + first.getSubtitle() + "</h5>",
				"<h5>" + first.getSource() + "</h5>", first.getBody(), "<img src=\"" + first.getMainImage() + "\"", "font-size: 20pt;"}) {
			assertTrue(part, page.contains(part));
		}
		assertTrue(logged("EasyTracker", "hit {&cd=السعودية اليوم, &t=appview}"));
		// No interstitial request has been made while only pages 0 and 1 exist.
		assertFalse(logged("Ads", "asked for"));

		swipe(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(html(activity, 1).contains("<h4>" + articles.get(1).getFields().getTitle() + "</h4>"));
		// creating the third page (the one after it) asks for the interstitial
		assertTrue(logged("Ads", "asked for"));

		// the row of the second headline, the third article
		ListView rows = (ListView) home.findViewById(R.id.headlines).findViewById(android.R.id.list);
		View row = null;
		// Only rows on screen are searched; if no row has the third article's title, row stays
		// null and openFrom fails on the click.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.title);
			if (title != null && title.getText().toString().equals(articles.get(2).getFields().getTitle())) row = rows.getChildAt(i);
		}
		activity = openFrom(home, row);
		// The headlines list leaves out the slider's article, so headline row 1 is article 2 and
		// the pager opens at index 2.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(html(activity, 2).contains("<h4>" + articles.get(2).getFields().getTitle() + "</h4>"));
	}

	/** The drawer (a tracked view) lists the newest first, its end brings older ones; each article's count label. */
	@Test
	public void commentsOfEachArticle() throws Exception {
		loadSection("saudi-sports");
		// The first four articles get 25, 5, 1 and 0 comments, so each label form gets checked in
		// turn: plural, comments_1, singular and none.
		int[] counts = {25, 5, 1, 0};
		for (int i = 0; i < counts.length; i++) haveComments(Dao.allSectionArticles.get(i), counts[i]);
		ArticleActivity activity = open("saudi-sports", true, 0);
		waitForLabel(activity, "25 " + ctx.getString(R.string.comments_2));
		// The tracker log count before opening is kept so the next entry can be checked as the hit
		// the drawer sends.
		int hits = ShadowLog.getLogsForTag("EasyTracker").size();
		ListView list = openComments(activity);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 15);
		List<String> expected = new ArrayList<String>();
		// The first batch holds the 15 newest comments: c25 down to c11.
		for (int i = 25; i > 10; i--) expected.add("c" + i);
		assertEquals(expected, titles(list));
		assertEquals("hit {&cd=رياضة, &t=appview}", ShadowLog.getLogsForTag("EasyTracker").get(hits).msg);

		list.smoothScrollToPosition(14);
		// Scrolling to the last row, index 14, loads the remaining 10, which are appended as c10
		// down to c1 for 25 in all.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 25);
		for (int i = 10; i > 0; i--) expected.add("c" + i);
		assertEquals(expected, titles(list));

		activity.onBackPressed();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		swipe(pager);
		waitForLabel(activity, "5 " + ctx.getString(R.string.comments_1));
		swipe(pager);
		waitForLabel(activity, "1 " + ctx.getString(R.string.comments_2));
		swipe(pager);
		waitForLabel(activity, ctx.getString(R.string.no_comments));
	}

	/** A guest's comment, with no user or item number, is listed with the others. */
	@Test
	public void guestCommentIsListed() {
		// The guest entry has empty user, date, time and number fields, while the member has all
		// of them set.
		String guest = "{\"user\":\"\",\"name\":\"زائر\",\"title\":\"t1\",\"comment\":\"b1\",\"date\":\"\",\"time\":\"\",\"number\":\"\"}";
		String member = "{\"user\":\"7\",\"name\":\"سعد\",\"title\":\"t2\",\"comment\":\"b2\",\"date\":\"\",\"time\":\"\",\"number\":\"2\"}";
		List<Comment> list = CommentsUtil.getComments(ctx, "http://www.news.example/saudi/1001.html", "[" + guest + "," + member + "]").getComments();
		assertEquals(2, list.size());
		// Joining the guest's name and the member's title checks both entries in one assertion.
		assertEquals("زائر|t2", list.get(0).getUserName() + "|" + list.get(1).getTitle());
	}

	/** An article URL with a query of its own reaches the server whole. */
	@Test
	public void commentsOfUrlWithQuery() throws Exception {
		// The query carries its own "&", so it only survives if the URL reaches the server as a
		// single value.
		String url = "http://www.news.example/saudi/9001.html?from=home&page=2";
		assertEquals("1", comments.postArticleComments(ctx, url, "سعد", "رأي", "تعليق"));
		// Reading back with the same URL finds the comment, which shows it was stored under the
		// full URL, query included.
		assertEquals("رأي", comments.getArticleComments(ctx, url, 1, true).getComments().get(0).getTitle());
	}

	/** A video with no subtitle, source or date shows on home and as a page. */
	@Test
	public void videoWithoutSubtitleSourceOrDateIsShown() throws Exception {
		// freshStart returns the server's root folder, and the saudi-today feed file is edited in
		// place there.
		Path feed = TestSupport.freshStart().resolve("feeds/sections/saudi-today.json");
		byte[] original = Files.readAllBytes(feed);
		// The modification time is kept as well as the bytes, because the app compares it with its
		// cache when deciding whether to reload (see
		// HomeTest.feedChangedOnServerAfterCachingIsLoadedAgain).
		FileTime time = Files.getLastModifiedTime(feed);
		try {
			JSONArray articles = new JSONArray(new String(original, UTF_8));
			// Article 1 is the video; it loses its subtitle, source and pubDate fields.
			JSONObject fields = articles.getJSONObject(1).getJSONObject("fields");
			fields.remove("subtitle");
			fields.remove("source");
			fields.remove("pubDate");
			Files.write(feed, articles.toString().getBytes(UTF_8));
			// HomeTest.row throws AssertionError when no headline row has the title, so this line
			// is the home-screen check.
			HomeTest.row(HomeTest.launch(), fields.getString("title"));
			ArticleActivity activity = open("saudi-today", false, 0);
			assertTrue(html(activity, 1).contains("<h4>" + fields.getString("title") + "</h4>"));
		} finally {
			Files.write(feed, original);
			// Restoring both bytes and time in finally leaves the server feed unchanged for later
			// tests, even when an assertion fails.
			Files.setLastModifiedTime(feed, time);
		}
	}

	/** Empty fields get red "required" hints and nothing is sent; a full comment is sent and listed. */
	@Test
	public void commentIsCheckedSentAndListed() throws Exception {
		// The body is only spaces, so it must count as empty; the title is filled in.
		ArticleActivity activity = fillForm(0, "", "رأي القارئ", "   ");
		activity.findViewById(R.id.commentSubmitBtn).performClick();
		idle();
		EditText name = field(activity, R.id.commentUsernameForm), body = field(activity, R.id.commentBodyForm);
		assertEquals(ctx.getString(R.string.req_comment_username), name.getHint().toString());
		assertEquals(Color.RED, name.getCurrentHintTextColor());
		assertEquals(ctx.getString(R.string.req_comment_body), body.getHint().toString());
		assertEquals(Color.RED, body.getCurrentHintTextColor());
		// The title was filled in, so its hint keeps the normal text.
		assertEquals(ctx.getString(R.string.comment_title), field(activity, R.id.commentTitleForm).getHint().toString());
		// a send would close the form
		assertTrue(((SlidingDrawer) activity.findViewById(R.id.commentDrawer)).isOpened());

		type(activity, R.id.commentUsernameForm, "سعد");
		type(activity, R.id.commentBodyForm, "تعليق مفيد");
		activity.findViewById(R.id.commentSubmitBtn).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(ctx.getString(R.string.comment_success_sent), ShadowToast.getTextOfLatestToast());
		idle();
		assertFalse(((SlidingDrawer) activity.findViewById(R.id.commentDrawer)).isOpened());
		// A successful send clears the form fields.
		assertEquals("", name.getText().toString());

		// A fresh screen reads the list back from the server, where the newest comment comes first
		// at index 0.
		ListView list = openComments(open("saudi-economy", false, 0));
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		Comment newest = (Comment) list.getAdapter().getItem(0);
		assertEquals("رأي القارئ|سعد|تعليق مفيد", newest.getTitle() + "|" + newest.getUserName() + "|" + newest.getBody());
	}

	/** A send no server answers shows the failure toast; offline, the alert, which OK closes. */
	@Test
	public void failedSendsAreReported() throws Exception {
		ArticleActivity activity = fillForm(2, "سعد", "رأي", "تعليق");
		// With the server stopped, the send finds no server to answer it, and the finally block
		// restarts the server even if the assertion fails.
		TestSupport.stopServer();
		try {
			activity.findViewById(R.id.commentSubmitBtn).performClick();
			TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(ctx.getString(R.string.comment_fail_sent), ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.startServer();
		}

		activity = fillForm(2, "سعد", "رأي", "تعليق");
		// Offline, the submit shows the no-connection dialog, tagged "dialog", instead of sending.
		TestSupport.setOnline(false);
		activity.findViewById(R.id.commentSubmitBtn).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ctx.getString(R.string.alert_no_connection_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/** Share offers the shown article's title and URL to a chooser. */
	@Test
	public void shareOffersTitleAndUrl() throws Exception {
		ArticleActivity activity = open("saudi-today", true, 0);
		// After the swipe the shown article is page 1, so the share must use it and not the
		// article that was opened.
		swipe((ViewPager) activity.findViewById(R.id.pager));
		activity.findViewById(R.id.shareBtn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the SEND intent in EXTRA_INTENT, which carries the title as the
		// subject and the URL as the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		FeedObject.Fields shown = Dao.allSectionArticles.get(1).getFields();
		assertEquals(shown.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(shown.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The tip shows until "don't show again" is ticked; a tap on its image hides it. */
	@Test
	public void tipShowsUntilDontShowAgain() throws Exception {
		ArticleActivity activity = open("saudi-today", true, 0);
		View tip = activity.findViewById(R.id.articleTipLayout);
		assertEquals(View.VISIBLE, tip.getVisibility());
		activity.findViewById(R.id.articleTipImage).performClick();
		// A tap on the image hides the tip only on this screen: the next open shows it again.
		assertEquals(View.GONE, tip.getVisibility());

		activity = open("saudi-today", true, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.articleTipLayout).getVisibility());
		activity.findViewById(R.id.articleDontShowAgainTip).performClick();
		// Ticking "don't show again" is remembered, so a newly opened screen starts with the tip
		// hidden.
		assertEquals(View.GONE, open("saudi-today", true, 0).findViewById(R.id.articleTipLayout).getVisibility());
	}
}
