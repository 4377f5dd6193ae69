/*
 * Shows brands grouped by a letter-like key. A background thread fetches the grouped list once;
 * then, on the UI thread, the horizontal menu is filled with each group's name and the grid shows
 * the first group's brands. Tapping a menu entry swaps the grid to that group, and tapping a grid
 * item opens ActivityBrand with that brand's id and name. mBrandListClass holds all groups, while
 * mBrandClasses holds only the group on screen, and both click listeners read these fields at
 * click time.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pr.zpzk.adpter.EasyBrandAdapter;
import com.pr.zpzk.adpter.SimpleSelectAdapter;
import com.pr.zpzk.modle.BrandAlphaListClass;
import com.pr.zpzk.modle.BrandListClass;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母分组的品牌列表
 */


public class AllBrandAlphaActivity extends BaseActivity{
	GridView mGridView;
	EasyBrandAdapter mAdapter;
	// 存放品牌数据
	List<EasyBrandClass> mBrandClasses = new ArrayList<EasyBrandClass>();
	// 品牌A-Z排序数据
	List<BrandListClass> mBrandListClass;
	HorizontalListView listView;
	SimpleSelectAdapter mSimpleAdapter;
	List<String> selList;
	TextView select;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getApplicationContext(), "all_brands");
		setContentView(R.layout.all_brands_activity);
		mContext = this;
		listView = (HorizontalListView) findViewById(R.id.select_list);
		mGridView = (GridView) findViewById(R.id.all_grid);
		select = (TextView) findViewById(R.id.select);
		// The label starts at "A" before any data arrives; menu taps later overwrite it with the
		// tapped group's name.
		select.setText("A");
		init();
	}

	private void init() {
		// The dialog is dismissed and cleared on the UI thread once the fetch returns, before the
		// result is checked.
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BrandAlphaListClass brandAlphaList = HttpFactory.getInstance().getBrandAlphaListClass(getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != mpDialog) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if (null == brandAlphaList) {
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							return;
						}
						mBrandListClass = brandAlphaList.getList();
                        if (mBrandListClass==null) {
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							return;
						}
						// The menu is built before the empty check, so an empty group list still
						// yields an empty menu but leaves the grid without an adapter.
						initMenu();
						if (mBrandListClass.size() == 0) {
							return;
						}
						mBrandClasses = mBrandListClass.get(0).getValue();
						rep();

					}
				});
			}
		}).start();

	}

	private void rep() {
		if (mAdapter == null) {
			mAdapter = new EasyBrandAdapter(mContext, mBrandClasses, true);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// The listener indexes mBrandClasses only when clicked, so after a group switch position 3
		// resolves to the fourth brand of the newly shown group.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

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

					Intent mIntent = new Intent(
							AllBrandAlphaActivity.this,
							ActivityBrand.class);
					mIntent.putExtras(mBundle);
					startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}

			}
		});
	}

	// 菜单加载
	private void initMenu() {
		selList = new ArrayList<String>();
		for(BrandListClass mClass:mBrandListClass){
			selList.add(mClass.getName());
		}
		

		mSimpleAdapter = new SimpleSelectAdapter(getApplicationContext(), selList);
		listView.setAdapter(mSimpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				select.setText(selList.get(position));
				mSimpleAdapter.modefyStatus(position);
				if (mBrandListClass != null) {
					// A tapped group that is null, has no brand list, or has an empty one only
					// shows a toast. The label and selection marker have already changed by then,
					// but the grid keeps the previous group's brands.
					if (mBrandListClass.get(position) == null) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
						return;
					}
					if (mBrandListClass.get(position).getValue() == null) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
						return;
					}
					if (mBrandListClass.get(position).getValue().size() == 0) {
						toastMsg(mContext, "对不起，暂无相关品牌，请选择其他浏览");
						return;
					}
					MobclickAgent.onEvent(getApplicationContext(), "select_brand");
					mBrandClasses = new ArrayList<EasyBrandClass>();
					mBrandClasses = mBrandListClass.get(position).getValue();
					// Clearing mAdapter makes rep() build a fresh adapter around the list just
					// assigned, instead of notifying the one built for the previous group.
					mAdapter = null;
					rep();
				}
			}
		});

	}

	public void to_back(View v){
		this.finish();
	}

}
