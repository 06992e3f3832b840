/*
 * Steps a NumberPicker by one on an arrow tap, first hiding the keyboard and taking focus away
 * from its text field.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.view.View;

import com.brivetia.shareling.R;

class ArrowClickListener implements View.OnClickListener {
	final NumberPicker picker;

	ArrowClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.hideSoftInput();
		picker.inputText.clearFocus();
		// Only the view with the increment id steps up; any other view given this listener steps
		// down.
		if (v.getId() == R.id.increment) {
			picker.stepValue(true);
		} else {
			picker.stepValue(false);
		}
	}
}
