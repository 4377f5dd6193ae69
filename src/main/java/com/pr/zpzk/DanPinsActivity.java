/*
 * Shows a grid of items fetched page by page from a server query built from the launching intent's
 * "url" extra, with sort buttons, pull-down refresh, load-on-scroll and a filter screen. onCreate
 * cleans the url and calls init, which binds the views and calls repData. repData fetches on a
 * worker thread and posts the result to the UI thread, where a stale response is dropped, page 1
 * replaces mList and later pages append to it. Sorting, refreshing and filtering all set page to 1
 * before calling repData, and onScroll raises page by one before calling it.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品列表
 */
public class DanPinsActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener {

	RadioGroup sort_group;
	RadioButton sort_default, sort_time, sort_discount, sort_hot;

	PullToRefreshGridView mPullToRefreshGridView;
	GridView mGridView;
	DanPinListAdapter mAdapter;
	/**
	 * Base query; repData appends sort_type to it on every request.
	 */
	String url = "";
	/**
	 * 1-based page sent with the next request.
	 */
	int page = 1;
	/**
	 * Query suffix for the chosen sort, empty for the default order, e.g.
	 * "&sort_type=discount-asc".
	 */
	String sort_type = "";
	/**
	 * On page 1 this becomes the very list object returned by the request; later pages are
	 * appended into it.
	 */
	List<DanPinClass> mList = new ArrayList<DanPinClass>();
	List<DanPinClass> mPageItems = new ArrayList<DanPinClass>();
	/**
	 * Counts the requests made; only the result of the latest one is shown.
	 */
	int requests;
	TextView jiazai, mTextView;

