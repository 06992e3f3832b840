/*
 * Asks the watched EditTextWithDel to update its delete icon after every text change; only
 * afterTextChanged does anything, and the other two callbacks are empty.
 */
package com.brivetia.shareling.view.widget;

import android.text.Editable;
import android.text.TextWatcher;

class EditTextWatcher implements TextWatcher {
    final EditTextWithDel editText;

    EditTextWatcher(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.updateDeleteIcon();
    }
}
