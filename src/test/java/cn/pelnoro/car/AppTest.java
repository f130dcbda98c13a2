package cn.pelnoro.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common ground of the app's tests: the stand-in backend behind the JVM's proxy, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void standInBackend() {
        StandInServer.useAsProxy();
        StandInServer.reset();
        com.lidroid.xutils.HttpUtils.sHttpCache.clear();
        // screens of earlier tests stay registered on the default bus: give each test a new one
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        cn.pelnoro.car.utils.Config.phoneBianhao = "";
        cn.pelnoro.car.utils.Config.phoneMum = "";
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, which must be of the given class. */
    protected static Intent nextStarted(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        org.junit.Assert.assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts (create, start, resume, visible) the activity that the intent names. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
