/*
 * Writes the newly picked day into the date picker's shared currentDate, then has the picker
 * refresh so the change flows through refreshDate.
 */
package com.brivetia.shareling.view.widget.datepicker;

import java.util.Calendar;

class DayChangeListener implements NumberPicker.OnValueChangeListener {
	final DatePicker datePicker;

	DayChangeListener(DatePicker datePicker) {
		this.datePicker = datePicker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		datePicker.currentDate.set(Calendar.DAY_OF_MONTH, newVal);
		datePicker.refreshDate();
	}
}
