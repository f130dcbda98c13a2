/*
 * Shared base for the app's Robolectric tests: a @Before step routes the JVM's HTTP traffic to
 * StandInServer and clears state that static fields would otherwise carry from one test to the
 * next, and static helpers drive screens. The helpers build on each other. nextStarted polls
 * through waitFor. choosePicture chains nextStarted, launch, the MediaScan provider and answer to
 * walk a caller through the picture-source screen and back.
 */
package cn.pelnoro.car;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.office.SelectPicTypeActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common ground of the app's tests: the stand-in backend behind the JVM's proxy, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs before every test of a subclass. The proxy must point at the server before any request
     * goes out. Without the other steps, the static HTTP cache, the event bus and the Config
     * fields would carry answers, subscribers and the logged-in user from one test into the next.
     */
    @Before
    public void standInBackend() {
        StandInServer.useAsProxy();
        StandInServer.reset();
        // Clearing the static cache stops a GET answered in an earlier test from being served
        // again without ever reaching the reset server.
        com.lidroid.xutils.HttpUtils.sHttpCache.clear();
        // screens of earlier tests stay registered on the default bus: give each test a new one
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        // Both start empty, the same values LoginTest expects after a logout, so each test begins
        // with no user.
        cn.pelnoro.car.utils.Config.phoneBianhao = "";
        cn.pelnoro.car.utils.Config.phoneMum = "";
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition has failed, so a condition that holds
        // on the first pass always succeeds. Each pass advances the main looper's clock by 100 ms
        // and then sleeps 30 ms of real time, so worker threads doing HTTP can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once 10000 ms of wall-clock time have passed since
            // the call.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed, so the loop
                // never keeps polling after it.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action with the app's network cut (its proxy points at a closed port), then restores it. */
    protected static void offline(Runnable action) {
        // Port 1 has no listener, so every proxied connection is refused while the action runs.
        // The old port is put back in finally even when the action's assertions fail; otherwise
        // later tests in the same JVM would stay offline.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The next activity the app started, which must be of the given class. */
    protected static Intent nextStarted(Class<?> type) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. Each
        // getNextStartedActivity call removes the intent it returns, so the intent seen here is
        // consumed and the next call sees the following one.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        // Compares class names, so an intent for a different screen fails the test instead of
        // being skipped.
        org.junit.Assert.assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts (create, start, resume, visible) the activity that the intent names. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that the finished activity set back to the caller that started it. */
    protected static void answer(Activity caller, Intent started, Activity finished) {
        // The result is read from the finished activity's shadow, so that screen must already have
        // set it. The caller receives it as the result for the intent it started.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** A picture file such as the gallery hands over. */
    protected static File photo(String name) throws IOException {
        // Writes a 320 by 200 ARGB PNG into the app's cache dir, overwriting any file of that
        // name. The quality 100 has no effect on PNG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media provider, as far as a camera intent's file: output needs it: a scan answers the same file. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Taps the caller's view and, on the picture-source screen that it opens, the gallery or the
     * camera button; the gallery hands over a new picture of that name, the camera writes it into
     * the file it was asked for. The screen's answer goes back to the caller.
     */
    protected static void choosePicture(Activity caller, int view, int source, String name) throws IOException {
        // Each step depends on the one before. The caller's click must start
        // SelectPicTypeActivity, and the provider is registered after that screen is launched but
        // before the source button is tapped.
        caller.findViewById(view).performClick();
        Intent started = nextStarted(SelectPicTypeActivity.class);
        SelectPicTypeActivity from = launch(SelectPicTypeActivity.class, started);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        from.findViewById(source).performClick();
        // Left on the plain started list, the camera or gallery intent would be the one a later
        // nextStarted in the test sees.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity(); // the same intent, off the started list too
        Intent answer = new Intent();
        // For the gallery, the answer carries the new file as its data. For the camera, the answer
        // stays empty and the picture is instead moved to the path the screen put in EXTRA_OUTPUT.
        if (source == R.id.btn_pick_photo) {
            org.junit.Assert.assertEquals(Intent.ACTION_PICK, asked.getAction());
            answer.setData(Uri.fromFile(photo(name)));
        } else {
            File shot = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            assertTrue(photo(name).renameTo(shot));
        }
        // The picture screen gets its own result first, so it can set its result and finish; only
        // then is that result relayed to the caller.
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, answer);
        answer(caller, started, from);
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass; an id the activity
     * lacks fails with a NullPointerException.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
