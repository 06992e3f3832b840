/*
 * Callbacks for one SoapClient request: onStart, then at most one response or failure, then
 * onFinish.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.serialization.SoapObject;

public interface SoapListener {

    void onStart();

    void onSoapResponse(SoapObject response);

    void onFailure(Throwable error);

    void onFinish();

}
