/*
 * Tests the streaming dialog on the home screen and the media screens its rows open. Before each
 * test, the two playable URLs get fake media, and every MediaPlayer the app creates goes into
 * players in creation order, with calls in a wrong state failing the test. showStreams opens the
 * dialog; clickStream waits for its three rows, clicks one and hands back the intent that was
 * started. After each test the server is started again, because one test stops it.
 */
package net.renvivex.android.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The home screen's streaming dialog over the live-stream list, and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {

    static final String VIDEO = "http://media.news.example/live/video.m3u8";
    static final String AUDIO = "http://media.news.example/live/audio.mp3";
    /**
     * This URL gets no fake media, so the tests only check that it reaches an intent extra and
     * never play it.
     */
    static final String ALHADATH = "http://media.news.example/live/alhadath.m3u8";

    /**
     * In listsStreamsAndPlaysVideoAndAudio, index 0 is the video player and index 1 is the audio
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private SectionActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        for (String url : new String[] {VIDEO, AUDIO}) {
            // MediaInfo(3600000, 300): a one-hour duration (3,600,000 ms), and prepared 300 ms
            // after prepareAsync, which is why the tests idle for 300 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3600000, 300));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        home = Robolectric.buildActivity(SectionActivity.class).setup().get();
    }

    @After
    public void restartServer() throws Exception {
        // startServer does nothing while a server is running and makes a new one after stopServer,
        // reusing the same data folder.
        TestSupport.startServer();
    }

    private AlertDialog showStreams() {
        home.findViewById(R.id.streamingBtn).performClick();
        // idle(0) runs only the main-looper tasks that are already due, such as showing the
        // dialog.
        MediaVideoTest.idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a row of the streaming dialog and returns the intent it starts. */
    private Intent clickStream(int row) {
        ListView list = showStreams().getListView();
        // The stream list loads in the background, so the rows appear only after some waiting.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        // Clicks with a null view; the row doubles as position and id.
        list.performItemClick(null, row, row);
        // getNextStartedActivity removes the intent it returns, so each call gives only the intent
        // from this click.
        return shadowOf(home).getNextStartedActivity();
    }

    private boolean tracked(String screen) {
        // EasyTracker logs a hit as a TreeMap, which sorts "&cd" before "&t". For example,
        // "/live/video/renvivex" matches "hit {&cd=/live/video/renvivex, &t=appview}" only if no
        // other tracker fields were set.
        return ShadowLog.getLogsForTag("EasyTracker").stream()
                .anyMatch(l -> l.msg.equals("hit {&cd=" + screen + ", &t=appview}"));
    }

    @Test
    public void listsStreamsAndPlaysVideoAndAudio() {
        ListView list = showStreams().getListView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("الحدث - البث المباشر - قناة الحدث", row.getText().toString());

        Intent video = clickStream(0);
        assertEquals(VIDEO, video.getStringExtra("video"));
        assertEquals("aa", video.getStringExtra("channel"));
        Robolectric.buildActivity(MediaActivity.class, video).setup();
        // 300 ms is the prepare delay registered in setUp; once it passes, the player is started.
        MediaVideoTest.idle(300);
        assertEquals(DataSource.toDataSource(VIDEO), shadowOf(players.get(0)).getDataSource());
        assertEquals(STARTED, shadowOf(players.get(0)).getState());
        assertTrue(tracked("/live/video/renvivex"));
        // This checks only the intent; no activity is built, so no player is created for this row.
        assertEquals(ALHADATH, clickStream(2).getStringExtra("video"));

        Intent audio = clickStream(1);
        assertEquals(AUDIO, audio.getStringExtra("audio"));
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, audio).setup().get();
        ShadowMediaPlayer player = shadowOf(players.get(1));
        assertEquals(DataSource.toDataSource(AUDIO), player.getDataSource());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 100 is absent while the audio is still preparing, so it is posted only once
        // playback starts.
        assertNull(shadowOf(nm).getNotification(100));
        MediaVideoTest.idle(300);
        assertEquals(STARTED, player.getState());
        Notification n = shadowOf(nm).getNotification(100);
        // FLAG_ONGOING_EVENT keeps the notification in place while the audio plays.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(tracked("/live/audio/renvivex"));

        View stop = activity.findViewById(R.id.audioStreamStop);
        View play = activity.findViewById(R.id.audioStreamPlay);
        // Stop pauses the player, removes the notification and shows the play button; play then
        // reverses all three.
        stop.performClick();
        assertEquals(PAUSED, player.getState());
        assertNull(shadowOf(nm).getNotification(100));
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(STARTED, player.getState());
        assertNotNull(shadowOf(nm).getNotification(100));
        assertEquals(View.VISIBLE, stop.getVisibility());
    }

    @Test
    public void unreachableStreamListLeavesDialogAsItWas() {
        // With the server down, the stream-list request fails; the test waits for StreamingAdapter
        // to log a NoConnectionError.
        TestSupport.stopServer();
        AlertDialog dialog = showStreams();
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.tag.contains("StreamingAdapter") && l.msg.contains("NoConnectionError")));
        assertTrue(dialog.isShowing());
        assertEquals(0, dialog.getListView().getAdapter().getCount());
    }
}
