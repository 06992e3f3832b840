/*
 * Turns the codes SoapTask posts into SoapListener calls on the thread that created the handler.
 * It ignores every message while the client has no listener.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.serialization.SoapObject;

import android.os.Handler;
import android.os.Message;

class SoapHandler extends Handler {

	final SoapClient client;

	/**
	 * The implicit Handler() super call binds this handler to the creating thread's looper.
	 */
	SoapHandler(SoapClient soapClient) {
		client = soapClient;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (client.listener != null) {
			switch (msg.what) {
			case SoapClient.MSG_START:
				client.listener.onStart();
				break;
			case SoapClient.MSG_RESPONSE:
				client.listener.onSoapResponse((SoapObject) msg.obj);
				break;
			case SoapClient.MSG_FAILURE:
				client.listener.onFailure((Throwable) msg.obj);
				break;
			case SoapClient.MSG_FINISH:
				client.listener.onFinish();
				break;
			default:
				break;
			}
		}
	}

}
