/*
 * Dialog that hosts a DatePicker with confirm and cancel buttons. Confirming copies the picker's
 * year, month and day into a Calendar and passes it to an optional OnDateSelectedListener. The
 * view fields are assigned only in onCreate, so they stay null until the dialog has been created.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivetia.shareling.R;

import java.util.Calendar;

public class DateDailog extends Dialog implements View.OnClickListener{
	public DateDailog(Context context, int theme) {
		super(context, theme);
	}

	public DateDailog(Context context) {
		super(context);
	}

	private Button confirmButton;
	private Button cancelButton;
	private DatePicker datePicker;

	public DateDailog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_datepicker);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		confirmButton = (Button) findViewById(R.id.bt_datepicker_confirm);
		cancelButton = (Button) findViewById(R.id.bt_datepicker_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Touching outside the dialog cancels it, just as the cancel button closes it.
		this.setCanceledOnTouchOutside(true);
	}

	public interface OnDateSelectedListener {
		void onDateSet(Calendar c);
	}

	/**
	 * Optional; when it is null, confirming closes the dialog without reporting a date.
	 */
	private OnDateSelectedListener listener;

	public void setListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_datepicker_cancel:
			dismiss();
			break;
		case R.id.bt_datepicker_confirm:
			if (listener != null) {
				// The Calendar starts at the current moment, so its time-of-day fields keep the
				// current time and only the three date fields are overwritten.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, datePicker.getYear());
				calendar.set(Calendar.MONTH, datePicker.getMonth());
				calendar.set(Calendar.DAY_OF_MONTH,datePicker.getDay());
				listener.onDateSet(calendar);
			}
			// The dialog closes whether or not a listener was set.
			dismiss();
		break;
		}
	}
}
