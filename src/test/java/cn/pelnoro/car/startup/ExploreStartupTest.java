package cn.pelnoro.car.startup;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

public class ExploreStartupTest extends FreshBusTest {
    static long scrollThreads() {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive() && java.util.Arrays.toString(e.getValue()).contains("ScheduledThreadPoolExecutor")).count();
    }
    @Test
    public void explore() {
        SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "Frist_1_6", false);
        long before = scrollThreads();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        System.out.println("THREADS after start " + (scrollThreads() - before));
        for (int i = 0; i < 3; i++) { c.pause().stop(); c.restart().start().resume(); }
        System.out.println("THREADS after 3 returns " + (scrollThreads() - before));
        c.pause().stop().destroy();
        System.out.println("THREADS after destroy " + (scrollThreads() - before));
    }
}
