/*
 * Tests DateTimeUtil's static helpers: daysBetween counts calendar days between two date strings
 * and throws ParseException on text that is not a date, getDayType maps a time to type 0, 1 or 2
 * by its hour, and compareOverDate compares two date strings and returns false for a null second
 * date.
 */
package cn.zalteno.floathotel.utils;

import static cn.zalteno.floathotel.utils.DateTimeUtil.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtilTest {

    @Test
    public void nightsAreCalendarDaysAlsoAcrossSummerTimeAndLeapDays() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to one with summer time, so the first two spans include a clock
        // change and last 47 and 25 hours; dividing those by 24 hours would give 1 and 1, not the
        // expected 2 and 1.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(2, daysBetween("2024-03-09", "2024-03-11")); // 47 hours
            assertEquals(1, daysBetween("2024-11-03", "2024-11-04")); // 25 hours
            assertEquals(2, daysBetween("2024-02-28", "2024-03-01"));
            assertEquals(3, daysBetween("2024-12-30", "2025-01-02"));
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
        try {
            daysBetween("2024-01-01", "明天");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void dayTypeTurnsAtNoonAndAtSix() {
        // Pairs of hour and expected type: the type changes from 0 to 1 at hour 12 and from 1 to 2
        // at hour 18.
        int[][] hourType = {{0, 0}, {11, 0}, {12, 1}, {17, 1}, {18, 2}, {23, 2}};
        Calendar c = Calendar.getInstance();
        for (int[] h : hourType) {
            // Odd hours get minute 59, so 11:59 and 17:59 test the last minute before each change;
            // the month 5 is June because Calendar months start at 0.
            c.set(2024, 5, 1, h[0], h[0] % 2 == 1 ? 59 : 0);
            assertEquals(h[1], getDayType(c.getTimeInMillis()));
        }
        assertTrue(compareOverDate("2024-06-01", "2024-06-01"));
        assertFalse(compareOverDate("2024-06-01", "2024-05-31"));
        assertFalse(compareOverDate("2024-06-01", null));
    }
}
