/*
 * These are the callbacks a SOAP web-service call reports to: start, success with the response
 * SoapObject, failure, and finish.
 */
package com.brivetia.shareling.util.http.webservice;

import brivetia.ksoap2.serialization.SoapObject;

public interface WebServiceResponseHandler {

    public void onPrepare();
    public void onSuccess(SoapObject result);
    public void onFailed(Throwable throwable);
    public void onFinish();

}
