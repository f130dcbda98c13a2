/*
 * Shared steps for the messages, consultation and maintenance tests. login writes the prefs and
 * Config fields a logged-in app holds and rebuilds the local car table for that phone. waitRows,
 * row, rowWith and text read list rows through the adapter, skipping header and footer views.
 * backend and bookElsewhere send requests straight to the backend to change server state in the
 * middle of a test. resetConfig clears static Config fields after each test, so no location or
 * flag reaches the next test.
 */
package cn.pelnoro.car.msg;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Scanner;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

/** Common steps of the messages / consultation / maintenance tests. */
abstract class MsgTest extends AppTest {

    @After
    public void resetConfig() {
        // These Config fields are static and outlive a test, so they are cleared after each one.
        Config.addsuccessflag = 0;
        Config.latitude = "";
        Config.longitude = "";
        Config.citylocation = "";
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent intent(Class<?> type) {
        return new Intent(app(), type);
    }

    /** What the app's login leaves behind: the prefs, Config and (for 10001) car 501 in the local table. */
    static void login(String userNo, String phone) {
        SharedPreferencesUtils.saveString(app(), "usernumber", userNo);
        SharedPreferencesUtils.saveString(app(), "phoneMum", phone);
        Config.phoneBianhao = userNo;
        Config.phoneMum = phone;
        MyCarDAO cars = new MyCarDAO(app());
        // Deleting the phone's cars first makes repeated logins give the same table, and drops
        // extra cars a test saved, such as car 502.
        cars.delete(phone);
        // Only user 10001 gets a car; 10002 and the empty login get none.
        if (userNo.equals("10001")) {
            Mycar car = new Mycar();
            car.setCarid("501");
            car.setCarNo("浙A12345");
            car.setCarBrand("大众");
            car.setCarSeries("朗逸");
            car.setCityName("杭州市");
            car.setPartnerCode("P001");
            car.setPhoneno(phone);
            cars.save(car);
        }
    }

    /** Waits until the list holds n data rows (an XListView adds a header and a footer). */
    static void waitRows(ListView list, int n) {
        // The adapter is null until the list is set up; with one header, one footer and an adapter
        // count of 9, the list holds 7 data rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == n);
    }

    /** Data row i (from 0) of a list, built by its adapter. */
    static View row(ListView list, int i) {
        // No view is passed for reuse, so the row is built from the adapter's data at the time of
        // the call.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The first data row whose view id shows this text, or null. */
    static View rowWith(ListView list, int id, String shown) {
        // Rows are scanned in order and the first match wins; text throws if a row lacks a
        // TextView with this id.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            View row = row(list, i);
            if (text(row, id).equals(shown)) {
                return row;
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        // Throws if the id is missing under parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view showing this text inside the dialog (or null). */
    static View inDialog(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Depth-first search in child order; the first TextView whose text matches exactly is
        // returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity a context (e.g. a dialog's) belongs to, or null. */
    static android.app.Activity activityOf(Context c) {
        // Unwraps ContextWrapper layers until an Activity is reached; an Application or a bare
        // context gives null.
        while (c instanceof ContextWrapper && !(c instanceof android.app.Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof android.app.Activity ? (android.app.Activity) c : null;
    }

    /** n bookings of user 10001 made elsewhere, on the n days from tomorrow. */
    static void bookElsewhere(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // i starts at 0, so the first booking is for tomorrow: n = 3 books tomorrow and the
            // next two days, with each date in LocalDate's ISO form.
            backend("appointment/addAppointmentV1?userNo=10001&PartnerNo=P001&carNo=X&appiontmentTime=9&appointTime="
                    + LocalDate.now().plusDays(1 + i));
        }
    }

    /** Another party's request to the stand-in backend (the JVM proxy sends it there). */
    static String backend(String pathAndQuery) throws Exception {
        // Builds the address from Config.RootUrl and the given path and query, and blocks the
        // calling thread until the reply arrives.
        try (InputStream in = new URL(Config.RootUrl + "/" + pathAndQuery).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // makes next throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
