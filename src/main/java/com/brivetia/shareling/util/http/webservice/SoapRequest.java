/*
 * HTTP transport whose connections open with a timeout. The default is 15 × 1000 = 15000 ms; the
 * second constructor's value replaces it.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.transport.HttpTransportSE;
import brivetia.ksoap2.transport.ServiceConnection;
import brivetia.ksoap2.transport.ServiceConnectionSE;

import android.text.format.DateUtils;

import java.io.IOException;

/**
 * 功能描述：WEBSERVICE请求类
 */
public class SoapRequest extends HttpTransportSE {
	
	private int timeout = 15 * (int)DateUtils.SECOND_IN_MILLIS;

	public SoapRequest(String url) {
		super(url);
	}

	public SoapRequest(String url, int timeout){
		super(url);
		this.timeout = timeout;
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		// Overridden so every connection receives the timeout; url is the inherited endpoint
		// field.
		return new ServiceConnectionSE(url, timeout);
	}

}
