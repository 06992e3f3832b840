/*
 * Counts down on RegisterActivity's send-SMS button. Message 4 relabels the button with the
 * remaining seconds once per second. Message 5 restores the label, re-enables the button and
 * resets countdownSeconds to 60.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.Handler;
import android.os.Message;

import com.brivetia.shareling.R;

class RegisterCountdownHandler extends Handler {

    final RegisterActivity activity;

    RegisterCountdownHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // The label is set before the decrement, so from 60 the labels run 60 down to 0;
                // at 0, message 5 is queued ahead of the next delayed tick.
                activity.sendSmsButton.setText(String.valueOf(activity.countdownSeconds));
                if (activity.countdownSeconds > 0) {
                    -- activity.countdownSeconds;
                } else {
                    sendEmptyMessage(5);
                }
                sendEmptyMessageDelayed(4, 1000);
                break;
            case 5:
                // activity.handler is the instance created in RegisterActivity's field, which is
                // this handler, so this removal and the one below clear the same pending ticks.
                activity.handler.removeMessages(4);
                activity.sendSmsButton.setText(activity.getString(R.string.register_send_sms));
                activity.sendSmsButton.setEnabled(true);
                activity.countdownSeconds = 60;
                removeMessages(4);
                break;
            default:
                break;
        }
    }
}
