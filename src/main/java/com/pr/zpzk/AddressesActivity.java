/*
 * Lists the user's delivery addresses from the server and offers a link to NewAddressActivity.
 * initData fetches the list on a worker thread and fills the ListView on the UI thread. It runs
 * from onCreate and again from onResume, so the list reloads whenever the screen comes back into
 * view, for example after a new address is added.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.adpter.AddressListAdapter;
import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.List;

public class AddressesActivity extends BaseActivity {

	List<AddressClass> mList;
	ListView mListView;
	Intent intent;

	LinearLayout add_address;

	/**
	 * Read from the isSelect extra, defaulting to false; it changes the title and is passed to
	 * AddressListAdapter.
	 */
	boolean isSelect;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		mContext = this;

		intent = getIntent();
		isSelect = intent.getBooleanExtra("isSelect", false);

		title_text = (TextView) findViewById(R.id.title_text);
		if (isSelect) {
			title_text.setText("选择收货地址");
		}

		add_address = (LinearLayout) findViewById(R.id.add_address);
		add_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressesActivity.this,
						NewAddressActivity.class);
				startActivity(intent);
			}
		});
		mListView = (ListView) findViewById(R.id.address_list);

		initData();
	}

	public void initData() {
		// An existing progress dialog is reused, so overlapping loads share one; the first result
		// to arrive dismisses and clears it.
		if (mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "加载中。。。");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<AddressClass> addresses = HttpFactory.getInstance()
						.getAddressList(mContext);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}

						// A null list means the request failed, while an empty list means there
						// are no addresses. Both cases clear the adapter so that old rows
						// disappear.
						if (addresses == null) {
							mListView.setAdapter(null);
							toastMsg(mContext, "网络异常");

						} else {
							mList = addresses;
							if (addresses.size() == 0) {
								mListView.setAdapter(null);
								toastMsg(mContext, " 暂无收货地址");

							} else {
								mListView.setAdapter(new AddressListAdapter(
										AddressesActivity.this, isSelect,
										mContext, addresses));
							}

						}

					}
				});

			}
		}).start();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
		
	}

}
