/*
 * Holds an int between a minimum and a maximum and shows it in an EditText, formatted by a
 * Formatter, by a table of display strings, or as a plain number. Every user-driven change goes
 * through changeValue, which updates the text and reports old and new values to the listener.
 * Package-private methods give stepping with wrap-around, repeated stepping through a posted
 * runnable, and parsing of typed text; a touch-up or cancel anywhere in the picker stops the
 * repetition.
 */
package com.brivetia.shareling.view.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivetia.shareling.R;

/**
 * 数字选择器: 上下按钮加减, 长按连续加减, 输入框可直接输入
 */
public class NumberPicker extends LinearLayout {

	/**
	 * 数值改变监听
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * 数值显示格式
	 */
	public interface Formatter {
		String format(int value);
	}

	EditText inputText;
	private int minValue;
	private int maxValue;
	private int value;
	private String[] displayedValues;
	private Formatter formatter;
	private OnValueChangeListener listener;
	private boolean stepUp;
	/**
	 * Steps once and re-posts itself every 300 ms until its callbacks are removed.
	 */
	private final Runnable stepper = new Runnable() {
		@Override
		public void run() {
			stepValue(stepUp);
			postDelayed(this, 300);
		}
	};

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		View increment = findViewById(R.id.increment);
		View decrement = findViewById(R.id.decrement);
		increment.setOnClickListener(new ArrowClickListener(this));
		decrement.setOnClickListener(new ArrowClickListener(this));
		increment.setOnLongClickListener(new ArrowLongClickListener(this));
		decrement.setOnLongClickListener(new ArrowLongClickListener(this));
		inputText = (EditText) findViewById(R.id.numberpicker_input);
		inputText.setOnFocusChangeListener(new FocusChangeListener(this));
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Raising the minimum pulls the value up with it; lowering it leaves the value alone.
		if (value < minValue) {
			value = minValue;
		}
		updateInputText();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (value > maxValue) {
			value = maxValue;
		}
		updateInputText();
	}

	public void setValue(int value) {
		// Clamped to the current bounds, so bounds should be set before the value; this path does
		// not notify the listener.
		this.value = Math.max(minValue, Math.min(maxValue, value));
		updateInputText();
	}

	public int getValue() {
		return value;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		updateInputText();
	}

	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		updateInputText();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 加减一, 超出范围时循环
	 */
	void stepValue(boolean up) {
		int newValue = up ? value + 1 : value - 1;
		// Wraps around: with range 0 to 11, stepping up from 11 gives 0 and stepping down from 0
		// gives 11.
		if (newValue > maxValue) {
			newValue = minValue;
		} else if (newValue < minValue) {
			newValue = maxValue;
		}
		changeValue(newValue);
	}

	void startStepping(boolean up, long delayMillis) {
		// Removing any pending stepper first keeps only one repetition running.
		removeCallbacks(stepper);
		stepUp = up;
		postDelayed(stepper, delayMillis);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// dispatchTouchEvent sees touches meant for the child buttons too, so lifting a finger
		// from either arrow stops the repetition.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(stepper);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 校验输入框的内容
	 */
	void validateInput(View v) {
		String text = inputText.getText().toString();
		// Empty text is replaced by the current value, leaving the value unchanged.
		if (text.length() == 0) {
			updateInputText();
			return;
		}
		int newValue = -1;
		if (displayedValues != null) {
			for (int i = 0; i < displayedValues.length; i++) {
				// Matches ignore case and map array index i to minValue + i; if several strings
				// match, the last one wins.
				if (displayedValues[i].equalsIgnoreCase(text)) {
					newValue = minValue + i;
				}
			}
		}
		// Text that matches no display string is read as a number, and unparsable text falls back
		// to the minimum.
		if (newValue < 0) {
			try {
				newValue = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				newValue = minValue;
			}
		}
		// Clamped to the bounds, e.g. "15" with a maximum of 11 becomes 11.
		changeValue(Math.max(minValue, Math.min(maxValue, newValue)));
	}

	void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && manager.isActive(inputText)) {
			manager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void changeValue(int newValue) {
		int oldValue = value;
		value = newValue;
		updateInputText();
		// The listener is called even when the new value equals the old one.
		if (listener != null) {
			listener.onValueChange(this, oldValue, newValue);
		}
	}

	private void updateInputText() {
		// A formatter takes priority over display strings, which are used only while value -
		// minValue indexes inside the array.
		if (formatter != null) {
			inputText.setText(formatter.format(value));
		} else if (displayedValues != null && value - minValue < displayedValues.length) {
			inputText.setText(displayedValues[value - minValue]);
		} else {
			inputText.setText(String.valueOf(value));
		}
	}
}
