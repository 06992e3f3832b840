/*
 * Base for SOAP callbacks that turn the reply text into the subclass's type argument with Gson.
 * When the flag is set, it toasts on network and parse failures. handleReturnInfo reads the shared
 * code field of a BaseReturnInfo. Code 0 is success. Every other code shows a message, and some
 * also clear the session and open login, or schedule the process to exit after a delay.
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

/**
 * 功能描述：自定义解析数据的http请求回调，以及错误可以弹出显示提示
 */
public abstract class BaseCallback<T> extends ParsedCallback<T> {
    private boolean showToast;
    /**
     * The date format governs how date strings in the JSON are parsed; serializeNulls affects only
     * output.
     */
    private Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * @param showToast 是否显示错误提示
     */
    public BaseCallback(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public T parse(String content) {
        // The type comes from the generic superclass of the runtime class. The concrete class must
        // therefore extend BaseCallback directly with a concrete argument: an anonymous new
        // BaseCallback<UserInfo>(true){...} yields UserInfo. With any other superclass the cast
        // throws, and ParsedCallback.onParsed catches that and reports it as a parse error.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return gson.fromJson(content, type);
    }

    @Override
    public void onFailure(Throwable e) {
        // The toast uses the application context, so it does not depend on any Activity still
        // being alive.
        super.onFailure(e);
        if (showToast){
            ToastUtil.show(MyApplication.getInstance(), "网络异常，请重试");
        }
    }

    @Override
    public void onParseError(Throwable e, String content) {
        // ParsedCallback.onParseError calls the empty SoapResponseHandler.onFailure through super.
        // That is why a parse error shows only the data toast here, not the network toast as well.
        super.onParseError(e, content);
        e.printStackTrace();
        if (showToast) {
            ToastUtil.show(MyApplication.getInstance(), "数据异常，请重试");
        }
    }

    /**
     * 功能描述：处理公用的数据，如用户会话过期、升级API，需要的调用者自己传入与判断
     *
     * @param context      : 上下文
     * @param returnInfo：原始数据
     * @param goLoginPage  是否需要跳转到登录页面
     * @return
     */
    protected boolean handleReturnInfo(Context context, BaseReturnInfo returnInfo, boolean goLoginPage) {
        // Returns true only for code 0; every other path, including a null returnInfo, returns
        // false.
        boolean result;
        if (returnInfo == null) {
            ToastUtil.show(context, "数据异常2，请重试");
            result = false;
        } else {
            if (returnInfo.code == 0) {
                result = true;
            } else {
                // Code 2 acts only when goLoginPage is true. context is then cast to Activity, so
                // it must be one; a null context skips only the navigation.
                if(returnInfo.code==2){
                    if(goLoginPage){
                        ToastUtil.show(context, (returnInfo.msg == null) ? "无效会话!" : returnInfo.msg);
                        MyApplication.getInstance().deleteSession();
                        if(context!=null){
                            Intent intent = new Intent(context, LoginActivity.class);
                            ActivityNavigator.startActivity((Activity)context,intent,false,false);
                        }
                    }
                    result = false;
                }else if(returnInfo.code==3){
                    if(!TextUtils.isEmpty(returnInfo.msg)){
                        ToastUtil.show(context,returnInfo.msg);
                    }
                    result=false;
                }else if(returnInfo.code==6){
                    if(!TextUtils.isEmpty(returnInfo.msg)){
                        ToastUtil.show(context,returnInfo.msg);
                    }
                    // new Handler() binds to the looper of the thread calling this method, which
                    // must have one. The exit task runs later on that same thread.
                    if(delayHandler==null){
                        delayHandler = new Handler();
                    }
                    // For code 6, ForceExitTask ends the process 2000 ms after the message is
                    // shown.
                    delayHandler.postDelayed(new ForceExitTask(this), 2000);
                    result=false;
                }else if(returnInfo.code==8){
                    if(!TextUtils.isEmpty(returnInfo.msg)){
                        ToastUtil.show(context,returnInfo.msg);
                    }
                    if(delayHandler==null){
                        delayHandler = new Handler();
                    }
                    // For code 8, DelayedExitTask ends the process after 1000 ms.
                    delayHandler.postDelayed(new DelayedExitTask(this), 1000);
                    result=false;
                } else if(returnInfo.code==9){
                    if(!TextUtils.isEmpty(returnInfo.msg)){
                        Toast toast = new Toast(context);
                        View v = View.inflate(context, R.layout.toast, null);
                        // An alpha of 120 out of 255 makes the toast background partly
                        // transparent.
                        v.findViewById(R.id.ll_bg).getBackground().setAlpha(120);
                        TextView tv_show = (TextView) v.findViewById(R.id.tv_show);
                        tv_show.setText(returnInfo.msg);
                        toast.setView(v);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    }
                    if(delayHandler==null){
                        delayHandler = new Handler();
                    }
                    // The 4000 ms delay outlasts the LENGTH_LONG toast, so the message is visible
                    // before the process ends.
                    delayHandler.postDelayed(new LongDelayedExitTask(this), 4000);
                    result=false;
                }else{
                    // For any other code, the server's msg is shown, or a fixed fallback text when
                    // msg is empty.
                    if (TextUtils.isEmpty(returnInfo.msg)) {
                        ToastUtil.show(context, "数据异常3，请重试");
                    } else {
                        ToastUtil.show(context, returnInfo.msg);
                    }
                    result = false;
                }
            }
        }

        return result;
    }
    /**
     * One handler per callback instance, created lazily and reused by every later exit code.
     */
    private Handler delayHandler;
}
