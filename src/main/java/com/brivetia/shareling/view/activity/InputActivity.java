/*
 * Single-field input screen. startForResult passes title, hint, max length and input type as
 * extras; onCreate applies them to the EditText; the submit button returns the trimmed text as the
 * result extra with RESULT_OK.
 */
package com.brivetia.shareling.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.brivetia.shareling.R;

/**
 * 输入页: 输入一项内容后返回给打开它的页面
 */
public class InputActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentInput;

    /**
     * 打开输入页, 结果以"result"返回
     */
    public static void startForResult(String title, String hint, int maxLength, int inputType,
                                      int requestCode, Activity from) {
        Intent intent = new Intent(from, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("maxLength", maxLength);
        intent.putExtra("inputType", inputType);
        // Started directly, not through ActivityNavigator, so no slide transition is applied.
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        Intent intent = getIntent();
        titleHelper.setTitle(intent.getStringExtra("title"));
        contentInput = (EditText) findViewById(R.id.et_input_content);
        contentInput.setHint(intent.getStringExtra("hint"));
        // Missing extras fall back to plain text and 20 characters; startForResult always sets
        // both, so the defaults matter only when the activity is started another way.
        contentInput.setInputType(intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
        // LengthFilter caps typed and pasted text at maxLength characters.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(intent.getIntExtra("maxLength", 20))});
        findViewById(R.id.tv_input_sub).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Text of only spaces comes back as an empty string with RESULT_OK; leaving with back
        // gives RESULT_CANCELED and no data.
        data.putExtra("result", contentInput.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
