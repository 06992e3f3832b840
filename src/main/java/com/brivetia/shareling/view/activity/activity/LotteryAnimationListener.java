/*
 * Ends a lottery draw when the wheel's spin animation stops. It releases the activity's drawing
 * lock, then reports the result left in lotteryInfo: a balance line plus a prize toast, or a
 * failure toast when there is no result.
 */
package com.brivetia.shareling.view.activity.activity;

import android.view.View;
import android.view.animation.Animation;

import com.brivetia.shareling.util.toast.ToastUtil;

class LotteryAnimationListener implements Animation.AnimationListener {
    final LotteryDrawActivity activity;

    LotteryAnimationListener(LotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Released first so the pointer can start another draw whatever the outcome.
        activity.drawing = false;
        if (activity.lotteryInfo != null) {
            activity.remainMoneyView.setVisibility(View.VISIBLE);
            activity.remainMoneyView.setText("可用余额:" + activity.lotteryInfo.available);
            // An amount of 0 is reported as the physical prize; any other value is shown as a cash
            // amount.
            ToastUtil.show(activity.getApplicationContext(),
                    (activity.lotteryInfo.amount == 0 ? "恭喜您中了实物大奖!" : ("恭喜您中了" + activity.lotteryInfo.amount + "元!")));
        } else {
            ToastUtil.show(activity.getApplicationContext(), "抱歉,抽奖失败!");
        }
    }
}
