/*
 * Tests the video screen: opening it from a video headline, starting once the player is prepared,
 * play/pause toggling, keeping the position across pause and resume, waiting when the video is
 * ready while the screen is paused, and recreation. setUp registers the video with a 500 ms
 * prepare delay and collects each created MediaPlayer. Time moves only through idle, which
 * MediaStreamTest also uses, so player states can be checked at exact moments.
 */
package net.renvivex.android.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The video screen, opened from a video headline of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaVideoTest {

    /**
     * Registered in setUp with a 60,000 ms duration and a 500 ms preparation.
     */
    static final String VIDEO = "http://media.news.example/videos/1002.mp4";
    static final String TITLE = "بالفيديو: افتتاح المرحلة الأولى من قطار الرياض";

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Prepared 500 ms after prepareAsync; a call in a wrong player state fails the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new MediaInfo(60000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
            players.add(player);
        });
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, including the
     * prepared callback and playback progress.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void videoHeadlineOpensVideoThatPlaysTogglesAndKeepsPosition() throws Exception {
        // Only this test needs the home screen's feed; the other tests build the video screen
        // straight from an intent.
        TestSupport.freshStart();
        SectionActivity home = Robolectric.buildActivity(SectionActivity.class).setup().get();
        ListView list = home.findViewById(android.R.id.list);
        // A one-element array, because the lambda cannot assign to a local variable; if several
        // rows match, the last one is kept.
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title != null && title.getText().toString().equals(TITLE)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The loading dialog fragment is on screen while the player prepares.
        assertNotNull(fm.findFragmentByTag(MediaActivity.LOADING_DIALOG_TAG));
        assertEquals(1, players.size());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(VIDEO), player.getDataSource());

        // 500 ms is the prepare delay, so by now the video has started and the loading dialog is
        // gone.
        idle(500);
        assertEquals(STARTED, player.getState());
        assertNull(fm.findFragmentByTag(MediaActivity.LOADING_DIALOG_TAG));

        // Plays for 5000 ms, so the position read below is at least 5000.
        idle(5000);
        View overlay = controller.get().findViewById(R.id.videoOverlay);
        // Each tap on the overlay toggles between pause and play.
        overlay.performClick();
        assertEquals(PAUSED, player.getState());
        overlay.performClick();
        assertEquals(STARTED, player.getState());

        // If this reads 5000, it still reads 5000 after the 3000 ms idle while paused, because
        // pause and resume keep the position.
        int position = players.get(0).getCurrentPosition();
        assertTrue(position >= 5000);
        controller.pause();
        assertEquals(PAUSED, player.getState());
        idle(3000);
        controller.resume();
        assertEquals(STARTED, player.getState());
        assertEquals(position, players.get(0).getCurrentPosition());

        // The screen name in the hit is the section, a time and the title, joined by slashes.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.equals(
                "hit {&cd=saudi-today/2026/12/17T08:45:00Z/" + TITLE + ", &t=appview}")));
    }

    @Test
    public void videoReadyWhileScreenPausedWaitsForResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra("video", VIDEO);
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        // Pausing before the 500 ms are up: the player becomes PREPARED but must not start while
        // the screen is paused.
        controller.pause();
        idle(500);
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(PREPARED, player.getState());
        controller.resume();
        // idle(0) runs the start that resume posted; the loading dialog also goes.
        idle(0);
        assertEquals(STARTED, player.getState());
        assertNull(controller.get().getSupportFragmentManager()
                .findFragmentByTag(MediaActivity.LOADING_DIALOG_TAG));
    }

    /** After the screen is recreated from saved state: one video fragment, still playing its video. */
    @Test
    public void recreatedVideoScreenPlaysItsVideoOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra("video", VIDEO);
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        idle(500);
        // recreate() destroys the activity and builds it again from its saved state. The newest
        // player is the one checked, and a single child in the container means the video fragment
        // was not added twice.
        controller.recreate();
        idle(500);
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.videoFragmentContainer)).getChildCount());
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource(VIDEO), player.getDataSource());
        assertEquals(STARTED, player.getState());
    }
}
