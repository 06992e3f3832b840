/*
 * Keeps one process-wide synchronous and one asynchronous loopj client in static fields, and lets
 * them share a single persistent cookie store. The async client is created when the class loads;
 * the sync client is created on its first request. addCookie creates the store from the given
 * context on first use, then attaches it to whichever clients exist at that moment.
 */
package com.brivetia.shareling.util.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpClientHolder {
	private static SyncHttpClient syncClient;
	private static PersistentCookieStore cookieStore;
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();

	public void addCookie(Context context, String name, String value) {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(context);
		}
		BasicClientCookie cookie = new BasicClientCookie(name, value);
		cookieStore.addCookie(cookie);
		if (syncClient != null) {
			syncClient.setCookieStore(cookieStore);
		}
		if (asyncClient != null) {
			asyncClient.setCookieStore(cookieStore);
		}
	}

	public static SyncHttpClient getSyncClient() {
		if (syncClient == null) {
			syncClient = new SyncHttpClient();
			// A sync client created after a cookie was added picks up the store here; one created
			// earlier receives it from addCookie instead.
			if (cookieStore != null) {
				syncClient.setCookieStore(cookieStore);
			}
		}
		return syncClient;
	}

	public static AsyncHttpClient getAsyncClient() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient();
		}
		return asyncClient;
	}
}
