/*
 * Callback for detail-screen requests whose reply is ignored. Success and failure both do nothing,
 * and onFailure does not call super, so the base class failure handling is skipped.
 */
package com.brivetia.shareling.view.activity.more;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.BaseCallback;

class EmptyResponseHandler extends BaseCallback<ReturnObjectInfo<Object>> {
    final DetailActivity activity;

    EmptyResponseHandler(DetailActivity activity, boolean showDialog) {
        super(showDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<Object> entity) {

    }

    @Override
    public void onFailure(Throwable error) {

    }
}
