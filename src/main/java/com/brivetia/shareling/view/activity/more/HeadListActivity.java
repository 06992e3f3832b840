package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.mine.HeadInfo;
import com.brivetia.shareling.db.UserInfoDao;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.HeadGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeadListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key used both for the incoming current avatar and for the returned selection.
	 */
	public static final String HEADSHOT_EXTRA = "headshot";

	private int[] headDrawables = { R.drawable.head0, R.drawable.head1,
			R.drawable.head2, R.drawable.head3, R.drawable.head4,
			R.drawable.head5, R.drawable.head6, R.drawable.head7,
			R.drawable.head8, R.drawable.head9, R.drawable.head10,
			R.drawable.head11, R.drawable.head12, R.drawable.head13,
			R.drawable.head14, R.drawable.head15, R.drawable.head16,
			R.drawable.head17, R.drawable.head18, R.drawable.head19 };

	private List<HeadInfo> headInfos;

	private GridView headGrid;
	private HeadGridAdapter headAdapter;

	private String selectedUrl;

	private UserInfoDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headlist);
		userDao = new UserInfoDao(this);
		// Read before buildHeadList because that method compares each entry against it; if the
		// extra is absent this is null and no entry starts checked.
		selectedUrl = getIntent().getStringExtra(HEADSHOT_EXTRA);
		titleHelper.setTitle("头像");
		buildHeadList();
		headAdapter = new HeadGridAdapter(this, headInfos);
		headGrid = (GridView) findViewById(R.id.gridview);
		headGrid.setOnItemClickListener(this);
		headGrid.setAdapter(headAdapter);
	}

	private void buildHeadList() {
		headInfos = new ArrayList<HeadInfo>();
		for (int i = 0; i < headDrawables.length; i++) {
			HeadInfo info = new HeadInfo();
			// The id is the decimal resource integer, so the string matches only an avatar from
			// this same array.
			info.imageUrl = "drawable://" + headDrawables[i];
			if (info.imageUrl.equals(selectedUrl)) {
				info.isChecked = true;
			} else {
				info.isChecked = false;
			}
			headInfos.add(info);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridview:
			selectedUrl = headInfos.get(position).imageUrl;
			for (HeadInfo info : headInfos) {
				// The reference comparison against the tapped entry leaves exactly one item
				// checked.
				if (info == headInfos.get(position)) {
					info.isChecked = true;
				} else {
					info.isChecked = false;
				}
			}
			// Hands the same list back to the adapter so the grid redraws with the new checks.
			headAdapter.setHeads(headInfos);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reloads the stored user by the logged-in user's number, so a logged-in user must be set;
		// the edited record then replaces the application's user and is saved.
		UserInfo info = userDao.getUserByPhone(MyApplication.getInstance()
				.getUserInfo().number);
		// If nothing was selected and no extra came in, null is stored.
		info.headshot = selectedUrl;
		MyApplication.getInstance().setUserInfo(info);
		userDao.updateUserInfo(MyApplication.getInstance()
				.getUserInfo());
		Intent intent = new Intent();
		intent.putExtra(HEADSHOT_EXTRA, selectedUrl);
		setResult(RESULT_OK, intent);
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		super.onBackPressed();
	}

}
