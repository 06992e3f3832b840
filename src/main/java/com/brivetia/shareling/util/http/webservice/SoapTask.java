package com.brivetia.shareling.util.http.webservice;

import a.b.a_2;
import a.b.a.m;
import a.b.a.o;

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
		m soapRequest = new m(methodName, soapAction);
		if (params != null) {
			Set<Map.Entry<String, Object>> set = params.entrySet();
			for (Map.Entry<String, Object> entry : set) {
				soapRequest.f(entry.getKey(), entry.getValue());
			}
		}
		// Both the finish message and the start message are always sent, even when no response
		// arrives.
		o envelope = new o(110);
		envelope.D = false;
		envelope.a((Object) soapRequest);
		request.e = true;
		try {
			List<a_2> headers = new ArrayList<a_2>();
			// Both headers ask for the connection to be closed after each call rather than reused.
			a_2 header = new a_2("Connection", "close");
			headers.add(header);
			header = new a_2("http.keepAlive", "false");
			headers.add(header);
			request.a(null, envelope, headers);
			// A call that returns no body sends neither response nor failure, only finish.
			if (envelope.b() != null) {
				m response = (m) envelope.l_2;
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
			client.sendMessage(SoapClient.MSG_FINISH, null);
		}
	}
}
