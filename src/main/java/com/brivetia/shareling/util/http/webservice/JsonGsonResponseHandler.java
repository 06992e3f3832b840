/*
 * Base for typed JSON responses: it parses the text into T with a Gson instance and shows toast
 * messages when failures occur. handleError is a helper that subclasses call with a decoded
 * BaseReturnInfo. It returns true only for code 0; each other code either shows a message, sends
 * the user to login, or ends the process after a delay.
 */
package com.brivetia.shareling.util.http.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonGsonResponseHandler<T> extends BaseJsonResponseHandler<T> {

    /**
     * Nulls are written out during serialization, and dates use the pattern yyyy-MM-dd HH:mm:ss.
     */
    private Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private boolean isShowErrorMsg;
    private Handler handler;

    public JsonGsonResponseHandler(boolean isShowErrorMsg) {
        this.isShowErrorMsg = isShowErrorMsg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parsonJson(String jsonStr) {
        // T is resolved from the concrete subclass's generic superclass
        Type type = getClass().getGenericSuperclass();
        Type trueType = ((ParameterizedType)type).getActualTypeArguments()[0];
        return gson.fromJson(jsonStr, trueType);
    }

    @Override
    public void onFailed(Throwable throwable) {
        super.onFailed(throwable);
        if (isShowErrorMsg)
            ToastUtil.show(MyApplication.getInstance(), "网络异常，请重试");
    }

    @Override
    public void onFailed(Throwable throwable, String result) {
        // super reaches TextResponseHandler's onFailed(Throwable) non-virtually, so this path
        // shows only the data toast and never the network toast from the override above.
        super.onFailed(throwable, result);
        throwable.printStackTrace();
        if (isShowErrorMsg)
            ToastUtil.show(MyApplication.getInstance(), "数据异常，请重试");
    }

    /**
     * The return value is false for a null result and for every non-zero code. A Handler created
     * here binds to the calling thread's Looper, so that thread needs one.
     */
    protected boolean handleError(final Context context, BaseReturnInfo result,
                                  final boolean isLogin) {
        boolean valid = true;
        if (result == null) {
            ToastUtil.show(context, "数据异常2，请重试");
            valid = false;
        } else if (result.code != 0) {
            // With isLogin set, the session is deleted and LoginActivity is started. This casts
            // context to Activity, so a non-Activity context throws.
            if (result.code == 2) {
                if (isLogin) {
                    ToastUtil.show(context,
                            result.msg == null ? "无效会话!" : result.msg);
                    MyApplication.getInstance().deleteSession();
                    if (context != null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        ActivityNavigator.startActivity((Activity)context, intent,
                                false, false);
                    }
                }
                valid = false;
            } else if (result.code == 3) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.show(context, result.msg);
                }
                valid = false;
            } else if (result.code == 6) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.show(context, result.msg);
                }
                if(handler == null){
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().onTerminate();
                        System.exit(0);
                    }
                }, 2000);
                valid = false;
            } else if (result.code == 8) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.show(context, result.msg);
                }
                if(handler == null){
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().onTerminate();
                        System.exit(0);
                    }
                }, 1000);
                valid = false;
            } else if (result.code == 9) {
                if (!TextUtils.isEmpty(result.msg)) {

                    Toast toast = new Toast(context);
                    View view = View.inflate(context, R.layout.toast, null);
                    // The alpha 120 out of 255 leaves the toast background about half transparent.
                    // The custom layout is shown only when msg is non-empty, and the process exits
                    // 4000 ms later either way.
                    view.findViewById(R.id.ll_bg).getBackground().setAlpha(120);
                    TextView tv_show = (TextView) view.findViewById(R.id.tv_show);
                    tv_show.setText(result.msg);

                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
                if(handler == null){
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().onTerminate();
                        System.exit(0);
                    }
                }, 4000);
                valid = false;
            } else {
                if (TextUtils.isEmpty(result.msg))
                    ToastUtil.show(context, "数据异常3，请重试");
                else
                    ToastUtil.show(context, result.msg);
                valid = false;
            }

        }

        return valid;

    }
}
