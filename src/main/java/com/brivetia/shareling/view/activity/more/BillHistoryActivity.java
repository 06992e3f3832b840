/*
 * Shows one month of bill records with a category filter, along with that month's profit and
 * points summary. loadRecords first uploads locally stored ring-use details when a network is
 * available, then requests one page of records for the current month and filter. loadProfit
 * requests the monthly summary. The month arrows move currentMonth and reload both requests. The
 * filter buttons change selectedIndex and reload only the records. Both arrows and the filters
 * reset page to 1 and set resetPage. Responses are handled by separate handler classes that
 * receive this activity.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.BillHistoryInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.BillHistoryAdapter;
import com.brivetia.shareling.view.widget.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;
import com.wsm.giveumoney.util.encryption.TextEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 账单纪录
 */
public class BillHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private Button allButton, successButton, failButton, accountButton;
	private LinearLayout categoryPopup;
	private TextView categoryText, monthText;
	/**
	 * The order of this array defines selectedIndex, which is sent as markID: 0 all, 1 success, 2
	 * fail, 3 account.
	 */
	private Button[] filterButtons;
	private int selectedIndex;
	/**
	 * Holds the full string from DateUtil and is sent as "month" in both requests. Only its first
	 * seven characters are displayed.
	 */
	private String currentMonth;
	TextView moneyText, integrationText, noDataText;
	boolean isActive, filterChanged;
	ScrollView scrollView;
	RelativeLayout footLoadLayout, headLoadLayout;
	private PullToRefreshView pullToRefreshView;
	BillHistoryAdapter adapter;
	/**
	 * page and resetPage are reset together on every month or filter change, so the next
	 * loadRecords asks for page 1.
	 */
	boolean isLoading, resetPage = true;
	/**
	 * With these defaults, the first request asks for page 1 with ten records.
	 */
	int page = 1, pageSize = 10;

	ArrayList<BillHistoryInfo> billList = new ArrayList<BillHistoryInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.activity_billhistory);
		initViews();
	}

	/**
	 * Built during construction on the main thread, so it is bound to the main looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();

	private void initViews() {
		titleHelper.setTitle(getString(R.string.billhistory_title));
		listView = (ListView) findViewById(R.id.lv_billhistory);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		footLoadLayout = (RelativeLayout) findViewById(R.id.load_foot);
		headLoadLayout = (RelativeLayout) findViewById(R.id.load_head);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		categoryPopup = (LinearLayout) findViewById(R.id.ll_pop);
		categoryPopup.setOnClickListener(this);
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		monthText = (TextView) findViewById(R.id.tv_month);
		currentMonth = DateUtil.formatDate(new Date());
		// substring(0, 7) requires formatDate to return at least seven characters, or it throws.
		monthText.setText(currentMonth.substring(0, 7));
		integrationText = (TextView) findViewById(R.id.tv_integration);
		moneyText = (TextView) findViewById(R.id.tv_money);
		categoryText = (TextView) findViewById(R.id.tv_category);
		categoryText.setOnClickListener(this);
		allButton = (Button) findViewById(R.id.btn_all);
		allButton.setOnClickListener(this);
		// Preselected to match selectedIndex, whose default of 0 is the "all" filter.
		allButton.setSelected(true);
		successButton = (Button) findViewById(R.id.btn_success);
		successButton.setOnClickListener(this);
		failButton = (Button) findViewById(R.id.btn_fail);
		failButton.setOnClickListener(this);
		accountButton = (Button) findViewById(R.id.btn_account);
		accountButton.setOnClickListener(this);
		filterButtons = new Button[] { allButton, successButton, failButton,
				accountButton };
		adapter = new BillHistoryAdapter(this, billList);
		listView.setAdapter(adapter);
		// The touch listener receives this activity so it can act on the list state.
		scrollView.setOnTouchListener(new BillHistoryScrollListener(this));
		// The first load uses the current month, page 1 and filter 0.
		loadRecords();
		loadProfit();
	}

	/**
	 * 加载纪录
	 */
	public void loadRecords() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Upload runs only with an active, available network. The records request below is sent
		// either way.
		if (info != null && info.isAvailable()) {
			uploadRecords();
		}

		SoapClient soap = new SoapClient(new BillHistoryResponseHandler(this,
				this, true, false));
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		// With no logged-in user, sid and number are sent as empty strings rather than skipping
		// the request.
		parameter.put("sid", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().sid);
		parameter.put("number", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().number);
		parameter.put("imei", MyApplication.getInstance().getImei());
		parameter.put("page", String.valueOf(page));
		parameter.put("pageSize", String.valueOf(pageSize));
		// The index into filterButtons, set by selectFilter.
		parameter.put("markID", String.valueOf(selectedIndex));
		parameter.put("month", currentMonth);
		soap.request(
				"https://android.app.example/app/webservices/records?wsdl",
				"http://ws.mobile.example/",
				"MyRecordsByMonth", parameter);
	}

	/**
	 * 加载盈利与积分总览
	 */
	public void loadProfit() {
		SoapClient soap = new SoapClient(new ProfitSummaryHandler(this, this,
				false, false));
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("imei", MyApplication.getInstance().getImei());
		parameter.put("sid", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().sid);
		// Unlike loadRecords, this request carries no filter or page, so a filter change does not
		// need to repeat it.
		parameter.put("month", currentMonth);
		parameter.put("makeID", 1);
		soap.request("https://android.app.example/app/webservices/regit?wsdl",
				"http://ws.mobile.example/",
				"myProfitAndIntegral", parameter);

	}

	/**
	 * 上传历史纪录
	 */
	public void uploadRecords() {
		RingUseDetailDao dao = new RingUseDetailDao(MyApplication.getInstance());
		List<RingUseDetail> datas = dao.getAll();
		// A null or empty table sends nothing.
		if (datas != null && datas.size() > 0) {
			// Dates in the ring-use rows are serialized with this pattern before encoding.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			String json = gson.toJson(datas);

			// The handler gets the same dao used to read the rows.
			SoapClient soap = new SoapClient(new ClearRingUseHandler(this,
					false, dao));
			HashMap<String, Object> parameter = new HashMap<String, Object>();
			// The JSON is text-encoded first, then encrypted and encoded. If encryption throws,
			// the empty string is uploaded instead.
			json = TextEncoder.encode(json);
			String jsonEncrypt = "";
			try {
				jsonEncrypt = EncryptionUtil.encode(EncryptionUtil.encrypt(EncryptionUtil
						.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), json.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			parameter.put("upload", jsonEncrypt);
			soap.request(
					"https://android.app.example/app/webservices/upload?wsdl",
					"http://ws.mobile.example/",
					"upload", parameter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_category:
			// Toggles the category popup; tapping the popup's own background (ll_pop) hides it.
			if (categoryPopup.isShown()) {
				categoryPopup.setVisibility(View.GONE);
			} else {
				categoryPopup.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_left:
			currentMonth = DateUtil.previousMonth(currentMonth);
			// previousMonth signals bad input with "-1". The label and data are then left
			// untouched, though currentMonth now holds "-1".
			if (currentMonth.equals("-1")) {
				ToastUtil.show(BillHistoryActivity.this, "年月格式错误!");
			} else {
				monthText.setText(currentMonth.substring(0, 7));
				page = 1;
				resetPage = true;
				loadRecords();
				loadProfit();
			}
			break;
		case R.id.iv_right:
			currentMonth = DateUtil.nextMonth(currentMonth);
			if (currentMonth.equals("-1")) {
				ToastUtil.show(BillHistoryActivity.this, "年月格式错误!");
			} else {
				// The page is reset before loading so the new month starts at its first page.
				page = 1;
				resetPage = true;
				monthText.setText(currentMonth.substring(0, 7));
				loadRecords();
				loadProfit();
			}
			break;
		case R.id.ll_pop:
			categoryPopup.setVisibility(View.GONE);
			break;
		case R.id.btn_all:
		case R.id.btn_success:
		case R.id.btn_fail:
		case R.id.btn_account:
			// Only records reload, because the summary request does not depend on the filter.
			selectFilter(v.getId());
			categoryPopup.setVisibility(View.GONE);
			filterChanged = true;
			page = 1;
			resetPage = true;
			loadRecords();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared whenever the screen leaves the foreground.
		isActive = false;
	}

	/**
	 * Walks every button so exactly one matching button is selected and shows its text as the
	 * category. If the id matches none, all are deselected and selectedIndex keeps its old value.
	 */
	public void selectFilter(int id) {
		for (int i = 0; i < filterButtons.length; i++) {
			if (id == filterButtons[i].getId()) {
				filterButtons[i].setSelected(true);
				selectedIndex = i;
				categoryText.setText(filterButtons[i].getText());
			} else {
				filterButtons[i].setSelected(false);
			}
		}
	}

}
