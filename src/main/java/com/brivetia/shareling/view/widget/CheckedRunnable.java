/*
 * Sets a given SwitchButton to a fixed checked value when run, so the change can be queued and
 * applied later.
 */
package com.brivetia.shareling.view.widget;

class CheckedRunnable implements Runnable {
    final SwitchButton button;
    private final boolean checked;

    CheckedRunnable(SwitchButton buttonDrawable, boolean checked) {
        this.button = buttonDrawable;
        this.checked = checked;
    }

    @Override
    public void run() {
        button.setChecked(checked);
    }
}
