/*
 * Receives one page of bill history for BillHistoryActivity and merges it into the activity's
 * billList, adapter and loading views. A successful page either replaces the list (on reset or
 * filter change) or is appended to it. A failed request rebuilds the same page from locally stored
 * ring-use records instead. The handler writes straight into activity fields that
 * BillHistoryScrollListener sets before each request, and onFinish clears isLoading, which lets
 * the scroll listener start the next load.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.BillHistoryInfo;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

class BillHistoryResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<BillHistoryInfo>> {
    final BillHistoryActivity activity;

    BillHistoryResponseHandler(BillHistoryActivity activity, Context context, boolean showDialog, boolean showToast) {
        super(context, showDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnListInfo<BillHistoryInfo> entity) {
        if (handleReturnInfo(activity, entity, true)) {
            // Reload and filter change both discard earlier pages; only filterChanged is cleared
            // here, and resetPage stays as the scroll listener left it.
            if (activity.resetPage || activity.filterChanged) {
                activity.filterChanged = false;
                activity.billList = (ArrayList) entity.data;
                activity.headLoadLayout.setVisibility(View.GONE);
            } else {
                ArrayList<BillHistoryInfo> list = (ArrayList<BillHistoryInfo>) entity.data;
                if (list != null && list.size() > 0) {
                    activity.billList.addAll(list);
                } else {
                    // An empty page while appending means no more rows. The toast appears only for
                    // bottom loads (isActive) over a non-empty list, e.g. page 3 returning nothing
                    // after 20 rows, and the early return leaves the adapter untouched.
                    if (activity.isActive && activity.billList != null && activity.billList.size() > 0) {
                        ToastUtil.show(activity, activity.getResources().getString(R.string.end));
                    }
                    activity.footLoadLayout.setVisibility(View.GONE);
                    return;
                }
            }
            activity.adapter.setBills(activity.billList);
            activity.footLoadLayout.setVisibility(View.GONE);
            // noDataText is shown only when the merged list is null or empty.
            if (activity.billList != null && activity.billList.size() > 0) {
                activity.noDataText.setVisibility(View.GONE);
            } else {
                activity.noDataText.setVisibility(View.VISIBLE);
                activity.noDataText.setText(activity.getResources().getString(
                        R.string.text_nobilldata));
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        activity.footLoadLayout.setVisibility(View.GONE);
        // offline: build the list from locally stored ring use records
        List<RingUseDetail> list = new RingUseDetailDao(activity).getIneffectivePage(activity.page, activity.pageSize);
        ArrayList<BillHistoryInfo> localBills = new ArrayList<>();
        // Walks the local page backwards, so rows appear in reverse of the order the DAO returned
        // them.
        for (int i = list.size() - 1; i >= 0; i--) {
            RingUseDetail item = list.get(i);
            BillHistoryInfo bill = new BillHistoryInfo();
            // A null price counts as 0.1; Double.parseDouble throws NumberFormatException and
            // Timestamp.valueOf throws IllegalArgumentException if the stored text does not parse.
            bill.amount = Double.parseDouble(item.getRingprice() == null ? "0.1" : item.getRingprice());
            bill.date = Timestamp.valueOf(item.getAnswerTime());
            bill.type = 1;
            bill.function = "收益";
            localBills.add(bill);
        }
        // Offline rows follow the same replace-or-append rule as online pages, keyed only on
        // resetPage, and use their own empty-state string.
        if (activity.resetPage) {
            activity.billList = localBills;
        } else {
            activity.billList.addAll(localBills);
        }
        activity.adapter.setBills(activity.billList);
        if (activity.billList != null && activity.billList.size() > 0) {
            activity.noDataText.setVisibility(View.GONE);
        } else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText(activity.getResources().getString(
                    R.string.text_noconnbilldata));
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Cleared on every finish so the scroll listener, which ignores touches while isLoading is
        // true, can start the next request.
        activity.isLoading = false;
    }
}
