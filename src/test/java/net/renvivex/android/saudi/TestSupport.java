package net.renvivex.android.saudi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.model.FeedObject;

import newsserver.NewsServer;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared by the tests: the news server stand-in on port 80 over a copy of stubs/data, the
 * connection state, and waiting for the app's background work.
 */
public final class TestSupport {

    private static NewsServer server;
    private static Path dataDir;

    private TestSupport() {
    }

    /** Starts the server once (again after stopServer) and returns its data folder. */
    public static synchronized Path startServer() throws IOException {
        if (dataDir == null) {
            dataDir = Files.createTempDirectory("newsdata");
            FileUtils.copyDirectory(Paths.get("stubs/data").toFile(), dataDir.toFile());
        }
        if (server == null) {
            server = NewsServer.start(dataDir, 80);
        }
        return dataDir;
    }

    /**
     * Before a test: online, the server running, and Dao's lists new (a task of an earlier test
     * may still hold the old ones). Returns the server's data folder.
     */
    public static Path freshStart() throws IOException {
        Dao.sections = new ArrayList<FeedObject>();
        Dao.sliderHeadlines = new ArrayList<FeedObject>();
        Dao.headlines = new ArrayList<FeedObject>();
        Dao.allSectionArticles = new ArrayList<FeedObject>();
        setOnline(true);
        return startServer();
    }

    public static synchronized NewsServer server() {
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
