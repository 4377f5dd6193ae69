/*
 * Shows a paged list of one shop's activities, fetched by the shop_id extra and titled with the
 * name extra. Pull-down resets page to 1 and reloads, and pull-up requests the current page. page
 * advances only after a non-empty page arrives, so a failed or empty load retries the same page.
 * Page 1 replaces mList and rebuilds the adapter, while later pages are appended. Tapping a row
 * passes the chosen activity to ActivityDeatailActivity through a static field and closes this
 * screen.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pr.zpzk.adpter.MainListAdapter;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的活动页
 * 
 */
public class ActivityShop extends BaseActivity {

	Context mContext;
	PullToRefreshListView mPullToRefreshView;
	ListView mListView;
	int page = 1;
	String nameString, shop_id;
	TextView pp_title;
	private List<ActivityClass> mList = new ArrayList<ActivityClass>();
	MainListAdapter mAdapter;
	/**
	 * Holds the latest page result; the worker thread writes it and the UI-thread callback reads
	 * it.
	 */
	private List<ActivityClass> mPageItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pp);
		mContext = this;
		pp_title = (TextView) findViewById(R.id.pp_title);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list_main1);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		nameString = bundle.getString("name");
		shop_id = bundle.getString("shop_id");

		pp_title.setText(nameString);

		init();
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				init();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				init();
			}
		});
	}

	public void init() {
		// With no network no request is made, so the refresh is ended here.
		if (!HttpFactory.getInstance().isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络出现点问题，重试一下吧", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onRefreshComplete();
		} else {
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
			new Thread(new Runnable() {
				public void run() {
					mPageItems = HttpFactory.getInstance().getShopActivity(mContext, shop_id, page);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mpDialog != null) {
								mpDialog.dismiss();
								mpDialog = null;
							}

							// Each branch calls onRefreshComplete, so the pull indicator stops
							// whether the load failed, came back empty or succeeded.
							if (mPageItems == null) {
								Toast.makeText(mContext, "与服务器失去连接,请稍后重试", Toast.LENGTH_SHORT).show();
								mPullToRefreshView.onRefreshComplete();
							} else if (mPageItems.size() == 0) {
								Toast.makeText(mContext, "更多活动,小编正在编辑中", Toast.LENGTH_SHORT).show();
								mPullToRefreshView.onRefreshComplete();
							} else {
								// Page 1 replaces the list, so a pull-down after three loaded
								// pages drops all the earlier rows.
								if (page == 1)
									mList = mPageItems;
								else
									mList.addAll(mPageItems);
								// loadList runs before page++, so its page == 1 check still sees
								// the page just loaded.
								loadList();
								page++;
								mPullToRefreshView.onRefreshComplete();
							}

						}
					});
				}
			}).start();
		}
	}

	private void loadList() {
		// page 1 has replaced mList, so the adapter is made anew over it
		if (mAdapter == null || page == 1) {
			mAdapter = new MainListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row positions count header views, so with one header, position 1 maps to mList
				// index 0.
				ActivityClass activityClass = mList.get(position - mListView.getHeaderViewsCount());
				LoginFactory.activityClass = activityClass;
				Intent intent = new Intent(mContext, ActivityDeatailActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	public void to_back(View view) {
		finish();
	}
}
