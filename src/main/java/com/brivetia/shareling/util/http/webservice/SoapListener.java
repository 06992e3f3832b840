package com.brivetia.shareling.util.http.webservice;

import a.b.a.m;

/**
 * Callbacks are invoked on the thread of SoapClient's handler.
 */
public interface SoapListener {

    void onStart();

    void onSoapResponse(m response);

    void onFailure(Throwable error);

    void onFinish();

}
