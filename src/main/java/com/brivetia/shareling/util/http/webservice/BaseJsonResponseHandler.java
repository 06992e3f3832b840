/*
 * Turns the raw text from TextResponseHandler into a typed object using the subclass's parsonJson.
 * A non-null result goes to onSuccess(T); a null result goes to onFailed together with the raw
 * text.
 */
package com.brivetia.shareling.util.http.webservice;

public abstract class BaseJsonResponseHandler<T> extends TextResponseHandler {

    @Override
    public void onSuccess(String result) {
        T object = null;
        try {
            object = parsonJson(result);
        } catch (Throwable e) {
            onFailed(e, result);
        }

        if (object != null) {
            onSuccess(object);
        } else {
            onFailed(new Throwable("数据解析异常"), result);
        }
    }

    public abstract void onSuccess(T object);

    public abstract T parsonJson(String json);

    /**
     * By default this forwards only the throwable to the single-argument onFailed and drops the
     * raw text.
     */
    public void onFailed(Throwable throwable, String result) {
        super.onFailed(throwable);
    }
}
