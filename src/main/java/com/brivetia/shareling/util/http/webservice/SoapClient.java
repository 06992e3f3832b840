/*
 * Entry point for SOAP calls. request checks two update flags and then queues a SoapTask on the
 * shared TaskExecutor. From its pool thread, the task reports through sendMessage, and SoapHandler
 * delivers each message to the listener given here. SoapHandler uses the no-argument Handler
 * constructor, so a SoapClient must be created on a thread with a Looper.
 */
package com.brivetia.shareling.util.http.webservice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.RingSettings;
import com.brivetia.shareling.util.http.download.TaskExecutor;

import java.util.HashMap;

/**
 * 功能描述：WEBSERVICE调用类
 */
@SuppressLint("NewApi")
public class SoapClient {

	/**
	 * SoapTask sends these values and SoapHandler switches on them.
	 */
	static final int MSG_START = 0x0;

	static final int MSG_RESPONSE = 0x1;

	static final int MSG_FAILURE = 0x2;

	static final int MSG_FINISH = 0x3;

	@SuppressLint("HandlerLeak")
	final Handler handler = new SoapHandler(this);

	private AppPrefs prefs = AppPrefs.getInstance();

	private TaskExecutor executor = TaskExecutor.getInstance();

	SoapListener listener;

	public SoapClient(SoapListener listener) {
		this.listener = listener;
	}

	public void request(String url, String methodName, String action,
			HashMap<String, Object> map) {

		// Actions in noUpdateMethods are always sent. Any other action is sent only while neither
		// isforceupdate nor is_updating is true. A skipped request gets no callback at all, not
		// even onStart or onFinish.
		if (RingSettings.noUpdateMethods.contains(action)
				|| (!prefs.getBoolean(MyApplication.getInstance(),
						"isforceupdate", false) && !prefs
						.getBoolean(MyApplication.getInstance(),
								"is_updating", false))) {
			executor.execute(new SoapTask(this, url, methodName, action, map));
		}
	}

	/**
	 * Called from the pool thread; the handler replays the messages on its own thread in posting
	 * order.
	 */
	final void sendMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

}
