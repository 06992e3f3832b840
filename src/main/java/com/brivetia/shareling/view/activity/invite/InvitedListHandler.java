/*
 * Handles the reply to a request for the invited-friends list by writing the received page
 * straight into the fields of the MyInviteActivity it holds. The activity's isRefreshing flag
 * chooses the path: a refresh replaces the list, and otherwise the page is appended as a
 * load-more. onSuccess then hands the combined list and count to the adapter. onFinish ends the
 * matching pull animation.
 */
package com.brivetia.shareling.view.activity.invite;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.Invited;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.util.ArrayList;

class InvitedListHandler extends
JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Invited>>
{
	final MyInviteActivity activity;
	InvitedListHandler(MyInviteActivity activity, Context context,
			boolean showProgressDialog, boolean showToast)
	{
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ReturnObjectInfo<Invited> result)
	{
		if (handleReturnInfo(activity, result, true))
		{
			if (activity.isRefreshing)
			{
				activity.invited = result.data;
				// A refresh swaps in the new page. Load-more stays on only when the page is full,
				// so with pageSize 10, 10 items enable it and 7 disable it.
				activity.invitedList = (ArrayList<Invited.InvitedModel>) activity.invited.invateFriendList;
				activity.listView
				.setPullLoadEnable(activity.invitedList != null && activity.invitedList
						.size() >= activity.pageSize);
			} else
				{
				activity.invited = result.data;
				ArrayList<Invited.InvitedModel> list = (ArrayList<Invited.InvitedModel>) activity.invited.invateFriendList;
				// An empty load-more page means no more data. It returns before the fill step, so
				// the adapter keeps the rows already shown.
				if (list == null || list.size() <= 0)
				{
					ToastUtil.show(activity, activity.getResources().getString(R.string.end));
					activity.listView.setPullLoadEnable(false);
					return;
				} else
					{
					// Appends to the list kept from earlier pages, so a refresh must have set
					// invitedList first.
					activity.invitedList.addAll(list);
					activity.listView.stopLoadMore();
				}
			}

			// 填充页面数据
			if (activity.invitedList != null && activity.invitedList.size() > 0)
			{
				activity.invitedAdapter.update(activity.invitedList,
						activity.invited.acount);
			} else
				{
				// The no-data text is only made visible here.
				activity.noDataText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFinish()
	{
		super.onFinish();
		// Uses the same flag as onSuccess to stop the animation that the request started.
		if (activity.isRefreshing)
		{
			activity.listView.stopRefresh();
		} else
			{
			activity.listView.stopLoadMore();
		}
	}

}
