/*
 * Callbacks a DayPickerView sends its host: a single day pick, a finished range pick, and a
 * rejected selection with its FailEven reason.
 */
package cn.zalteno.floathotel.calandar;

import java.util.List;

public interface DatePickerController {
	public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

	public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

	public void alertSelectedFail(FailEven even);

	public enum FailEven {
		CONTAIN_NO_SELECTED, CONTAIN_INVALID, NO_REACH_LEAST_DAYS, NO_REACH_MOST_DAYS, END_MT_START
	}

}
