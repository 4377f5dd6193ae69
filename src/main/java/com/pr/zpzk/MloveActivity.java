/*
 * Shows the user's liked products in a grid, one server page at a time. Each tap opens the item's
 * detail screen, and a long press offers to remove the like. init fetches page `page` on a
 * background thread and applies it on the UI thread. A non-empty page is merged into mClasses,
 * which backs a single adapter, and only then does page move on. More pages load only after two
 * idle stops at the bottom of the grid in the same spot. The scroll listener is detached while a
 * load runs. cancelLove removes a like on the server and then from the shown list.
 */
package com.pr.zpzk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class MloveActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemLongClickListener {

	GridView mGridView;
	TextView title_text;
	DanPinListAdapter mAdapter;

	/**
	 * mClasses holds every item shown and backs the adapter. mPageItems holds only the latest
	 * response, which is null when the request failed.
	 */
	List<DanPinClass> mClasses, mPageItems;

	ImageView like_bg;

	/**
	 * Number of the next page to request; it rises only after a non-empty page has been merged.
	 */
	int page = 1;
	/**
	 * Position and screen y of the last bottom stop; 0 and 0 mean no stop is recorded.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_recive_product);
		mContext = this;
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的喜欢");
		like_bg = (ImageView) findViewById(R.id.mine_bg);
		mGridView = (GridView) findViewById(R.id.recive_product);
		mClasses = new ArrayList<DanPinClass>();
		mPageItems = new ArrayList<DanPinClass>();
		init();
	}

	private void init() {
		mpDialog = DialogUtil.getProgressDialog(this, "正在加载。。。");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread and writes the result to a field, which the
				// runOnUiThread block then reads.
				mPageItems = HttpFactory.getInstance().getLoveClasses(
						getApplicationContext(), page);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if (mPageItems == null) {
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							// A failed later page keeps the items shown, and the next stop at the
							// bottom tries it again.
							if (page == 1) {
								like_bg.setVisibility(View.VISIBLE);
								mGridView.setVisibility(View.GONE);
							} else {
								mGridView.setOnScrollListener(MloveActivity.this);
							}
						} else {
							// An empty later page only shows a toast. The scroll listener, removed
							// when this load started, stays off, so no more pages are requested
							// until a like is cancelled.
							if (mPageItems.size() == 0 && page == 1) {
								like_bg.setVisibility(View.VISIBLE);
								mGridView.setVisibility(View.GONE);
							} else if (mPageItems.size() == 0) {
								toastMsg(getApplicationContext(), "无更多喜欢内容");
							} else {
								if (page == 1) {
									// Page 1 makes mClasses the very list returned. Because
									// mAdapter is still null at that point, initData builds the
									// adapter around that list, and later pages are appended to
									// it.
									mClasses = mPageItems;
								} else {
									mClasses.addAll(mPageItems);
								}
								initData();
								page++;
								toastMsg(mContext, "长按就能取消你不喜欢的宝贝");
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The adapter is built once around mClasses. Later calls only notify it, which is enough
	 * because the adapter holds that same list object. Re-attaching the three listeners here is
	 * also what turns paging back on after a load.
	 */
	private void initData() {
		if (mClasses == null || mClasses.size() == 0) {
			mGridView.setAdapter(null);
		} else {
			if (mAdapter == null) {
				mAdapter = new DanPinListAdapter(getApplicationContext(),
						mClasses);
				mGridView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			mGridView.setOnScrollListener(this);
			mGridView.setOnItemClickListener(this);
			mGridView.setOnItemLongClickListener(this);
		}
	}

	public void to_back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the end of the list closes the screen instead of opening a detail.
		if (mClasses == null || mClasses.size() <= position) {
			finish();
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putString("id", mClasses.get(position).getId());
			startActivity(new Intent(getApplicationContext(),
					DanDetailActivity.class).putExtras(mBundle));
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first idle stop at the bottom only records position and y and shows a hint; a
		// second stop at the same position and y loads the next page. Any other stop clears the
		// record.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Bottom means the last visible index is count - 1; with 20 items, that is index 19.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

				// The last child on screen is the last item, and its on-screen y tells apart two
				// stops at the same position.
				View v = view.getChildAt(view.getChildCount() - 1);

				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];


				// Trace: with the record at 0/0, a stop at 19, y 900 shows the hint and records
				// 19/900, and the next stop at 19/900 loads. A stop at 19 with a different y
				// matches neither branch, and the record is cleared below.
				if (view.getLastVisiblePosition() != lastVisiblePosition
						&& lastVisiblePositionY != y) {
					Toast.makeText(view.getContext(), "已经拖动至底部，再次拖动即可翻页",
							500).show();
					lastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				} else if (view.getLastVisiblePosition() == lastVisiblePosition
						&& lastVisiblePositionY == y) {
					// Removed so that further stops cannot start another load while one runs. It
					// is restored by initData with a non-empty list, after a failed later page or
					// after a like is cancelled.
					mGridView.setOnScrollListener(null);
					init();
				}
			}
			// Reached after a load starts, after a mismatched stop, or when the grid is not at the
			// bottom. The next bottom stop then shows the hint again.
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (mClasses == null || mClasses.size() < position) {
			return false;
		}
		final DanPinClass item = mClasses.get(position);
		// A new builder is made on each long press and kept in the alert field.
		alert = new AlertDialog.Builder(this);
		alert.setMessage("取消对这件商品的喜欢");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the item captured at the long press; earlier cancels may move its position.
				cancelLove(item);
			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		if (alert == null) {
			finish();
		}
		alert.show();
		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		return true;
	}

	AlertDialog.Builder alert;

	/**
	 * Sends the delete on a worker thread. Only a response whose flag is true changes the list; it
	 * removes the item by remove(Object) and refreshes through initData. A false flag shows
	 * nothing.
	 */
	private void cancelLove(final DanPinClass item) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseClass base = HttpFactory.getInstance().delLove(
						getApplicationContext(), item.getId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (base == null) {
							toastMsg(getApplicationContext(), "无法连接到服务器，请重试");
						} else {
							if (base.getFlag()) {
								// Paging may have been left off by an empty later page, so it is
								// turned back on here.
								mGridView.setOnScrollListener(MloveActivity.this);
								toastMsg(getApplicationContext(), "您已取消对该商品的喜欢了");
								mClasses.remove(item);
								initData();
							}
						}
					}
				});
			}
		}).start();
	}

}
