/*
 * Keeps one shared synchronous and one asynchronous loopj HTTP client, plus a persistent cookie
 * store, all in static fields. addCookie creates the store on its first call and attaches it to
 * whichever clients exist. getSyncHttpClient creates the sync client lazily and gives it the store
 * if one was already made.
 */
package com.brivetia.shareling.util.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpRequestClient {

	private static SyncHttpClient synchttpclient;
	/**
	 * Created when the class loads, so addCookie always finds it non-null and attaches the store.
	 */
	private static AsyncHttpClient asynchttpclient = new AsyncHttpClient();
	
	private static PersistentCookieStore cookieStore;

	/**
	 * 添加cookie
	 * 
	 * @param name
	 * @param value
	 */
	public void addCookie(Context context, String name, String value) {
		// Although this is an instance method it changes shared static state; the store is bound
		// to the context passed on the first call.
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(context);
		}
		BasicClientCookie basicClientCookie = new BasicClientCookie(name, value);
		cookieStore.addCookie(basicClientCookie);
		if (synchttpclient != null) {
			synchttpclient.setCookieStore(cookieStore);
		}
		if (asynchttpclient != null) {
			asynchttpclient.setCookieStore(cookieStore);
		}
	}

	public static SyncHttpClient getSyncHttpClient() {
		if (synchttpclient == null) {
			synchttpclient = new SyncHttpClient();
			// A sync client created before any addCookie call has no store until addCookie
			// attaches one.
			if (cookieStore != null) {
				synchttpclient.setCookieStore(cookieStore);
			}
		}
		return synchttpclient;
	}

	public static AsyncHttpClient getAsyncHttpClient() {
		if (asynchttpclient == null) {
			asynchttpclient = new AsyncHttpClient();
		}
		return asynchttpclient;
	}

}
