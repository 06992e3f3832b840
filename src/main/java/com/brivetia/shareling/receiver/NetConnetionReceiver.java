/*
 * Listens for a broadcast, checks the active network and, when one is available, uploads every
 * locally stored usage detail. The details are read through RingUseDetailDao, serialized to JSON
 * with a fixed date format, passed through TextEncoder, encrypted with EncryptionUtil and sent as
 * the single upload parameter of a SOAP request. The UploadCallback built here holds the same dao,
 * so local rows are cleared only from its success path.
 */
package com.brivetia.shareling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;
import com.wsm.giveumoney.util.encryption.TextEncoder;

import java.util.HashMap;
import java.util.List;

public class NetConnetionReceiver extends BroadcastReceiver {

	// 接收到网络情况的广播后将使用明细上传到服务器

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络连接管理器
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 判断连接类型（移动网络、WIFI、无连接）
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null active network means there is no connection, so nothing is read or sent.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			uploadUseDetails();
		}
	}

	/**
	 * 将手机上的使用明细统一上传到服务器并删除本地手机上的使用明细
	 */
	public void uploadUseDetails() {
		RingUseDetailDao dao = new RingUseDetailDao(MyApplication.getInstance());
		List<RingUseDetail> list = dao.getAll();
		// Nothing is sent when the dao returns null or an empty list.
		if (list != null && list.size() > 0) {
			// 将使用明细广播到服务器
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			String jsonStringList = gson.toJson(list);

			SoapClient client = new SoapClient(new UploadCallback(this, false, dao));
			HashMap<String, Object> map = new HashMap<String, Object>();

			jsonStringList = TextEncoder.encode(jsonStringList);
			String encrypted = "";
			// Any exception from key derivation or encryption is only printed; the request below
			// is still sent.
			try {
				byte[] key = EncryptionUtil
						.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER");
				byte[] objectBytes = EncryptionUtil.encrypt(
						key, jsonStringList.getBytes());
				encrypted = EncryptionUtil.encode(objectBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("upload", encrypted);
			client.request(
					"https://app.example/service/webservices/upload?wsdl",
					"http://ws.mobile.app.example/", "upload", map);
		}
	}

}
