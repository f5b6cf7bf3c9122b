package cn.zalteno.floathotel.calandar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Vertical list of months (SimpleMonthAdapter) starting at the current month, for picking a
 * check-in / check-out range.
 */
public class DayPickerView extends RecyclerView {

	public static class DataModel {
		public int monthCount;
		public int leastDaysNum;
		public int mostDaysNum;

	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setParameter(DataModel dataModel, DatePickerController controller) {
		setAdapter(new SimpleMonthAdapter(getContext(), dataModel, controller));
	}
}
