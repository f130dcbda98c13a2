/*
 * Initialises the libraries that every process start needs, then keeps the screens that register
 * themselves so one call can close them all. onCreate runs before any activity, which is why
 * getInstance is non-null by the time screens call it. addActivity and exit share activityList,
 * and exit ends the process once the registered screens are finished.
 */
package cn.pelnoro.car.doactivity;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.utils.Config;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The application (manifest android:name=".doactivity.Myapplication"). It sets up what every
 * process start needs and keeps the screens that registered themselves, so exit() can close them.
 */
public class Myapplication extends Application {

	/**
	 * Set in onCreate, so it is null until the framework has created the application.
	 */
	private static Myapplication instance;

	/**
	 * Only exit empties this list; screens are never removed from it one by one.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static Myapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// HomeInfo and MenuBean are LitePal models.
		org.litepal.LitePal.initialize(this);
		// The map screens inflate MapView, which needs the SDK set up with the application context.
		SDKInitializer.initialize(this);
		// Requests are signed with Config.key; a process started by a push or restored by the
		// system never passes WelcomeActivity, so the key is created here.
		Config.key = new Key();
	}

	/**
	 * Registers a screen for exit(). A screen already registered is not added twice.
	 */
	public void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every registered screen and ends the process, so screens that never registered
	 * (the main tabs) close too.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			// A screen that is already finishing is skipped, so finish is not called on it a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		Process.killProcess(Process.myPid());
	}
}
