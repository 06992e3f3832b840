/*
 * Base loopj response handler that decodes the UTF-8 response body with Gson into the subclass's
 * type argument. Subclasses also get checkResult, which shows a toast and rejects any server reply
 * whose code is not zero. Typed failures are dropped silently here, while byte-level failures go
 * on to the parent handler.
 */
package com.brivetia.shareling.util.http;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * @describe 自定义返回的Handle 加入了json解析，直接返回对应的实体
 */
public abstract class JsonResponseHandle<T> extends
		BaseJsonHttpResponseHandler<T> {
	private Context context;
	/**
	 * Date fields in the JSON must match this pattern, e.g. 2020-01-31 08:05:09, or Gson cannot
	 * parse them.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private DialogInterface.OnClickListener clickListener;

	public JsonResponseHandle(Context context) {
		this(context, null);
	}

	public JsonResponseHandle(Context context,
			DialogInterface.OnClickListener clickListener) {
		super("utf-8");
		this.clickListener = clickListener;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T parseResponse(String response, boolean isFailure) throws Throwable {
		// The type is read from the runtime class's direct superclass, so a subclass must name a
		// concrete type in its own extends clause, e.g. new JsonResponseHandle<User>(ctx){...}. If
		// that superclass is not parameterized, this cast throws ClassCastException.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		return gson.fromJson(response, type);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable e) {
		super.onFailure(statusCode, headers, responseBytes, e);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
			T t) {
	}

	/**
	 * Returns true only for a non-null info whose code is 0. Otherwise it shows a toast, using
	 * info.msg when that is non-empty or a fallback text if not, and returns false.
	 */
	protected boolean checkResult(Context context, BaseReturnInfo info) {
		if (info == null) {
			ToastUtil.show(context, "");
			return false;
		}
		if (info.code != 0) {
			if (TextUtils.isEmpty(info.msg)) {
				ToastUtil.show(context, "");
				return false;
			}
			ToastUtil.show(context, info.msg);
			return false;
		} else {
			return true;
		}
	}
}
