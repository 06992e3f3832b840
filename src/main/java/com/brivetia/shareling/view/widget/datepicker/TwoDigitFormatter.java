/*
 * Formats picker values as at least two digits, so 7 becomes "07" while 123 stays "123".
 */
package com.brivetia.shareling.view.widget.datepicker;

import java.util.Locale;

class TwoDigitFormatter implements NumberPicker.Formatter {
	final StringBuilder mBuilder = new StringBuilder();

	final java.util.Formatter mFmt = new java.util.Formatter(mBuilder,
			Locale.US);

	final Object[] mArgs = new Object[1];

	TwoDigitFormatter() {
	}

	@Override
	public String format(int value) {
		Object[] args = mArgs;
		args[0] = Integer.valueOf(value);
		// One builder is reused by every call, so it is emptied first; otherwise each result would
		// also contain all earlier values.
		mBuilder.delete(0, mBuilder.length());
		mFmt.format("%02d", args);
		return mFmt.toString();
	}
}
