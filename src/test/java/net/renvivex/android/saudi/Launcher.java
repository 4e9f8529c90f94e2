/*
 * Launches the app through its launch intent, the way a phone's launcher does, and waits on the
 * main looper until the home screen has loaded its data and images. It then prints the section
 * menu, the slider title and the headline rows that were laid out, and draws the whole window into
 * a PNG. It calls setOnline but not freshStart, so Dao's lists and the server are whatever the JVM
 * already holds.
 */
package net.renvivex.android.saudi;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does, against an already running news server, prints what
 * the home screen shows and saves a picture of it to target/home.png (in -DbuildDir if given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Gives the connectivity manager a connected Wi-Fi network, so the app's connection check
        // passes.
        TestSupport.setOnline(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package manager returns null here when no activity in the manifest declares the main
        // launcher filter.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity in the manifest", launch);
        // asSubclass throws ClassCastException if the launch component is not an Activity; it
        // gives buildActivity a typed class.
        Class<? extends Activity> launcherClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();

        // Both containers hold a list with the id android.R.id.list, so each lookup is scoped to
        // its own container to tell the menu apart from the headlines.
        ListView menu = (ListView) activity.findViewById(R.id.sections).findViewById(android.R.id.list);
        ListView headlines = (ListView) activity.findViewById(R.id.headlines).findViewById(android.R.id.list);
        // The data comes from background loads; waitFor idles the main looper every 20 ms and
        // fails after 15 seconds.
        TestSupport.waitFor(() -> menu.getAdapter() != null && !menu.getAdapter().isEmpty()
                && headlines.getAdapter() != null && !headlines.getAdapter().isEmpty()
                && activity.findViewById(R.id.sliderTitle) != null);
        ImageView sliderImage = (ImageView) activity.findViewById(R.id.sliderImage);
        // A second wait for the images: the slider picture and the thumbnail of the second row on
        // screen, so at least two rows must be laid out.
        TestSupport.waitFor(() -> sliderImage.getDrawable() != null && headlines.getChildCount() > 1
                && ((ImageView) headlines.getChildAt(1).findViewById(R.id.thumbImage)).getDrawable() != null);

        System.out.println("Menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each adapter item, so every
            // menu entry prints, not only those on screen.
            System.out.println("  " + text(menu.getAdapter().getView(i, null, menu), R.id.sectionName));
        }
        System.out.println("Slider: " + text(activity.getWindow().getDecorView(), R.id.sliderTitle));
        System.out.println("Headlines (the rows on screen):");
        // Only child views count here, so rows scrolled out of the window are not printed.
        for (int i = 0; i < headlines.getChildCount(); i++) {
            View row = headlines.getChildAt(i);
            if (row.findViewById(R.id.title) != null) {
                System.out.println("  " + text(row, R.id.title) + " | " + text(row, R.id.pubTime));
            } else if (row.findViewById(R.id.slider) == null) {
                System.out.println("  [ad]");
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // With -DbuildDir=out the file is out/home.png; the folder must already exist or
        // FileOutputStream throws.
        String png = System.getProperty("buildDir", "target") + "/home.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    /**
     * Throws if the view has no TextView with this id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
