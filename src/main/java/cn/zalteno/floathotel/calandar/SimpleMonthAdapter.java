/*
 * Provides the month pages of DayPickerView, one MonthView per month starting from the month
 * current at construction, and keeps the selected range for all of them. MonthView draws a grid of
 * days and turns an ACTION_UP touch back into a day. Days on or after today go to onDayClick.
 * onDayClick either restarts the selection or closes a range, checks its length against the
 * DataModel limits, and reports through DatePickerController. Any change to the selection calls
 * notifyDataSetChanged so that every visible month redraws its highlight.
 */
package cn.zalteno.floathotel.calandar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The months behind DayPickerView, one drawn MonthView per month. Days before today cannot be
 * picked; the first tap sets the start, a later tap the end of the range.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A calendar day whose key orders days chronologically.
	 */
	public static class CalendarDay {
		public int year;
		public int month; // 0-based, as in Calendar
		public int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public Date getDate() {
			Calendar c = Calendar.getInstance();
			// Clearing first zeroes the time fields, so the Date is midnight of that day in the
			// default time zone.
			c.clear();
			c.set(year, month, day);
			return c.getTime();
		}

		int key() {
			// month is at most 11 and day at most 31, so month * 100 + day never exceeds 1131 and
			// never reaches the year part. Keys therefore sort like dates. For example, month 1,
			// day 5 of year Y gives Y * 10000 + 105.
			return year * 10000 + month * 100 + day;
		}
	}

	/**
	 * Fill for the start and end cells; RANGE_COLOR fills the days between them.
	 */
	private static final int SELECTED_COLOR = 0xFF3F8CE8;
	private static final int RANGE_COLOR = 0xFFD6E6FA;

	private final Context context;
	private final DayPickerView.DataModel dataModel;
	private final DatePickerController controller;
	private final int firstYear, firstMonth, todayKey;
	/**
	 * start is null until the first tap. end is non-null only after a range has passed the length
	 * checks.
	 */
	private CalendarDay start, end;

	public SimpleMonthAdapter(Context context, DayPickerView.DataModel dataModel, DatePickerController controller) {
		this.context = context;
		this.dataModel = dataModel;
		this.controller = controller;
		Calendar now = Calendar.getInstance();
		firstYear = now.get(Calendar.YEAR);
		firstMonth = now.get(Calendar.MONTH);
		// Today is fixed when the adapter is built, so a picker left open past midnight still
		// allows the earlier day.
		todayKey = new CalendarDay(firstYear, firstMonth, now.get(Calendar.DAY_OF_MONTH)).key();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView view = new MonthView(context);
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Counts months since year 0. For example, firstMonth 10 and position 3 give firstYear *
		// 12 + 13, which is year firstYear + 1, month 1.
		int months = firstYear * 12 + firstMonth + position;
		((MonthView) holder.itemView).setMonth(months / 12, months % 12);
	}

	@Override
	public int getItemCount() {
		// The number of months shown comes straight from the data model.
		return dataModel.monthCount;
	}

	/** A tap on a selectable day: restart, or end the range if the tap is after the start. */
	void onDayClick(CalendarDay day) {
		// Restarts the selection when nothing is started, when a range is already complete, or
		// when the tap is on or before the start. The tapped day becomes the new start.
		if (start == null || end != null || day.key() <= start.key()) {
			start = day;
			end = null;
			notifyDataSetChanged();
			controller.onDayOfMonthSelected(day);
			return;
		}
		// Builds the list of days from start to the tapped day, both inclusive. Stepping with
		// Calendar handles month and year ends.
		List<CalendarDay> days = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(start.year, start.month, start.day);
		// The loop ends because the tapped day is strictly after start here, and each step moves
		// one day forward.
		while (true) {
			CalendarDay d = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			days.add(d);
			if (d.key() >= day.key()) {
				break;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The size counts both ends, so a start and the day after it give 2. On failure start is
		// kept and end stays null, so the next later tap tries again from the same start.
		if (days.size() < dataModel.leastDaysNum) {
			controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
		} else if (days.size() > dataModel.mostDaysNum) {
			controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
		} else {
			// The highlight is updated before the controller receives the full list of days.
			end = day;
			notifyDataSetChanged();
			controller.onDateRangeSelected(days);
		}
	}

	/** One month: title, weekday row and a 7-column grid of days (Sunday first). */
	private class MonthView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float density;
		private int year, month, offset, daysInMonth;

		MonthView(Context context) {
			super(context);
			density = context.getResources().getDisplayMetrics().density;
			paint.setTextAlign(Paint.Align.CENTER);
		}

		void setMonth(int year, int month) {
			this.year = year;
			this.month = month;
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, 1);
			// DAY_OF_WEEK minus SUNDAY gives 0 for a Sunday up to 6 for a Saturday. This is the
			// number of blank cells before day 1.
			offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The row count can change between months, so the height must be measured again as
			// well as redrawn.
			requestLayout();
			invalidate();
		}

		private float titleHeight() {
			return 44 * density;
		}

		private float weekHeight() {
			return 28 * density;
		}

		private float rowHeight() {
			return 48 * density;
		}

		private int rows() {
			// A ceiling division. An offset of 6 with 31 days gives 43 / 7 = 6 rows, and an offset
			// of 0 with 28 days gives 34 / 7 = 4 rows.
			return (offset + daysInMonth + 6) / 7;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// All heights are dp values scaled by density; the width is whatever the parent
			// offers.
			int height = (int) (titleHeight() + weekHeight() + rows() * rowHeight());
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		private void drawCentered(Canvas canvas, String text, float cx, float cy) {
			// ascent is negative, so subtracting half of descent + ascent moves the baseline down
			// until the glyphs are centred on cy.
			canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cell = getWidth() / 7f;
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(16 * density);
			paint.setColor(Color.BLACK);
			drawCentered(canvas, year + "年" + (month + 1) + "月", getWidth() / 2f, titleHeight() / 2);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(13 * density);
			paint.setColor(Color.GRAY);
			String week = "日一二三四五六";
			for (int i = 0; i < 7; i++) {
				drawCentered(canvas, week.substring(i, i + 1), cell * i + cell / 2, titleHeight() + weekHeight() / 2);
			}
			paint.setTextSize(15 * density);
			for (int d = 1; d <= daysInMonth; d++) {
				int pos = offset + d - 1;
				float left = cell * (pos % 7);
				// Cell index pos gives column pos % 7 and row pos / 7, below the title and the
				// weekday bands.
				float top = titleHeight() + weekHeight() + rowHeight() * (pos / 7);
				int key = new CalendarDay(year, month, d).key();
				// Past days are greyed; touch handling also refuses them.
				int textColor = key < todayKey ? Color.LTGRAY : Color.BLACK;
				boolean edge = (start != null && key == start.key()) || (end != null && key == end.key());
				// Days strictly between the two ends are filled only when the range is complete.
				if (edge || (start != null && end != null && key > start.key() && key < end.key())) {
					paint.setColor(edge ? SELECTED_COLOR : RANGE_COLOR);
					// Inset by 2 dp at the top and bottom, so neighbouring rows of the range are
					// separated by a small gap.
					canvas.drawRect(left, top + 2 * density, left + cell, top + rowHeight() - 2 * density, paint);
					if (edge) {
						textColor = Color.WHITE;
					}
				}
				paint.setColor(textColor);
				drawCentered(canvas, String.valueOf(d), left + cell / 2, top + rowHeight() / 2);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Touches in the title or weekday bands give a negative y and are ignored.
				float y = event.getY() - titleHeight() - weekHeight();
				if (y >= 0) {
					// A touch at the right edge can give column 7, so the column is clamped to 6
					// below.
					int col = (int) (event.getX() / (getWidth() / 7f));
					// Reverses the drawing layout. With offset 3, row 1, column 0 gives 7 - 3 + 1
					// = 5. Row 0, column 2 gives 0, a blank cell, which the range check rejects.
					int d = (int) (y / rowHeight()) * 7 + Math.min(col, 6) - offset + 1;
					if (d >= 1 && d <= daysInMonth) {
						CalendarDay day = new CalendarDay(year, month, d);
						// Only today and later days reach onDayClick.
						if (day.key() >= todayKey) {
							onDayClick(day);
						}
					}
				}
			}
			// Returning true for ACTION_DOWN as well is what makes the view receive the ACTION_UP
			// of the same gesture.
			return true;
		}
	}
}
