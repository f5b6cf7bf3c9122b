/*
 * Checks the date-range rules of SimpleMonthAdapter by clicking days directly and recording each
 * DatePickerController callback as a string. The model allows ranges of 2 to 5 days, counted
 * inclusively.
 */
package cn.zalteno.floathotel.calandar;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.zalteno.floathotel.calandar.SimpleMonthAdapter.CalendarDay;

@RunWith(RobolectricTestRunner.class)
public class DayPickerViewTest {

    @Test
    public void rangeRunsFromStartToEndInclusiveWithinTheDayLimits() {
        // Each callback appends one entry, so the final list shows both the order of events and
        // which callback fired.
        final List<String> seen = new ArrayList<>();
        DayPickerView.DataModel model = new DayPickerView.DataModel();
        model.monthCount = 3;
        model.leastDaysNum = 2;
        // With these limits, a 4-day range passes. A 6-day range is rejected with
        // NO_REACH_MOST_DAYS and the start day stays.
        model.mostDaysNum = 5;
        SimpleMonthAdapter adapter = new SimpleMonthAdapter(RuntimeEnvironment.getApplication(), model, new DatePickerController() {
            public void onDayOfMonthSelected(CalendarDay d) {
                seen.add("start " + d.day);
            }

            public void onDateRangeSelected(List<CalendarDay> days) {
                String s = "range";
                // CalendarDay months are zero-based, so month 11 prints as 12. The +1 keeps the
                // expected string readable.
                for (CalendarDay d : days) s += " " + (d.month + 1) + "/" + d.day;
                seen.add(s);
            }

            public void alertSelectedFail(FailEven even) {
                seen.add(even.name());
            }
        });
        adapter.onDayClick(new CalendarDay(2030, 11, 30));
        adapter.onDayClick(new CalendarDay(2031, 0, 2)); // across the year
        adapter.onDayClick(new CalendarDay(2031, 0, 3)); // after a finished range: a new start
        // 3 to 8 inclusive is 6 days, one more than mostDaysNum. The start of 3 is kept, so the
        // next click still counts from 3.
        adapter.onDayClick(new CalendarDay(2031, 0, 8)); // 6 days
        // 3 to 7 inclusive is 5 days, which is within the limit, so the range is reported.
        adapter.onDayClick(new CalendarDay(2031, 0, 7));
        adapter.onDayClick(new CalendarDay(2031, 0, 3)); // before the start: a new start
        assertEquals("[start 30, range 12/30 12/31 1/1 1/2, start 3, NO_REACH_MOST_DAYS, range 1/3 1/4 1/5 1/6 1/7, start 3]",
                seen.toString());
        // The adapter shows one item per month, taken from monthCount.
        assertEquals(3, adapter.getItemCount());
    }
}
