/*
 * Performs one SOAP call on a pool thread and reports through SoapClient.sendMessage. MSG_START
 * comes first, then MSG_RESPONSE with the body or MSG_FAILURE with the exception, and MSG_FINISH
 * last.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.HeaderProperty;
import brivetia.ksoap2.serialization.SoapObject;
import brivetia.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

class SoapTask implements Runnable {

	final SoapClient client;

	private final String url;

	private final String methodName;

	private final String soapAction;

	private final HashMap params;

	SoapTask(SoapClient soapClient, String url, String methodName,
			String soapAction, HashMap params) {
		client = soapClient;
		this.url = url;
		this.methodName = methodName;
		this.soapAction = soapAction;
		this.params = params;
	}

	@Override
	public void run() {
		client.sendMessage(SoapClient.MSG_START, null);
		SoapRequest request = new SoapRequest(url);
		// methodName is passed as the first SoapObject argument and soapAction as the second.
		SoapObject soapRequest = new SoapObject(methodName, soapAction);
		// Each map entry becomes one property; a null map adds none. HashMap iteration order is
		// unspecified, so properties are not added in insertion order.
		if (params != null) {
			Set<Map.Entry<String, Object>> set = params.entrySet();
			for (Map.Entry<String, Object> entry : set) {
				soapRequest.addProperty(entry.getKey(), entry.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		request.debug = true;
		try {
			// These headers ask that the connection close after the reply instead of being kept
			// alive.
			List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
			HeaderProperty header = new HeaderProperty("Connection", "close");
			headers.add(header);
			header = new HeaderProperty("http.keepAlive", "false");
			headers.add(header);
			request.call(null, envelope, headers);
			// When the response is null, the listener gets only onStart and onFinish. If bodyIn is
			// not a SoapObject, the cast throws and the last catch reports a failure.
			if (envelope.getResponse() != null) {
				SoapObject response = (SoapObject) envelope.bodyIn;
				client.sendMessage(SoapClient.MSG_RESPONSE, response);
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
			client.sendMessage(SoapClient.MSG_FAILURE, e);
		} catch (IOException e) {
			e.printStackTrace();
			client.sendMessage(SoapClient.MSG_FAILURE, e);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			client.sendMessage(SoapClient.MSG_FAILURE, e);
		} catch (Exception e) {
			e.printStackTrace();
			client.sendMessage(SoapClient.MSG_FAILURE, e);
		} finally {
			// Sent from finally, so onFinish follows a response, a failure, or a call with no
			// response.
			client.sendMessage(SoapClient.MSG_FINISH, null);
		}
	}
}
