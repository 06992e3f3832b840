/*
 * Forwards a dialog's cancel event to the handler given at construction by calling its
 * sendCancelMessage.
 */
package com.brivetia.shareling.util.http;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
  final JsonResponseHandleWithDialog handler;

  DialogCancelListener(JsonResponseHandleWithDialog handler) {
    this.handler = handler;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    handler.sendCancelMessage();
  }
}
