/*
 * Tests GCM registration with the news server and the breaking-news notification with the screen
 * it opens. deliver sends an intent as a GCM broadcast to the app, runs the main looper so the
 * receiver starts NewsIntentService, and then runStartedServices runs each started service until
 * it stops itself. push builds on deliver and returns notification 0, which PushSettingsTest also
 * uses.
 */
package net.renvivex.android.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;


import net.renvivex.android.saudi.service.NewsIntentService;
import net.renvivex.android.saudi.util.GCMCommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GCM registration, the pushed breaking-news notification and its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The broadcast actions GCM uses to announce registration changes and to carry pushed
	 * messages.
	 */
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshStart();
	}

	/** Runs the services the app started, as Android would, until each has handled its intent. */
	static void runStartedServices(Application app) {
		Intent intent;
		// The loop ends once no started service is left, so services started during the run are
		// also handled.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(NewsIntentService.class.getName(), intent.getComponent().getClassName());
			NewsIntentService service = Robolectric.buildService(NewsIntentService.class, intent)
					.create().startCommand(0, 1).get();
			TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		}
	}

	/** Delivers an intent the way GCM does: a broadcast to the app's package and category. */
	static void deliver(Application app, Intent intent) {
		// Sets the app's package and a category equal to its package name, so the broadcast
		// reaches the app's own receiver.
		intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices(app);
	}

	/** Pushes a breaking-news message as GCM does and returns the notification it posted. */
	static Notification push(Application app, String message) {
		deliver(app, new Intent(RECEIVE).putExtra(GCMCommonUtilities.MESSAGE_INTENT_PARAM, message));
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Pushes are posted under id 0; the assert checks that the text is the pushed message.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(message, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return n;
	}

	private boolean onServer(String regId) {
		// Registered means both sides agree: the server has the id and GCMRegistrar's local flag
		// is set.
		return TestSupport.server().registrations().contains(regId) && GCMRegistrar.isRegisteredOnServer(app);
	}

	@Test
	public void firstStartRegistersAndUnregisteredRemovesFromServer() {
		Robolectric.buildActivity(SectionActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.length() > 0);
		runStartedServices(app);
		assertTrue(onServer(regId));

		// A REGISTRATION intent with "unregistered" set to the package name reports that the app
		// was unregistered.
		deliver(app, new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(TestSupport.server().registrations().contains(regId));
	}

	@Test
	public void idTheServerMissedIsSentAgainOnNextStart() throws Exception {
		// With the server down, the registration service cannot send the id, so the local flag
		// stays false.
		TestSupport.stopServer();
		Robolectric.buildActivity(SectionActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String regId = GCMRegistrar.getRegistrationId(app);
		runStartedServices(app);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		TestSupport.startServer();
		Robolectric.buildActivity(SectionActivity.class).setup();
		TestSupport.waitFor(() -> onServer(regId));
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushedMessageNotifiesWithAppNameAndOpensBreakingNews() throws Exception {
		String message = "عاجل: اختبار";
		Notification n = push(app, message);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// By default a push has no vibration and uses the default ringtone.
		assertNull(n.vibrate);
		assertEquals(Settings.System.DEFAULT_RINGTONE_URI, n.sound);

		// Sending the content intent starts the breaking-news screen with the message as an extra.
		n.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BreakingNewsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(message, started.getStringExtra(GCMCommonUtilities.FULLNEWS_INTENT_PARAM));
	}

	@Test
	public void breakingNewsListsFeedTimesAndTextsUnderHeader() throws Exception {
		push(app, "عاجل").contentIntent.send();
		BreakingNewsActivity activity = Robolectric.buildActivity(BreakingNewsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.breakinglistView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getHeaderViewsCount());
		// The count includes the one header view, so 5 means four news rows and position 1 is the
		// first of them.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2026-12-17 08:15", ((TextView) row.findViewById(R.id.breakingtime)).getText().toString());
		assertEquals("عاجل: خادم الحرمين الشريفين يرأس جلسة مجلس الوزراء في الرياض",
				((TextView) row.findViewById(R.id.breakingtitle)).getText().toString());
	}

	/** Breaking news offline with no cached feed: the loading dialog still goes. */
	@Test
	public void breakingNewsOfflineWithoutCacheDropsItsLoadingDialog() {
		// freshStart left no cached feed, so offline the screen has nothing to show, yet it must
		// still remove its loading dialog.
		TestSupport.setOnline(false);
		BreakingNewsActivity activity = Robolectric.buildActivity(BreakingNewsActivity.class).setup().get();
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("breaking_progress_dialog") == null);
		assertNull(((ListView) activity.findViewById(R.id.breakinglistView)).getAdapter());
	}
}
