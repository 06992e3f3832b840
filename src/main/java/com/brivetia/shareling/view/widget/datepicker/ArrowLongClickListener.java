/*
 * Starts continuous stepping of a NumberPicker on a long press of an arrow, with the keyboard
 * hidden and the text field unfocused first.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.view.View;

import com.brivetia.shareling.R;

class ArrowLongClickListener implements View.OnLongClickListener {
	final NumberPicker picker;

	ArrowLongClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public boolean onLongClick(View v) {
		picker.hideSoftInput();
		picker.inputText.clearFocus();
		// As with a tap, only the increment id steps up and every other view id steps down.
		if (v.getId() == R.id.increment) {
			picker.startStepping(true, 0L);
		} else {
			picker.startStepping(false, 0L);
		}
		// Returning true consumes the long press, so the view does not also deliver a click once
		// the finger lifts.
		return true;
	}
}
