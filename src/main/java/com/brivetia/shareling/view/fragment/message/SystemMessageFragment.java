/*
 * Lists system news items in a pull-to-refresh view, paging through the newsList SOAP service,
 * which takes only page and pageSize and no user data. Paging state lives here as page and
 * loadingMore, read and written by SystemMessageRefreshListener and SystemMessageResponseHandler.
 * Pages count from 0: the first load and every pull-down request page 0, while pull-up asks for
 * page + 1. Replies pass through getNewMessages so only unseen items are inserted, at the front
 * for a refresh and at the end for a pull-up.
 */
package com.brivetia.shareling.view.fragment.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.mine.MessageDetailActivity;
import com.brivetia.shareling.view.adapter.MessageAdapter2;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.luo.gridview.lib.PullToRefreshListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class SystemMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	ListView listView;
	PullToRefreshListView refreshView;
	MessageAdapter2 adapter;
	TextView emptyView;
	private boolean firstLoad = true;
	/**
	 * Starts at 0, so the first pull-up requests page 1.
	 */
	int page = 0;
	private int pageSize = 10;
	boolean loadingMore = false;
	LinkedList<Message> messages = new LinkedList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// messages is handed to the adapter here, before any view exists; later edits by the
		// handler reach the screen through notifyDataSetChanged.
		this.adapter = new MessageAdapter2(this.getActivity(), this.messages);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null when there is no container means no view and no onViewCreated call, so
		// loadPage(0) does not run.
		return container != null ? inflater.inflate(R.layout.fragment_message, null) : null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.emptyView = (TextView) view.findViewById(R.id.tv_nodata);
		this.refreshView = (PullToRefreshListView) view.findViewById(R.id.ptrv_refresh);
		this.listView = this.refreshView.getRefreshableView();
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.refreshView.setOnRefreshListener(new SystemMessageRefreshListener(this));
		this.loadPage(0);
	}

	LinkedList<Message> getNewMessages(List<Message> lastMessages, List<Message> currentMessages) {
		LinkedList<Message> newMessages = new LinkedList();
		Iterator<Message> currentIterator = currentMessages.iterator();
		while (true) {
			Message currentObject;
			int existsFlag;

			// An item found in lastMessages sets existsFlag and loops back for the next one; only
			// unmatched items reach the add below, so current [X, Y] against last [Y] yields [X].
			do {
				if (!currentIterator.hasNext()) {
					return newMessages;
				}

				currentObject = currentIterator.next();
				existsFlag = 0;
				Iterator<Message> lastIterator = lastMessages.iterator();

				while (lastIterator.hasNext()) {
					Message lastObject = lastIterator.next();
					if (currentObject.equals(lastObject)) {
						existsFlag = 1;
						break;
					}
				}
			} while (existsFlag != 0);
			newMessages.add(currentObject);
		}
	}

	void loadPage(int page) {
		SoapClient client = new SoapClient(new SystemMessageResponseHandler(this, this.getActivity(), true, false));
		HashMap params = new HashMap();
		params.put("page", Integer.valueOf(page));
		params.put("pageSize", Integer.valueOf(this.pageSize));
		client.request("https://android.app.example/app/webservices/news?wsdl", "http://ws.mobile.vendor.example/", "newsList", params);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position <= this.adapter.getCount() && this.messages != null && !this.messages.isEmpty()) {
			Intent intent = new Intent(this.getActivity(), MessageDetailActivity.class);
			// Indexes with position - 1, so row 1 maps to the first message.
			intent.putExtra("id", this.messages.get(position - 1).getId());
			ActivityNavigator.startActivity(this.getActivity(), intent, false, false);
		}
	}
}
