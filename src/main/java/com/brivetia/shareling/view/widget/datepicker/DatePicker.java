/*
 * Shows a date as three NumberPickers for year, month and day, backed by the Calendar in
 * currentDate, which the getters read. Each picker gets its own change listener, and refreshDate
 * copies the calendar back into the pickers. Months are zero-based like Calendar.MONTH and shown
 * by name through the twelve-entry array.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivetia.shareling.R;

import java.util.Calendar;

/**
 * 日期选择器: 年、月、日三个数字选择器
 */
public class DatePicker extends FrameLayout {

	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月" };

	/**
	 * Package-private, so other classes in this package can read and change the selected date.
	 */
	Calendar currentDate;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentDate = Calendar.getInstance();
		LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.date_year);
		monthPicker = (NumberPicker) findViewById(R.id.date_month);
		dayPicker = (NumberPicker) findViewById(R.id.date_day);
		// A year outside 1950 to 2100 is clamped by the picker's setValue.
		yearPicker.setMinValue(1950);
		yearPicker.setMaxValue(2100);
		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(11);
		// With a minimum of 0, month index i shows MONTHS[i].
		monthPicker.setDisplayedValues(MONTHS);
		dayPicker.setFormatter(new TwoDigitFormatter());
		yearPicker.setOnValueChangedListener(new YearChangeListener(this));
		monthPicker.setOnValueChangedListener(new MonthChangeListener(this));
		dayPicker.setOnValueChangedListener(new DayChangeListener(this));
		refreshDate();
	}

	/**
	 * 按当前日期刷新三个选择器
	 */
	void refreshDate() {
		// Day bounds are set before the values so the day picker clamps to the current month, e.g.
		// 1 to 28 for February in a non-leap year.
		dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
		dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		yearPicker.setValue(currentDate.get(Calendar.YEAR));
		monthPicker.setValue(currentDate.get(Calendar.MONTH));
		dayPicker.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return currentDate.get(Calendar.YEAR);
	}

	public int getMonth() {
		return currentDate.get(Calendar.MONTH);
	}

	public int getDay() {
		return currentDate.get(Calendar.DAY_OF_MONTH);
	}
}
