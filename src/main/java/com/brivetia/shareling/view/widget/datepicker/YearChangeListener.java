/*
 * Writes the newly picked year into the date picker's shared currentDate, then has the picker
 * refresh so the change flows through refreshDate.
 */
package com.brivetia.shareling.view.widget.datepicker;

import java.util.Calendar;

class YearChangeListener implements NumberPicker.OnValueChangeListener {
	final DatePicker datePicker;

	YearChangeListener(DatePicker datePicker) {
		this.datePicker = datePicker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		datePicker.currentDate.set(Calendar.YEAR, newVal);
		datePicker.refreshDate();
	}
}
