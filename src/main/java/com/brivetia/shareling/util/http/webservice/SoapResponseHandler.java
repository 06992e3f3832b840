/*
 * Reduces a SOAP reply to the text of its "return" property and hands it to onParsed. When that
 * text is missing or empty, it calls onFailure instead. The other listener callbacks do nothing
 * unless overridden.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.serialization.SoapObject;

import android.text.TextUtils;
import android.util.Log;

public abstract class SoapResponseHandler implements SoapListener {

	private final String RESULT_KEY = "return";

	@Override
	public void onStart() {

	}

	@Override
	public final void onSoapResponse(SoapObject response){
		String content = null;
		try {
			content = response.getProperty(RESULT_KEY).toString();
			Log.d("soaprespone-->",content);
		} catch (Exception e){
			e.printStackTrace();
			onFailure(e);
		}
		// Content stays null when the property lookup threw, so that case also ends in onFailure.
		if(TextUtils.isEmpty(content)){
			onFailure(new Throwable("数据异常"));
		} else {
			onParsed(content);
		}
	}

	@Override
	public void onFailure(Throwable e) {
	}

	@Override
	public void onFinish() {
	}

	public abstract void onParsed(String content);
}
