/*
 * Puts back after each test the static Config fields and the system property that the start-up and
 * push screens write, so one test's location or flags never reach the next in the same JVM.
 */
package cn.pelnoro.car.startup;

import org.junit.After;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.utils.Config;

/** AppTest with the Config fields these screens set put back. */
public abstract class StartupBase extends AppTest {

    @After
    public void resetConfig() {
        Config.citylocation = "";
        Config.latitude = "";
        Config.longitude = "";
        Config.updateflag = 0;
        Config.configpushLocation = 0;
        System.clearProperty("standin.location.city");
    }
}
