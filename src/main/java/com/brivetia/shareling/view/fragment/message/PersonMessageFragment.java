/*
 * Shows the user's personal messages in a pull-to-refresh list, fetched page by page from the
 * myMessage SOAP service. The fragment owns the list, the page counter and the loadingMore flag;
 * PersonMessageRefreshListener sets the flag and calls loadPage, and PersonMessageResponseHandler
 * merges each reply into messages through getNewMessages and refreshes the adapter. Pull-down
 * requests page 1 and puts new items at the top, while pull-up asks for page + 1 and appends.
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
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.PersonMessage;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.mine.MessageDetailActivity;
import com.brivetia.shareling.view.adapter.PersonMessageAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.luo.gridview.lib.PullToRefreshListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class PersonMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
 PullToRefreshListView refreshView;
 ListView listView;
 PersonMessageAdapter adapter;
 TextView emptyView;
 private boolean firstLoad = true;
 /**
  * Last page merged by a pull-up; starts at 1 to match the first request made in onViewCreated.
  */
 int page = 1;
 private int pageSize = 10;
 LinkedList<PersonMessage> messages = new LinkedList();
 boolean loadingMore = false;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // The adapter is given this messages list, which the response handler edits before calling
  // notifyDataSetChanged.
  this.adapter = new PersonMessageAdapter(this.getActivity(), this.messages);
 }

 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // With no container nothing is inflated and the framework skips onViewCreated, so no first load
  // happens.
  return container != null ? inflater.inflate(R.layout.fragment_message, null):null;
 }

 public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
  this.emptyView = (TextView)view.findViewById(R.id.tv_nodata);
  this.refreshView = (PullToRefreshListView)view.findViewById(R.id.ptrv_refresh);
  listView = refreshView.getRefreshableView();
  this.listView.setAdapter(this.adapter);
  this.listView.setOnItemClickListener(this);
  this.refreshView.setOnRefreshListener(new PersonMessageRefreshListener(this));
  this.loadPage(1);
 }


 /**
  * Returns the items of currentMessages that equal no item of lastMessages, by equals, in their
  * original order; for last [A, B] and current [B, C, D] it returns [C, D]. Each current item
  * scans the whole last list, and a repeat inside currentMessages is kept twice if it is absent
  * from lastMessages.
  */
 LinkedList<PersonMessage> getNewMessages(List<PersonMessage> lastMessages, List<PersonMessage> currentMessages) {
  LinkedList<PersonMessage> newMessages = new LinkedList();
  Iterator<PersonMessage> currentIterator = currentMessages.iterator();
  while(true) {
   PersonMessage currentObject;
   int existsFlag;
   do {
    if(!currentIterator.hasNext()) {
     return newMessages;
    }

    currentObject = currentIterator.next();
    existsFlag = 0;
    Iterator<PersonMessage> lastIterator = lastMessages.iterator();

    while(lastIterator.hasNext()) {
     PersonMessage lastObject = lastIterator.next();
     if(currentObject.equals(lastObject)) {
      existsFlag = 1;
      break;
     }
    }
   } while(existsFlag != 0);
   newMessages.add(currentObject);
  }
 }

 void loadPage(int page) {
  SoapClient client = new SoapClient(new PersonMessageResponseHandler(this, this.getActivity(), true, false));
  HashMap params = new HashMap();
  params.put("imei", MyApplication.getInstance().getImei());
  // With no logged-in user an empty sid is sent instead of reading a field of the null user.
  params.put("sid", MyApplication.getInstance().getUserInfo() == null?"":MyApplication.getInstance().getUserInfo().sid);
  params.put("page", Integer.valueOf(page));
  params.put("pageSize", Integer.valueOf(this.pageSize));
  client.request("https://android.app.example/app/webservices/regit?wsdl", "http://ws.mobile.vendor.example/", "myMessage", params);
 }

 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  // Positions are shifted down by one before indexing, so row 1 opens messages.get(0).
  if(position <= this.adapter.getCount() && this.messages != null && !this.messages.isEmpty()) {
   Intent intent = new Intent(this.getActivity(), MessageDetailActivity.class);
   intent.putExtra("id", this.messages.get(position - 1).id);
   ActivityNavigator.startActivity(this.getActivity(), intent, false, false);
  }
 }
}
