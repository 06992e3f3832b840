/*
 * Shows the remaining balance on MineFragment. The balance is the available amount, from the
 * server on success or from the ProfitDao cache on failure, minus the summed prices of locally
 * recorded ring uses. Both paths recompute fragment.amount from RingUseDetailDao and write the
 * same formatted label. Only the success path refreshes the cache, keyed by the user's number or
 * by "-1" when no user is set, which is the same key the failure path reads back.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.ProfitInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.ProfitDao;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.List;

/**
 *         显示收益信息
 */
class ProfitHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ProfitInfo>> {
    final MineFragment fragment;

    ProfitHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<ProfitInfo> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, true)) {
            this.fragment.profitInfo = result.data;
            if (this.fragment.profitInfo == null) {
                this.fragment.profitInfo = new ProfitInfo();
            }

            // Reads every stored usage record; a price that is not a parseable number makes
            // Double.parseDouble throw NumberFormatException and stops the update.
            List<RingUseDetail> ringUseDetails = new RingUseDetailDao(this.fragment.getActivity()).getAll();
            // Reset before summing so repeated responses don't accumulate; only details with
            // effective == 0 count, as offline: with prices "0.5" and "1.2" the total is 1.7.
            this.fragment.amount = 0.0;
            if (ringUseDetails != null && ringUseDetails.size() > 0) {
                for (RingUseDetail detail : ringUseDetails) {
                    if (detail != null && detail.getEffective() == 0 && detail.getRingprice() != null) {

                        this.fragment.amount = this.fragment.amount + Double.parseDouble(detail.getRingprice());
                    }
                }
            }

            // The label shows the result of MoneyUtil.subtract with two decimals; for example,
            // available 10 and amount 1.7 give 8.3, shown as 8.30 in a locale that uses a decimal
            // point.
            fragment.remainMoneyText.setText("余额:\t\t" + String.format("%.2f",
                    MoneyUtil.subtract(this.fragment.profitInfo.getAvailable(),
                            this.fragment.amount)));
            // Caching the fresh ProfitInfo here is what lets onFailure show a balance later
            // without the network.
            new ProfitDao(this.fragment.getActivity()).save(
                    fragment.profitInfo, MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        ProfitDao dao = new ProfitDao(this.fragment.getActivity());
        // Falls back to the last cached ProfitInfo for this user, or to an empty one when nothing
        // was saved, so the label below is still filled.
        this.fragment.profitInfo = dao.findByTel(MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);
        if (this.fragment.profitInfo == null) {
            this.fragment.profitInfo = new ProfitInfo();
        }

        List<RingUseDetail> ringUseDetails = new RingUseDetailDao(this.fragment.getActivity()).getAll();
        this.fragment.amount = 0.0;
        if (ringUseDetails != null && ringUseDetails.size() > 0) {
            for (RingUseDetail detail : ringUseDetails) {
                // As on success, only details with effective == 0 are summed, and a null
                // element would throw.
                if (detail.getEffective() == 0 && detail.getRingprice() != null) {
                    this.fragment.amount = this.fragment.amount + Double.parseDouble(detail.getRingprice());
                }
            }
        }


        fragment.remainMoneyText.setText("余额:\t\t" + String.format("%.2f",
                MoneyUtil.subtract(this.fragment.profitInfo.getAvailable(),
                        this.fragment.amount)));
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
