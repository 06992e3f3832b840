/*
 * Shows the user's favorites as swipeable rows with icon, name and price, and deletes a favorite
 * through a SOAP call when its revealed menu is tapped. generateView builds a row and wires the
 * menu click once. fillValues rebinds the row to a position each time it is shown. remove does the
 * server deletion before it touches the local list, which comes from MyFavoritesList.ringList and
 * is replaced by refreshData.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.MyFavoritesInfo;
import com.brivetia.shareling.bean.MyFavoritesList;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.brivetia.shareling.view.widget.deletelistview.BaseSwipeAdapter;
import com.brivetia.shareling.view.widget.deletelistview.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams") 
public class FabAdapter extends BaseSwipeAdapter {

	private Context mContext;
	private List<MyFavoritesInfo> mData;

	public FabAdapter(Context context, MyFavoritesList targetData) {
		mContext = context;
		// A null argument is tolerated here: getCount then reports 0 and fillValues skips binding.
		mData = targetData == null ? null : targetData.ringList;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public MyFavoritesInfo getMyFavoritesInfo(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fab, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
		// The click reads the position from the menu's tag rather than the captured position,
		// because fillValues re-tags the menu whenever the row is rebound to another item.
		itemView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				remove((Integer) arg0.getTag());
				swipeLayout.close();
			}
		});
		return itemView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		convertView.findViewById(R.id.ll_menu).setTag(position);

		if (mData != null) {
			MyFavoritesInfo item = mData.get(position);

			if (item != null) {
				ImageView ivLogo = ViewFinder.findViewCached(convertView, R.id.iv_detailitem_logo);
				ivLogo.setTag(item.icon);
				// The launcher icon is set first so a reused row does not keep the previous item's
				// picture while the new one loads.
				ivLogo.setImageResource(R.drawable.ic_launcher);
				ImageLoader.getInstance().displayImage(item.icon, ivLogo);
				TextView tvTitle = ViewFinder.findViewCached(convertView, R.id.tv_detailitem_title);
				tvTitle.setText(item.name);
				TextView tvPrice = ViewFinder.findViewCached(convertView, R.id.tv_detailitem_price);
				tvPrice.setText("奖"+item.price + "元/次");
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	/**
	 * Unlike the constructor, this requires a non-null targetData.
	 */
	public void refreshData(MyFavoritesList targetData) {
		mData = targetData.ringList;
		this.notifyDataSetChanged();
	}
	
	public void remove(final int position) {
		// If the list is null, or the position is at or past its end, the method returns without
		// sending any request.
		if(mData == null || position >= mData.size()){
			return;
		}
		
		// 删除收藏
		SoapClient client = new SoapClient(new JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>>(mContext, true, true) {

			@Override
			public void onSuccess(ReturnObjectInfo<Object> result) {
				
				// The local row is removed only after handleReturnInfo accepts the server result,
				// so a failed deletion leaves the list unchanged.
				if (handleReturnInfo(mContext, result, true)) {
					// 删除成功
					mData.remove(position);
					notifyDataSetChanged();
				}
				
			}
		});
		// The request carries the current session id and the favorite's ringID for the
		// delfavorites operation.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("sid", MyApplication.getInstance().getSid());
		param.put("ringid", mData.get(position).ringID);
		client.request("https://android.shareling.example/shareling/webservices/favorites?wsdl",
				"http://ws.mobile.brivetia.example/", "delfavorites", param);
		
	}

}
