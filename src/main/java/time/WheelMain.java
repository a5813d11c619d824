/*
 * Drives the year, month, day, hour and minute NumberPickers of a given view to choose a date and,
 * when hasTime is set, a time, then formats the choice as text. The constructor only looks the
 * pickers up. initDateTimePicker sets their ranges and starting values, and adds a listener that
 * re-fits the day range whenever the year or month changes, so it must run before getTime.
 */
package time;

import android.view.View;
import android.widget.NumberPicker;

import com.example.ximidemo.R;

import java.util.Calendar;

/** 日期（和时间）选择滚轮，布局为R.layout.timepicker */
public class WheelMain {

	public int screenheight;
	private boolean hasTime;
	private NumberPicker wv_year;
	private NumberPicker wv_month;
	private NumberPicker wv_day;
	private NumberPicker wv_hours;
	private NumberPicker wv_mins;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.mins);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month 从0开始（Calendar.MONTH） */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year.setMinValue(1900);
		wv_year.setMaxValue(2100);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		// updateDays must run before setValue(day): NumberPicker clamps a value to its range, so a
		// day above a stale maximum would be cut down.
		updateDays();
		wv_day.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
		wv_hours.setMinValue(0);
		wv_hours.setMaxValue(23);
		wv_hours.setValue(h);
		wv_mins.setMinValue(0);
		wv_mins.setMaxValue(59);
		wv_mins.setValue(m);
		int visibility = hasTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(visibility);
		wv_mins.setVisibility(visibility);
	}

	/** 按年月设置当月天数 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Picker months are 1-based and Calendar's are 0-based, hence the -1. clear() drops the
		// time fields, so only year, month and day 1 count. A leap year with month 2 gives a
		// maximum of 29, and NumberPicker lowers a chosen day of 31 to 29.
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** yyyy-MM-dd，有时间时为 yyyy-MM-dd HH:mm */
	public String getTime() {
		String time = String.format("%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (hasTime) {
			time += String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
		}
		return time;
	}
}
