/*
 * Walks the app as a user would from WelcomeActivity, twice in one test, so the second pass sees
 * whatever the first left in preferences and the database, and prints the visible texts of every
 * screen reached. follow owns the loop: it idles the main looper, launches each activity the app
 * asks for, pushes GuideActivity past its last page, and stops after twelve quiet rounds. print
 * and collect do the walk over the texts. The final screen is drawn into a bitmap and saved as a
 * PNG.
 */
package cn.pelnoro.car;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.pelnoro.car.ui.activity.GuideActivity;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part only. It starts the stand-in backend, points the JVM's
 * HTTP proxy at it, launches the launcher activity under Robolectric and follows each activity
 * the app starts, printing each screen's visible texts; a first run, then a later run.
 * The last screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Only the proxy is set here; StandInServer.reset is not called and no Config field is
        // cleared.
        StandInServer.useAsProxy();
        System.out.println("== first run");
        Activity last = follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        System.out.println("== later run");
        last = follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        File png = new File("target/start.png");
        // mkdirs creates target when it is missing; the path is relative to the working directory
        // the test runs in.
        png.getParentFile().mkdirs();
        View root = last.getWindow().getDecorView();
        // The @Config qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, so the
        // decor view is at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Ends running state-change animations on drawables, so the picture shows their final
        // state rather than a frame mid-transition.
        root.jumpDrawablesToCurrentState();
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Runs the app from this screen on, starting each activity it asks for, until it settles. */
    private static Activity follow(Activity current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        print(current);
        int quiet = 0;
        // A round is 250 ms of real sleep for worker threads plus 500 ms of looper time. Twelve
        // rounds in a row with no new activity (about 3 s real, 6 s virtual) count as settled, and
        // any new screen sets the count back to zero.
        while (quiet < 12) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Checked before the quiet count, so a guide screen never adds to it. Each such round
            // jumps to the last page and taps start.
            if (next == null && current instanceof GuideActivity) {
                // a new user pages through the guide and taps its start button
                ViewPager pages = current.findViewById(R.id.viewpage);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                current.findViewById(R.id.start_Button).performClick();
                continue;
            }
            // An intent without a component, such as an implicit one, cannot be built here and
            // counts as a quiet round.
            if (next == null || next.getComponent() == null) {
                quiet++;
                continue;
            }
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            quiet = 0;
            print(current);
        }
        // The settled screen is printed again, so text that changed after its first print shows.
        print(current);
        return current;
    }

    private static void print(Activity activity) {
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The LinkedHashSet keeps first-seen order and drops repeats. Newlines become spaces
            // so that each screen prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