	/**
	 * Filter state sent to CheckActivity by to_check and read back in onActivityResult.
	 */
	private String from = "0", to = "max", urlString = "";
	private String had_brand = "";
	private int discount = 10;
	private String idString = "";
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dan);
		mContext = this;
		ZpzkUtil.setType1(getApplicationContext(), true);
		mTextView = (TextView) findViewById(R.id.textname);
		Bundle mBundle = getIntent().getExtras();
		// Without a "url" extra nothing can be loaded, so the screen closes at once.
		if (mBundle != null && mBundle.getString("url") != null) {
			if (mBundle.getString("name") != null)
				mTextView.setText(mBundle.getString("name"));
			url = mBundle.getString("url");
			if (url != null) {
				// Drops the first "activity_" and the first "product_", e.g.
				// "product_list?tag_id=5" becomes "list?tag_id=5".
				url = url.replaceFirst("activity_", "");
				url = url.replaceFirst("product_", "");
				urlString = url;
			}
			// Takes everything after the first '=', so "list?tag_id=5" gives idString "5".
			if (url.contains("tag_id=") && !url.contains("sub_tag_id")) {
				idString = url.substring(url.indexOf("=") + 1);
			}
			init();
		} else {
			finish();
		}
	}

	/**
	 * Called from onCreate and again on every pull-down, so views are looked up and listeners
	 * registered each time, and a fetch is started.
	 */
	private void init() {
		sort_group = (RadioGroup) findViewById(R.id.sort_group);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		jiazai = (TextView) findViewById(R.id.jiazai);
		sort_default = (RadioButton) findViewById(R.id.default_radio);
		sort_time = (RadioButton) findViewById(R.id.time_radio);
		sort_hot = (RadioButton) findViewById(R.id.sale_radio);
		sort_discount = (RadioButton) findViewById(R.id.discount_radio);
		repData();
		sort_group.setOnCheckedChangeListener(this);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Reset before init so its repData call fetches the first page.
						page = 1;
						init();
					}

					// Left empty; further pages are loaded by onScroll instead.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});

	}

	private void repData() {
		// Taken on the UI thread before the worker starts, so each request has its own number to
		// compare against requests later.
		final int request = ++requests;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A null or blank url falls back to "list?".
				if (url == null || url.replaceAll(" ", "").equals("")) {
					url = "list?";
				}
				// This runs on a worker thread. The posted UI runnable drops the result when a
				// later sort, filter, refresh or page has been requested meanwhile, and only then
				// puts it in mPageItems.
				final List<DanPinClass> list = HttpFactory.getInstance().getDanPinClasses(mContext,
						page, url + sort_type);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (request != requests)
							return;
						mPageItems = list;
						jiazai.setVisibility(View.GONE);
						// A null list means the request failed, and an empty list means no more
						// items. Both detach the scroll listener, so no further page loads are
						// triggered. An empty page 1 empties the shown list.
						if (mPageItems == null) {
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
							jiazai.setVisibility(View.GONE);
						} else if (mPageItems.size() == 0) {
							toastMsg(getApplicationContext(), "更多给力正品小编正在编辑中，敬请期待");
							if (page == 1) {
								mList.clear();
								initView();
							}
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
							jiazai.setVisibility(View.GONE);
						} else {
							if (page == 1) {
								// Nulling the adapter makes initView build a new one over the new
								// list object.
								mList = mPageItems;
								mAdapter = null;
							} else {
								// Appends into the list the current adapter was built with, so
								// initView only notifies it.
								mList.addAll(mPageItems);
							}
							initView();
							mPullToRefreshGridView.onRefreshComplete();
						}
					}
				});
			}
		}).start();

	}

	private void initView() {
		if (mAdapter == null) {
			mAdapter = new DanPinListAdapter(getApplicationContext(), mList);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// With six items or fewer the scroll listener is not attached, so no further page is
		// requested by scrolling.
		if (mList.size() > 6) {
			mGridView.setOnScrollListener(this);
		}
		// Re-set on every refresh; it reads mList at click time and opens the detail screen with
		// the item's id.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mList == null || mList.size() == 0) {
					toastMsg(mContext, "网络异常，请稍后重试");
				} else if (mList.get(position) == null) {
					toastMsg(mContext, "网络异常，请稍后重试");
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putString("id", mList.get(position).getId());
					Intent intent = new Intent(mContext, DanDetailActivity.class)
							.putExtras(mBundle);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
		case R.id.default_radio:
			sort_type = "";
			sort_default.setTextColor(getResources().getColor(
					R.color.origionColor));
			sort_time.setTextColor(getResources().getColor(R.color.text_gray));
			sort_hot.setTextColor(getResources().getColor(R.color.text_gray));
			sort_discount.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.time_radio:
			sort_type = "&sort_type=created_at-desc";
			sort_time.setTextColor(getResources().getColor(
					R.color.origionColor));
			sort_default.setTextColor(getResources().getColor(R.color.text_gray));
			sort_hot.setTextColor(getResources().getColor(R.color.text_gray));
			sort_discount.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.sale_radio:
			sort_type = "&sort_type=order_count-desc";
			sort_default.setTextColor(getResources()
					.getColor(R.color.text_gray));
			sort_hot.setTextColor(getResources().getColor(
					R.color.origionColor));
			sort_time.setTextColor(getResources().getColor(R.color.text_gray));
			sort_discount.setTextColor(getResources()
					.getColor(R.color.text_gray));
			break;
		case R.id.discount_radio:
			sort_type = "&sort_type=discount-asc";
			sort_default.setTextColor(getResources()
					.getColor(R.color.text_gray));
			sort_discount.setTextColor(getResources().getColor(
					R.color.origionColor));
			sort_time.setTextColor(getResources().getColor(R.color.text_gray));
			sort_hot.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		default:
			break;
		}
		page = 1;
		repData();
	}

	public void to_back(View v) {
		finish();
	}
	
	@Override
	public void onDestroy() {
		ZpzkUtil.setType1(getApplicationContext(), false);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible item is the last one, e.g. first 10, visible 6, total 16. The
		// listener is detached before fetching so further scroll events don't request the same
		// page again; initView attaches it again once the page arrives.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			jiazai.setVisibility(View.VISIBLE);
			page++;
			mGridView.setOnScrollListener(null);
			repData();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Passes the current filter state and waits for a result under request code 0.
	 */
	public void to_check(View v) {
		MobclickAgent.onEvent(getApplicationContext(), "to_check");
		Intent mIntent = new Intent(this, CheckActivity.class);
		mIntent.putExtra("from", from);
		mIntent.putExtra("to", to);
		mIntent.putExtra("discount", discount);
		mIntent.putExtra("id", idString);
		mIntent.putExtra("url", urlString);
		mIntent.putExtra("name", name);
		mIntent.putExtra("had_brand", had_brand);
		startActivityForResult(mIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as backing out, leaves the list and url unchanged.
		if (data != null) {
			MobclickAgent.onEvent(getApplicationContext(), "check_ok");
			from = data.getStringExtra("from");
			to = data.getStringExtra("to");
			System.out.println("onResultTo:"+to);
			discount = data.getIntExtra("discount", 10);
			urlString = data.getStringExtra("url");
			name = data.getStringExtra("name");
			// A non-empty url from the filter screen replaces the current one, with "product_list"
			// shortened to "list".
			if (urlString != null && !urlString.equals("")) {
				url = urlString;
				url = url.replace("product_list", "list");
			}
			if (name != null && !name.equals("")) {
				mTextView.setText(name);
			}
			// Appends the filter to whatever url holds, e.g. "list?tag_id=5" with discount 8, from
			// "0", to "max" gives "list?tag_id=5&discount=8&from=0&to=max".
			url = url + "&discount=" + discount + "&from=" + from + "&to="
					+ to;
			// A url with no query part gets the "list?" base prefixed, e.g. "&discount=8..."
			// becomes "list?&discount=8...".
			if (!url.contains("?")) {
				url = "list?" + url;
			}
			page = 1;
			repData();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
