/*
 * Manages a NumberPicker's text field on focus changes: all text is selected on entry so typing
 * replaces it, and on exit the selection collapses and the typed value is validated.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
	final NumberPicker picker;

	FocusChangeListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			picker.inputText.selectAll();
		} else {
			picker.inputText.setSelection(0, 0);
			picker.validateInput(v);
		}
	}
}
