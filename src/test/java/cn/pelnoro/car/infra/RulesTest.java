/*
 * Plain unit checks of the helpers the screens rely on: DateUtil's day/night and cache-age rules,
 * DaysBetweenTools' day counts and date comparisons, and the AQI band names from
 * TextUtils.getLevel. Phone-number validation and the request signature from Config.key are
 * checked too. The two helpers build inputs in the forms those methods take: "yyyy-MM-dd HH:mm"
 * strings relative to now, and Date values on one fixed day.
 */
package cn.pelnoro.car.infra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.DateUtil;
import cn.pelnoro.car.utils.DaysBetweenTools;
import cn.pelnoro.car.utils.TextUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the screens rest on: the home page's refresh times, the reminders' day arithmetic, AQI bands, phone numbers, the request signature. */
public class RulesTest extends AppTest {

    private static String minutes(long millisFromNow) {
        // A negative offset gives a past time; seconds are dropped, matching the minute precision
        // of the strings under test.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + millisFromNow));
    }

    private static Date at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Only hour and minute vary, so isDay is tested on the time of day alone.
        c.set(2016, Calendar.APRIL, 3, hour, minute, 0);
        return c.getTime();
    }

    @Test
    public void homePageRefreshRules() throws Exception {
        // day background from 6:00 to 18:00
        assertFalse(DateUtil.isDay(at(5, 59)));
        // The day starts at 6:00 inclusive and ends just before 18:00.
        assertTrue(DateUtil.isDay(at(6, 0)));
        assertTrue(DateUtil.isDay(at(17, 59)));
        assertFalse(DateUtil.isDay(at(18, 0)));
        // the cache is fresh for two hours; never loaded means stale
        long hour = 3600 * 1000L;
        // One hour old is fresh and three hours is stale; an empty value, meaning never loaded, is
        // also stale.
        assertTrue(DateUtil.isLess2Hour(minutes(-hour)));
        assertFalse(DateUtil.isLess2Hour(minutes(-3 * hour)));
        assertFalse(DateUtil.isLess2Hour(""));
        // a change between day and night (12 hours always cross it) or a new date forces a reload
        assertFalse(DateUtil.nightRefresh(DateUtil.getToday()));
        assertTrue(DateUtil.nightRefresh(minutes(-12 * hour)));
        assertTrue(DateUtil.nightRefresh(minutes(-24 * hour)));
        assertTrue(DateUtil.nightRefresh(""));
        // a time in another form is the ParseException HomeActivity catches
        try {
            // A slash-separated date must throw ParseException; reaching fail() would mean it was
            // accepted.
            DateUtil.isLess2Hour("2016/04/03");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void reminderDayArithmetic() {
        // The count is the second date minus the first in days: 2 across a leap day, negative when
        // the second date is earlier, and 0 when the first is empty.
        assertEquals(2, DaysBetweenTools.getworktime("2016-02-28", "2016-03-01"));
        assertEquals(-365, DaysBetweenTools.getworktime("2015-03-01", "2014-03-01"));
        assertEquals(0, DaysBetweenTools.getworktime("", "2016-03-01"));
        // a policy year; 29 February gives 28 February
        assertEquals("2017-02-28", DaysBetweenTools.getNextYearDay("2016-02-29"));
        // a handle date may be today but not tomorrow, and not before the purchase date
        String today = DaysBetweenTools.getToday();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is built with Calendar so that month and year ends roll over correctly.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
        assertTrue(DaysBetweenTools.compareWithDayAndToday(today));
        assertFalse(DaysBetweenTools.compareWithDayAndToday(tomorrow));
        // The second date may equal the first but not come before it; a null first date accepts
        // anything.
        assertTrue(DaysBetweenTools.compareWithTwoTodays("2014-05-01", "2014-05-01"));
        assertFalse(DaysBetweenTools.compareWithTwoTodays("2014-05-01", "2014-04-30"));
        assertTrue(DaysBetweenTools.compareWithTwoTodays(null, "2014-04-30"));
        // next maintenance: every six months from the last one, the first not before today
        assertEquals(today, DaysBetweenTools.getNextProtecttime(today));
        String next = DaysBetweenTools.getNextProtecttime("2000-01-15");
        int days = DaysBetweenTools.getworktime(today, next);
        assertTrue(next, days >= 0 && days <= 184);
        // From a last date on the 15th of January, every next date stays on the 15th in January or
        // July. Both months give 1 modulo 6, and the date lies at most 184 days ahead, the longest
        // six-month span.
        assertTrue(next, next.endsWith("-15") && Integer.parseInt(next.substring(5, 7)) % 6 == 1);
    }

    @Test
    public void airQualityBands() {
        // Each band is checked at both of its ends, so an off-by-one at 50, 100, 150, 200 or 300
        // fails.
        String[][] bands = { { "0", "优" }, { "50", "优" }, { "51", "良" }, { "100", "良" }, { "101", "轻度污染" },
                { "150", "轻度污染" }, { "151", "中度污染" }, { "200", "中度污染" }, { "201", "重度污染" },
                { "300", "重度污染" }, { "301", "严重污染" }, { "500", "严重污染" } };
        for (String[] band : bands) {
            // The AQI value is used as the failure message, naming the band that broke.
            assertEquals(band[0], band[1], TextUtils.getLevel(band[0]));
        }
        // no number, no band (HomeActivity then keeps the badge as it is)
        assertEquals("", TextUtils.getLevel("--"));
        assertEquals("", TextUtils.getLevel(""));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(TextUtils.isPhoneNumberValid("13800000001"));
        // Eleven digits pass, even with dashes; ten or twelve digits, a letter, or an empty string
        // fail.
        assertTrue(TextUtils.isPhoneNumberValid("138-0000-0001"));
        assertFalse(TextUtils.isPhoneNumberValid("1380000000"));
        assertFalse(TextUtils.isPhoneNumberValid("138000000012"));
        assertFalse(TextUtils.isPhoneNumberValid("1380000000a"));
        assertFalse(TextUtils.isPhoneNumberValid(""));
    }

    @Test
    public void requestSignature() {
        // lower-case hex MD5 of "10001" + "1", of "" and of the UTF-8 bytes of "浙A12345"
        String signed = "09a146c8d1cfdbdb54ceb60ede93cdab";
        // Varargs, an explicit String array and an Object array must all produce the same
        // signature.
        assertEquals(signed, Config.key.getAppKey("10001", "1"));
        assertEquals(signed, Config.key.getAppKey(new String[] { "10001", "1" }));
        assertEquals(signed, Config.key.getAppKey(Arrays.asList("10001", "1").toArray()));
        // Swapping the arguments changes the digest, so the order of the arguments matters.
        assertNotEquals(signed, Config.key.getAppKey("1", "10001"));
        // The no-argument call and a plate with non-ASCII characters are each checked against
        // their own expected digest.
        assertEquals("d47674ac2c7e54972b55dccb0338e717", Config.key.getAppKey());
        assertEquals("df34720611ea5accf171919ccb1d9eb1", Config.key.getAppKey("浙A12345"));
    }
}
