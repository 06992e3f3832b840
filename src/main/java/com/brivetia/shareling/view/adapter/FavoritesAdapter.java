/*
 * Backs the favorites list with swipe-to-delete rows. BaseSwipeAdapter calls generateView to
 * inflate item_fab and fillValues to bind a row, and fillValues gives the delete menu a
 * DeleteClickListener for that position. deleteFavorite sends a SOAP delfavorites request, and the
 * item is removed from favorites only in DeleteFavoriteHandler after the server accepts it.
 * removeFavorite, by contrast, removes the item locally at once. The context and favorites fields
 * are package-visible so the two helper classes can read and change them.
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
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.brivetia.shareling.view.widget.deletelistview.BaseSwipeAdapter;
import com.brivetia.shareling.view.widget.deletelistview.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/** 收藏页面adapter */
@SuppressLint("InflateParams")
public class FavoritesAdapter extends BaseSwipeAdapter {
    Context context;
    List<MyFavoritesInfo> favorites;

    public FavoritesAdapter(Context context, MyFavoritesList favoritesList) {
        this.context = context;
        // A null favoritesList leaves favorites null, which getCount treats as empty.
        this.favorites = null == favoritesList ? null : favoritesList.ringList;
    }

    @Override
    public int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    public MyFavoritesInfo getFavorite(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe view id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_fab, parent, false);
    }

    @Override
    public void fillValues(int position, View v) {
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        View deleteView = v.findViewById(R.id.ll_menu);
        // The listener is attached before the null checks, so the delete menu is bound even when
        // there is no data to show.
        deleteView.setOnClickListener(new DeleteClickListener(this, position, swipeLayout));
        if (this.favorites == null) {
            return;
        }
        MyFavoritesInfo mInfo = this.favorites.get(position);
        if (mInfo == null)
            return;
        ImageView iv_logo = ViewFinder.findViewCached(v, R.id.iv_detailitem_logo);
        iv_logo.setTag(mInfo.icon);
        // The launcher icon is set first so that a recycled row does not show the previous item's
        // image while the new one loads.
        iv_logo.setImageResource(R.drawable.ic_launcher);
        ImageLoader.getInstance().displayImage(mInfo.icon, iv_logo);
        TextView tv_title = ViewFinder.findViewCached(v, R.id.tv_detailitem_title);
        tv_title.setText(mInfo.name);
        TextView tv_price = ViewFinder.findViewCached(v, R.id.tv_detailitem_price);
        // The price is wrapped in fixed text on both sides.
        tv_price.setText("奖" + mInfo.price + "元/次");
    }

    @Override
    public Object getItem(int position) {
        // This handles only a null list; getFavorite has no such check.
        return favorites == null ? null : favorites.get(position);
    }

    public void setFavorites(MyFavoritesList favoritesList) {
        this.favorites = favoritesList.ringList;
        notifyDataSetChanged();
    }

    /**
     * Removes the item locally without contacting the server.
     */
    public void removeFavorite(int position) {
        favorites.remove(position);
        notifyDataSetChanged();
    }

    public void deleteFavorite(int position) {
        // Positions at or past the end are ignored, so a stale tap after the list has shrunk sends
        // nothing.
        if (null != this.favorites && position < this.favorites.size()) {
            /* 创建WebService客户端对象 */
            SoapClient soapClient = new SoapClient(new DeleteFavoriteHandler(this, this.context, true, true, position));
            // The request carries the session id from MyApplication and the ringID of the item to
            // delete.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sid", MyApplication.getInstance().getSid());
            params.put("ringid", favorites.get(position).ringID);
            soapClient.request("https://service.example/app/webservices/favorites?wsdl",
                    "http://ws.mobile.vendor.example/", "delfavorites", params);
        }
    }
}
