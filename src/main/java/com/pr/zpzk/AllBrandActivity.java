/*
 * Shows brands grouped into categories, with a horizontal tab strip of group names above a grid of
 * the selected group's brands. init fetches all groups once on a worker thread; then, on the UI
 * thread, initMenu builds the tabs and rep shows the first group. Tapping a tab swaps the shared
 * mBrandClasses list and rebuilds the grid adapter, and tapping a grid cell opens ActivityBrand
 * for that brand.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.pr.zpzk.adpter.EasyBrandAdapter;
import com.pr.zpzk.adpter.SimpleSelectAdapter;
import com.pr.zpzk.modle.BrandListClass;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllBrandActivity extends BaseActivity {

	HorizontalListView listView;

	EasyBrandAdapter mAdapter;
	SimpleSelectAdapter mSimpleAdapter;
	GridView mGridView;

	List<BrandListClass> mBrandListClass;
	/**
	 * Holds the brands of the group on show. The grid adapter reads it, and so does the grid click
	 * listener, at the moment of the click.
	 */
	List<EasyBrandClass> mBrandClasses = new ArrayList<EasyBrandClass>();

	List<String> selList;

	TextView select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getApplicationContext(), "all_brands");
		setContentView(R.layout.all_brands_activity);
		mContext = this;
		listView = (HorizontalListView) findViewById(R.id.select_list);
		mGridView = (GridView) findViewById(R.id.all_grid);
		select = (TextView) findViewById(R.id.select);
		init();
	}

	private void init() {

		// A null list means the request failed. Otherwise the first group, if there is one, is
		// shown.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mBrandListClass = HttpFactory.getInstance().getBrandListClass(
						getApplicationContext());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if (mBrandListClass == null) {
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							
						} else {
							initMenu();
							if (mBrandListClass.size() > 0) {
								// When the server returns no groups, the tab strip is still built
								// but the grid stays empty.
								mBrandClasses = mBrandListClass.get(0).getValue();
								rep();
							}
						}

					}
				});

			}
		}).start();

	}

	/**
	 * Builds the adapter only when none exists and otherwise just refreshes it. The click listener
	 * is set again on each call, replacing the previous one, and it follows the current group
	 * because it looks up mBrandClasses when clicked.
	 */
	private void rep() {
		if (mAdapter == null) {
			mAdapter = new EasyBrandAdapter(mContext, mBrandClasses, true);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle mBundle = new Bundle();
				if (mBrandClasses != null) {
					System.out.println(mBrandClasses.get(position).getId());
					mBundle.putString("brand_id", mBrandClasses.get(position)
							.getId());
					mBundle.putString("name", mBrandClasses.get(position)
							.getName());
					Intent mIntent = new Intent(AllBrandActivity.this,
							ActivityBrand.class);
					mIntent.putExtras(mBundle);
					// Passes brand_id and name as extras, and adds FLAG_ACTIVITY_NEW_TASK to the
					// launch.
					startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}

			}
		});
	}

	private void initMenu() {
		selList = new ArrayList<String>();
		for (BrandListClass mClass : mBrandListClass) {
			selList.add(mClass.getName());
		}

		mSimpleAdapter = new SimpleSelectAdapter(getApplicationContext(),
				selList);
		listView.setAdapter(mSimpleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label and highlight change before the group is checked, so tapping an empty
				// group still selects its tab while the grid keeps the previous brands.
				select.setText(selList.get(position));
				mSimpleAdapter.modefyStatus(position);
				
				if (mBrandListClass != null) {
					if (mBrandListClass.get(position) == null) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
					} else if (mBrandListClass.get(position).getValue() == null) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
					} else if (mBrandListClass.get(position).getValue().size() == 0) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
					} else {
						MobclickAgent.onEvent(getApplicationContext(),
								"select_brand");
						mBrandClasses = new ArrayList<EasyBrandClass>();
						mBrandClasses = mBrandListClass.get(position)
								.getValue();
						// Clearing mAdapter makes rep build a new adapter around the new list
						// object, instead of only notifying the old adapter, which was given the
						// previous list.
						mAdapter = null;
						rep();
					}
				}

			}
		});
	}

	public void to_back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replays the tab strip's layout animation each time the screen returns to the front.
		listView.startLayoutAnimation();
	}

}
