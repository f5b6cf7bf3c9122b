/*
 * Lets the user pick a check-in and check-out range on a DayPickerView and hands the chosen dates
 * back to the calling screen as strings. The two text views start with values from DateTimeUtil,
 * and each range callback from the picker overwrites them. Confirm reads the shown text back into
 * the result Intent. Both exits go through the overridden finish(), so they share the slide-out
 * animation.
 */
package cn.zalteno.floathotel.calandar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.BaseActivity;
import cn.zalteno.floathotel.utils.DateTimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 选择日期的Activity
 * 
 * 
 */
public class ChooseDateAcivity extends BaseActivity implements View.OnClickListener
{

	Context context;
	DayPickerView dayPickerView;
	private TextView confirm_date_tv, start_date_tv, end_date_tv;
	private RelativeLayout back_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		initView();
	}

	private void initView()
	{
		context = this;
		confirm_date_tv = (TextView) findViewById(R.id.confirm_date_tv);
		confirm_date_tv.setOnClickListener(this);
		start_date_tv = (TextView) findViewById(R.id.start_date_tv);
		start_date_tv.setText(DateTimeUtil.getCurrentDate());
		end_date_tv = (TextView) findViewById(R.id.end_date_tv);
		end_date_tv.setText(DateTimeUtil.getNextDate());
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(this);

		dayPickerView = (DayPickerView) findViewById(R.id.dpv_calendar);
		// The picker shows 3 months and accepts selections from 2 to 100 days, set in one call
		// together with the callback object.
		DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
		dataModel.monthCount = 3;// 显示几个月
		dataModel.leastDaysNum = 2;// 最少选几天
		dataModel.mostDaysNum = 100;// 最多选几天
		dayPickerView.setParameter(dataModel, new DatePickerController()
		{

			@Override
			public void alertSelectedFail(DatePickerController.FailEven even)
			{
			}

			@Override
			public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay)
			{

			}

			@Override
			public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays)
			{
				// An empty list skips both branches, so the text views keep their last values.
				if (selectedDays.size() > 0)
				{
					// With one day selected, the stay is one night from it, as the defaults are.
					if (selectedDays.size() == 1)
					{
						start_date_tv.setText(DateTimeUtil.getTimeLineDate(selectedDays.get(0).getDate().getTime()));
						Calendar next = Calendar.getInstance();
						next.setTime(selectedDays.get(0).getDate());
						// Calendar.add rolls over month and year ends, so Jan 31 becomes Feb 1 and
						// Dec 31 becomes Jan 1.
						next.add(Calendar.DATE, 1);
						end_date_tv.setText(DateTimeUtil.getTimeLineDate(next.getTimeInMillis()));
					} else if (selectedDays.size() > 1)
					{
						// With several days, the first and last elements are taken as the range
						// ends, so the code relies on the list being in date order: for days 3, 4
						// and 5, start is 3 and end is 5.
						start_date_tv.setText(DateTimeUtil.getTimeLineDate(selectedDays.get(0).getDate().getTime()));
						end_date_tv.setText(DateTimeUtil.getTimeLineDate(selectedDays.get(selectedDays.size() - 1).getDate().getTime()));
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_rl:
			// No result is set on this path, so under Android's default the caller gets
			// RESULT_CANCELED and no dates.
			finish();
			break;

		// 返回入住、离店日期
		case R.id.confirm_date_tv:
			Intent i = new Intent();
			Bundle b = new Bundle();
			// Whatever the views show is sent, so confirming without picking returns the
			// DateTimeUtil defaults; the keys "startDate" and "endDate" must match what the caller
			// reads.
			b.putString("startDate", start_date_tv.getText().toString());
			b.putString("endDate", end_date_tv.getText().toString());
			i.putExtras(b);
			this.setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	/**
	 * 关闭时从底部滑出
	 */
	@Override
	public void finish()
	{
		super.finish();
		// Called after super.finish() so the exit uses the bottom_out animation and no enter
		// animation.
		overridePendingTransition(0, R.anim.bottom_out);
	}
}
