/*
 * Handles the HTTP phone info reply by decoding it as GBK, cutting out the JSON object and showing
 * province, city and carrier in zoneView. A parse error or a failed request falls back to the
 * local database lookup for the same number.
 */
package com.brivetia.shareling.view.widget.phoneinfo;

import com.brivetia.shareling.bean.AddressInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

 class PhoneInfoResponseHandler extends AsyncHttpResponseHandler {
	private final String phoneNumber;

	PhoneInfoResponseHandler(String phoneNumber) {
		super();
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String response = new String(responseBody, "gbk");
			// Keeps only the text from the first { to the last }, dropping any wrapper around the
			// object; with no { the substring throws and the catch below falls back.
			int startIndex = response.indexOf("{");
			int endIndex = response.lastIndexOf("}");
			String json = response.substring(startIndex, endIndex + 1);
			Gson gson = new Gson();
			AddressInfo info = gson.fromJson(json, AddressInfo.class);
			PhoneAddressToast.zoneView.setText(info.province + info.cityname + "  " + info.isp);
		} catch (Exception e) {
			e.printStackTrace();
			PhoneAddressToast.lookupLocation(PhoneAddressToast.context, phoneNumber);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		PhoneAddressToast.lookupLocation(PhoneAddressToast.context, phoneNumber);
	}

}
