// Stand-in for the Alipay / WeChat payment services (their SDKs are not served, and no payment
// can be made here). It answers "unpaid" unless a test has called setPaid(true) itself.
package standin.billing;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Billing {

    /** Alipay's result codes, used for both channels. */
    public static final String PAID = "9000";
    public static final String CANCELLED = "6001";
    public static final String NETWORK_ERROR = "6002";

    /** Where the payment service tells the backend of a payment (reached through the JVM proxy). */
    private static final String NOTIFY_URL = "http://app.example:9090/OneCarAPI/standin/paid";

    private static volatile boolean paid;

    private Billing() {
    }

    /** Only tests call this: whether the next payments go through. */
    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }

    /**
     * Pays amount for orderNo over channel (e.g. "alipay" or "wxpay"). Makes network calls: call
     * it from a worker thread, never the main thread. Returns "6001" (the user cancelled, nothing
     * paid) unless set paid; when set paid, it first notifies the backend the way the payment
     * service does (POST channel, orderNO, amount to /OneCarAPI/standin/paid) and returns "9000",
     * or "6002" when that notice could not be delivered.
     */
    public static String pay(String channel, String orderNo, String amount) {
        // Without setPaid(true) this gives 6001 at once, with no payment page, unlike Alipay's
        // SDK, which shows its page and reports the user's choice.
        if (!paid) {
            return CANCELLED;
        }
        try {
            byte[] body = ("channel=" + enc(channel) + "&orderNO=" + enc(orderNo) + "&amount="
                    + enc(amount)).getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                // 9000 here waits on the backend notice; Alipay notifies the backend itself, apart
                // from the client's result.
                return conn.getResponseCode() < 300 ? PAID : NETWORK_ERROR;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return NETWORK_ERROR;
        }
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
