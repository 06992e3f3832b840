/*
 * Shows the user's points on MineFragment from a profit-and-points reply. When handleReturnInfo
 * accepts the reply, the integral value decides whether the points label is visible and what it
 * says. The failure and finish overrides add nothing to the base handler.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.ProfitAndIntegral;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 *         显示余额、积分
 */
class ProfitAndIntegralHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ProfitAndIntegral>> {
    final MineFragment fragment;

    ProfitAndIntegralHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<ProfitAndIntegral> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, true)) {
            ProfitAndIntegral info = result.data;
            // A missing payload is replaced with a fresh object, so the integral check below runs
            // without a null check.
            if (info == null) {
                info = new ProfitAndIntegral();
            }

            // The int cast truncates toward zero, so an integral of 12.9 shows as 12; a zero or
            // negative value hides the label instead.
            if (info.integral > 0.0d) {
                this.fragment.integrationText.setVisibility(View.VISIBLE);
                this.fragment.integrationText.setText("积分:\t\t" + ((int) info.integral));
            } else {
                this.fragment.integrationText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
