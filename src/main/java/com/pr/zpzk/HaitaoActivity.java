/*
 * Shows a paged list of items fetched on a worker thread, under a header whose cart and order
 * buttons open the login screen when no user id is stored. getData runs one request at a time,
 * guarded by doing, and asks for page; showPro binds or refreshes the adapter and then raises
 * page, so page always names the next page to fetch. The footer view marks that more may load, and
 * onScroll requests the next page only while the footer is not GONE. Pressing back twice within
 * two seconds clears the image caches and ends the process.
 */
package com.pr.zpzk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.HaitaoDanPinAdapter2;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HaitaoActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/** 当前页 */
	int page = 1;

	/** 是否正在执行 */
	boolean doing;

	private PullToRefreshListView mPullToRefreshListView;
	HaitaoDanPinAdapter2 mAdapter;
	private ListView mListView;
	/**
	 * Visibility doubles as the load-more flag: hidden after a failed or empty page, or a first
	 * page of five items or fewer.
	 */
	private View mfooterView;

	LinearLayout cart;
	LinearLayout order;
	LinearLayout haitao_header;

	/** 整个商品集合 */
	List<HaitaoDanClass> haitao_danpins = new ArrayList<HaitaoDanClass>();
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haitao_activity);
		mContext = this;
		activity = this;
		// Created once; the first response dismisses it and clears the field, so later loads show
		// no dialog.
		if (mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载");
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pro_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mfooterView = getLayoutInflater().inflate(R.layout.refresh_footer, null);
		mListView.addFooterView(mfooterView);

		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.light_gray)));
		mListView.setDividerHeight(30);
		getData();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// While a request runs, getData returns at once; the running response then
						// sees asked != page and loads page 1.
						page = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		haitao_header = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.haitao_list_header, null);
		cart = (LinearLayout) haitao_header.findViewById(R.id.cart);
		order = (LinearLayout) haitao_header.findViewById(R.id.order);
		cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A stored user id of 0 means nobody is logged in.
				if (ZpzkUtil.getUserId(mContext) == 0) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ShoppingCartActivity.class);
					startActivity(intent);
				}

			}
		});

		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ZpzkUtil.getUserId(getApplicationContext()) == 0) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext,
							HaitaoOrderListActivity.class));
				}
			}
		});
		// Added at the end of onCreate yet still before setAdapter, because the response is posted
		// to the UI thread and only runs after onCreate returns.
		mListView.addHeaderView(haitao_header);
	}

	private void getData() {
		if (!doing) {
			doing = true;
			// The page asked for; a pull-down while it loads sets page back to 1.
			final int asked = page;
			new Thread(new Runnable() {

				@Override
				public void run() {
					final List<HaitaoDanClass> haitao_danpins = HttpFactory
							.getInstance().getHaitaos(mContext, asked);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mpDialog != null) {
								mpDialog.dismiss();
								mpDialog = null;
							}
							if (asked != page) {
								// A pull-down came while a later page loaded: load page 1 now.
								doing = false;
								getData();
							} else if (haitao_danpins == null) {
								doing = false;
								toastMsg(mContext, "网络连接失败，请重试");
								mfooterView.setVisibility(View.GONE);
								mPullToRefreshListView.onRefreshComplete();
							} else {
								doing = false;
								if (haitao_danpins.size() == 0) {
									toastMsg(mContext, "更多商品小编努力编辑中");
									mfooterView.setVisibility(View.GONE);
									mPullToRefreshListView.onRefreshComplete();
								} else {
									// Page 1 replaces the whole list; the footer shows only above
									// five items, so 3 items hide it and stop scroll paging.
									if (page == 1) {
										HaitaoActivity.this.haitao_danpins = haitao_danpins;
										if (HaitaoActivity.this.haitao_danpins
												.size() > 5) {
											mfooterView.setVisibility(View.VISIBLE);

										} else {
											mfooterView.setVisibility(View.GONE);
										}

									} else {
										// Later pages append, and the footer stays visible so the
										// next scroll to the end loads again.
										HaitaoActivity.this.haitao_danpins
												.addAll(haitao_danpins);
										mfooterView.setVisibility(View.VISIBLE);

									}
									showPro();
									mPullToRefreshListView.onRefreshComplete();
								}
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * For page != 1 the adapter already exists, because page only goes above 1 after this method
	 * built it for page 1.
	 */
	void showPro() {
		if (page != 1) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new HaitaoDanPinAdapter2(activity, mContext, haitao_danpins);
			mListView.setAdapter(mAdapter);
		}
		// Raised after each non-empty page, so the next getData asks for the following page.
		page++;
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getCount includes the header and footer, so this fires when the footer row becomes
		// visible. The listener is removed first so repeated scroll events start no extra request;
		// showPro attaches it again.
		if (mfooterView.getVisibility() != View.GONE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mListView.setOnScrollListener(null);
			mfooterView.setVisibility(View.VISIBLE);
			getData();
		}
	}

	// 按两次退出App
	boolean isexit;
	Timer mytimer2;

	@Override
	public void onBackPressed() {
		// The first press arms isexit and schedules a timer-thread task that resets it after 2000
		// ms; any earlier timer is cancelled so only the latest press counts.
		if (isexit == false) {
			isexit = true;
			if (mytimer2 != null) {
				mytimer2.cancel();
			}
			mytimer2 = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					isexit = false;
				}
			};
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mytimer2.schedule(task, 2000);
		} else {
			JPushInterface.init(getApplicationContext());
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			if (UILApplication.cacheDir != null
					&& UILApplication.cacheDir.exists()
					&& UILApplication.cacheDir.isDirectory()) {
				// File.delete removes a directory only when it is empty.
				UILApplication.cacheDir.delete();
			}
			if (UILApplication.reserveCacheDir != null
					&& UILApplication.reserveCacheDir.exists()
					&& UILApplication.reserveCacheDir.isDirectory()) {
				UILApplication.reserveCacheDir.delete();
			}
			AppSession.setAlias(getApplicationContext());
			ZpzkUtil.SetHomeChange(getApplicationContext(), false);
			// Ends the whole process instead of only finishing this screen.
			System.exit(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}
}
