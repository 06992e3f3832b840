/*
 * Shows profit and integral totals on the bill history screen from a server reply. An accepted
 * reply with data sets moneyText. The integral line is shown only when integral is positive and
 * hidden otherwise, and a null data object leaves both views as they were.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.ProfitAndIntegral;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class ProfitSummaryHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ProfitAndIntegral>> {
    final BillHistoryActivity activity;

    ProfitSummaryHandler(BillHistoryActivity activity, Context context, boolean showDialog, boolean showToast) {
        super(context, showDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<ProfitAndIntegral> entity) {
        if (handleReturnInfo(activity, entity, true)) {
            ProfitAndIntegral info = entity.data;
            if (info != null) {
                // %.2f always prints two decimals, e.g. a profit of 3.5 prints 3.50.
                activity.moneyText.setText("本月收益:" + "\t\t" + String.format("%.2f", info.profit));
                if (info.integral > 0) {
                    activity.integrationText.setVisibility(View.VISIBLE);
                    // The int cast truncates, e.g. 7.9 shows 7.
                    activity.integrationText.setText("本月积分:" + "\t\t" + (int) info.integral);
                } else {
                    activity.integrationText.setVisibility(View.GONE);
                }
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
