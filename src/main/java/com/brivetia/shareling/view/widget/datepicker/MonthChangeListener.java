/*
 * Writes the newly picked month into the date picker's shared currentDate, then has the picker
 * refresh so the change flows through refreshDate.
 */
package com.brivetia.shareling.view.widget.datepicker;

import java.util.Calendar;

class MonthChangeListener implements NumberPicker.OnValueChangeListener {
	final DatePicker datePicker;

	MonthChangeListener(DatePicker datePicker) {
		this.datePicker = datePicker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		datePicker.currentDate.set(Calendar.MONTH, newVal);
		datePicker.refreshDate();
	}
}
