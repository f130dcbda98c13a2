package cn.pelnoro.car.startup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import cn.pelnoro.car.AppTest;

import de.greenrobot.event.EventBus;

/**
 * AppTest with its own EventBus per test: the screens a test leaves behind stay registered on the
 * default bus and would otherwise answer the next tests' events (Shade, VilationTomain, FristWeather).
 */
public abstract class FreshBusTest extends AppTest {

    @Before
    @After
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
