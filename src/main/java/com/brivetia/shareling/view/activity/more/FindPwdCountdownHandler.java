/*
 * Drives the send-code button countdown on FindPwdActivity with two messages: what 0 ticks once
 * per second, and what 1 resets the button.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.Handler;
import android.os.Message;

import com.brivetia.shareling.R;

class FindPwdCountdownHandler extends Handler {
    final FindPwdActivity activity;

    FindPwdCountdownHandler(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The label is set before the decrement, so starting at 60 the labels run from 60
                // down to 0, and at 0 message 1 is queued instead.
                activity.postCodeButton.setText(String.valueOf(activity.countdownSeconds));
                if (activity.countdownSeconds > 0) {
                    -- activity.countdownSeconds;
                } else {
                    sendEmptyMessage(1);
                }
                // Re-posted even on the last tick; case 1 then removes the pending what 0
                // messages, which ends the loop.
                sendEmptyMessageDelayed(0, 1000);
                break;
            case 1:
                activity.postCodeButton.setText(activity.getString(R.string.register_send_sms));
                activity.postCodeButton.setEnabled(true);
                // Restored to 60 so the next countdown starts from the full length.
                activity.countdownSeconds = 60;
                removeMessages(0);
                break;
            default:
                break;
        }
    }
}
