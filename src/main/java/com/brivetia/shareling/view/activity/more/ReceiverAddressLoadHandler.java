/*
 * Fills ReceiverAddressActivity's form from a loaded address. An accepted reply with data is
 * stored in receiverAddress, and its addresspca, name, telphone, address and mail fields are
 * copied into the matching text views. An accepted reply without data only shows a toast.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.Address;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class ReceiverAddressLoadHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Address>> {

    final ReceiverAddressActivity activity;

    ReceiverAddressLoadHandler(ReceiverAddressActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ReturnObjectInfo<Address> response) {
        if (handleReturnInfo(activity, response, true)) {
            if (response.data == null) {
                ToastUtil.show(activity.getApplicationContext(), "");
            } else {
                // Stored on the activity first; each view below then reads its field back from
                // that stored record.
                activity.receiverAddress = response.data;
                activity.pcaText.setText(activity.receiverAddress.addresspca);
                activity.nameText.setText(activity.receiverAddress.name);
                activity.telText.setText(activity.receiverAddress.telphone);
                activity.addressText.setText(activity.receiverAddress.address);
                activity.mailText.setText(activity.receiverAddress.mail);
            }
        }
    }

    /**
     * Empty override: a failed load shows nothing and does not run super.onFailure, so the form
     * keeps whatever it held before.
     */
    @Override
    public void onFailure(Throwable error) {
    }
}
