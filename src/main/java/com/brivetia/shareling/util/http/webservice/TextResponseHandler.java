/*
 * Adapts a SOAP response to plain text. It reads the property named "return" and passes it to
 * onSuccess(String), or calls onFailed when the property is missing or empty. The other callbacks
 * are empty defaults that subclasses may override.
 */
package com.brivetia.shareling.util.http.webservice;

import android.text.TextUtils;
import android.util.Log;

import brivetia.ksoap2.serialization.SoapObject;

public abstract class TextResponseHandler implements WebServiceResponseHandler {

    private final String RETURN_KEY = "return";

    @Override
    public void onPrepare() {
    }

    /**
     * This method is final, so subclasses get the text only through onSuccess(String). An
     * exception during the read leaves rs null, which then also takes the empty branch.
     */
    @Override
    public final void onSuccess(SoapObject soapObject) {
        String rs = null;
        try {
            rs = soapObject.getProperty(RETURN_KEY).toString();

            Log.d("soaprespone-->",rs);

        } catch (Exception e) {
            e.printStackTrace();
            onFailed(e);
        }

        if (TextUtils.isEmpty(rs)) {
            onFailed(new Throwable("数据异常"));
        } else {
            onSuccess(rs);
        }
    }

    public abstract void onSuccess(String result);

    @Override
    public void onFailed(Throwable throwable) {
    }

    @Override
    public void onFinish() {
    }
}
