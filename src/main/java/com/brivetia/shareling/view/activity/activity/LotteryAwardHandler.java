/*
 * Takes the award web-service reply for LotteryDrawActivity. An accepted reply is stored on the
 * activity and starts the wheel spin, and the spin's end listener then announces the prize. A
 * rejected reply or a network failure only releases the activity's drawing lock, so another draw
 * can be tried.
 */
package com.brivetia.shareling.view.activity.activity;

import android.content.Context;

import com.brivetia.shareling.bean.LotteryInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

/**
 * 抽奖的结果
 */
class LotteryAwardHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<LotteryInfo>> {


    final LotteryDrawActivity activity;

    LotteryAwardHandler(LotteryDrawActivity activity, Context context, boolean isShowLoading, boolean isShowToast) {
        super(context, isShowLoading, isShowToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<LotteryInfo> result) {
        if (handleReturnInfo(activity, result, true)) {
            activity.lotteryInfo = result.data;
            //不论成功还是失败，都在旋转转盘后提示; 回复晚于3秒也一样, 奖已发放
            activity.rotateWheel();
        } else {
            // Without this the pointer would stay locked, because no spin starts here to clear the
            // flag at its end.
            activity.drawing = false;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        ToastUtil.show(activity.getApplicationContext(), "请连接网咯~");
        activity.drawing = false;
    }
}
