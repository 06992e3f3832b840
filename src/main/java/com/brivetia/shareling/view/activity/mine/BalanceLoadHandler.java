/*
 * Fills the charge screen's balance view from a reply holding a ProfitInfo, and when the request
 * fails it uses the ProfitInfo stored locally for the current user's number instead. Both paths
 * write activity.profitInfo and activity.remainBalance on the ChongZhiActivity passed in. Both
 * then sum the ring prices of the locally stored RingUseDetail rows whose effective is 0 and show
 * the available amount minus that sum, to two decimals, in remainMoneyView. A missing ProfitInfo
 * is replaced by a new empty one on both paths, so the final subtraction reads an object.
 */
package com.brivetia.shareling.view.activity.mine;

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
 * Loads the profit record and shows available balance minus the summed prices of the effective ring
 * uses held locally.
 */
class BalanceLoadHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ProfitInfo>> {
	/**
	 * Activity whose fields this handler overwrites; the handler keeps no state of its own.
	 */
	final ChongZhiActivity activity;
	
	BalanceLoadHandler(ChongZhiActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(ReturnObjectInfo<ProfitInfo> result) {
		// Nothing is updated when handleReturnInfo rejects the result, so the view keeps its
		// earlier text.
		if (handleReturnInfo(this.activity, result, true)) {
			activity.profitInfo = result.data;
			List<RingUseDetail> ringUseDetails = new RingUseDetailDao(activity).getAll();
			// A success reply with no data still gives an empty ProfitInfo, so getAvailable below
			// is called on an object.
			if (activity.profitInfo == null) {
				activity.profitInfo = new ProfitInfo();
			}
			
			// Reset before summing so repeated loads don't accumulate old totals; only entries with
			// effective 0 count, as offline.
			activity.remainBalance = 0;
			if (ringUseDetails != null && ringUseDetails.size() > 0) {
				for (RingUseDetail detail : ringUseDetails) {
					// Prices are strings, so a non-numeric ring price makes Double.parseDouble
					// throw NumberFormatException and the text update below is not reached.
					if (detail != null && detail.getEffective() == 0 && detail.getRingprice() != null) {
						activity.remainBalance += Double.parseDouble(detail.getRingprice());
					}
				}
			}
			
			// MoneyUtil.subtract does the subtraction and %.2f prints the result with two
			// decimals. For example, available 10 with counted prices 1.5 and 2 gives
			// remainBalance 3.5 and shows 6.50.
			activity.remainMoneyView.setText("可用余额  ￥"
					+ String.format("%.2f", MoneyUtil.subtract(activity.profitInfo.getAvailable(), activity.remainBalance)));
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		// The superclass handles its failure notification first; the rest rebuilds the balance
		// from local data.
		super.onFailure(error);
		ProfitDao profitDao = new ProfitDao(activity);
		// Looks up the cached profit record by the logged-in user's number, or by "-1" when no
		// user info is loaded.
		activity.profitInfo = profitDao.findByTel(MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);
		if (activity.profitInfo == null)
			activity.profitInfo = new ProfitInfo();
		
		List<RingUseDetail> ringUseDetails = new RingUseDetailDao(activity).getAll();
		activity.remainBalance = 0;
		if (ringUseDetails != null && ringUseDetails.size() > 0) {
			for (RingUseDetail detail : ringUseDetails) {
				// As on the success path, only entries with effective 0 are counted, and a null
				// entry would throw here.
				if (detail.getEffective() == 0) {
					if (detail.getRingprice() != null)
						activity.remainBalance += Double.parseDouble(detail.getRingprice());
				}
			}
		}
		
        // Uses the same formula and format as onSuccess, so both paths print the balance the same
        // way.
        activity.remainMoneyView.setText("可用余额  ￥"
                + String.format("%.2f", MoneyUtil.subtract(activity.profitInfo.getAvailable(), activity.remainBalance)));
	}
}
