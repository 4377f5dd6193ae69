/*
 * Lists promotional activities page by page, with a horizontal tag bar that filters the list.
 * loadActivity fetches a page on a worker thread for the current page and url. On the UI thread it
 * then either replaces mList (page 1) or appends to it, and hands the result to loadList, which
 * re-attaches the scroll and touch listeners when more than five items are shown. onScroll asks
 * for the next page when the end is reached, a pull-down restarts at page 1, and a tag tap
 * restarts at page 1 with a tag_id filter; the request counter drops replies that a newer request
 * has overtaken.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pr.zpzk.adpter.LineTagAdapter;
import com.pr.zpzk.adpter.MainListAdapter;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;
import com.pr.zpzk.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销
 */
public class ChuxiaoActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnTouchListener {

	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	MainListAdapter listAdapter;
	View footView;
	LineTagAdapter lineTagAdapter;
	/**
	 * Next page to request; reset to 1 to restart and advanced only after a non-empty page
	 * arrives.
	 */
	int page = 1;
	/**
	 * Counts the list requests. A reply is applied only while no later request has started, so a
	 * page still loading when the user taps a tag or pulls down is dropped.
	 */
	int request = 0;
	/**
	 * Sent with page to getActivityList; a tag tap rewrites it to carry that tag's id.
	 */
	private String url = "activity_list?";
	List<ActivityClass> mList = new ArrayList<ActivityClass>();
	/**
	 * Items of the latest accepted reply; null when that request failed.
	 */
	List<ActivityClass> mPageItems = new ArrayList<ActivityClass>();
	private HorizontalListView sort_name;
	/**
	 * Raw screen Y of the last ACTION_DOWN, the base for the drag distances in onTouch.
	 */
	private int startY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_chuxiao);
		mContext = this;

		footView = getLayoutInflater().inflate(R.layout.refresh_footer, null);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_main1);
		sort_name = (HorizontalListView) findViewById(R.id.list_tags);
		initMenu();
		mListView = mPullToRefreshListView
				.getRefreshableView();
		mListView.addFooterView(footView);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						// Detaching the scroll listener keeps onScroll from starting a second
						// request while this one runs.
						mListView.setOnScrollListener(null);
						loadActivity();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		loadActivity();
	}

	private void initMenu() {
		// The tags live in a static field, so they are fetched only while no earlier fetch has
		// succeeded; otherwise the cached list is shown at once.
		if (LoginFactory.mFilters == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					LoginFactory.mFilters = HttpFactory.getInstance()
							.getFlArray(getApplicationContext());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (LoginFactory.mFilters == null) {
								sort_name.setVisibility(View.GONE);
							} else {
								repMenu();
							}
						}
					});
				}
			}).start();

		} else {
			repMenu();
		}
	}

	private void repMenu() {
		if (LoginFactory.mFilters == null) {
			sort_name.setVisibility(View.GONE);
		} else {
			sort_name.setVisibility(View.VISIBLE);

			// The adapter is made once; later calls tell the same adapter that its data changed.
			if (lineTagAdapter == null) {
				lineTagAdapter = new LineTagAdapter(getApplicationContext(),
						LoginFactory.mFilters);
				sort_name.setAdapter(lineTagAdapter);
			} else {
				lineTagAdapter.notifyDataSetChanged();
			}

			sort_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (mListView == null
							|| LoginFactory.mFilters == null
							|| LoginFactory.mFilters.get(position) == null) {
						return;
					}
					lineTagAdapter.modefyStatus(position);
					page = 1;
					mListView.setOnScrollListener(null);
					// Both listeners stay off until loadList sees enough items to page again.
					mListView.setOnTouchListener(null);
					url = "activity_list?tag_id="
							+ LoginFactory.mFilters.get(position).getId();
					loadActivity();
				}
			});
		}

	}

	public void loadActivity() {
		// Only a first page shows the blocking dialog; later pages rely on the footer view.
		if (page == 1 && mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		}
		// Incremented on the UI thread before the worker starts, so any later tap or pull-down
		// makes this reply stale.
		final int asked = ++request;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page and url are read here on the worker thread, so the values used are those
				// current when it runs.
				final List<ActivityClass> list = HttpFactory.getInstance().getActivityList(mContext,
						page, url);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (asked != request)
							return;
						mPageItems = list;
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// A null result means the request failed, and an empty one means there are
						// no more items. In both cases page stays the same and the scroll listener
						// stays detached, so paging stops until a pull-down or a tag tap. An empty
						// first page empties the list.
						if (mPageItems == null) {
							Toast.makeText(mContext, "与服务器失去连接,请稍后重试",
									Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
						} else if (mPageItems.size() == 0) {
							Toast.makeText(mContext, "更多活动小编正在编辑中，敬请期待",
									Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
							if (page == 1) {
								mList = mPageItems;
								loadList();
							}
						} else {
							if (page > 1) {
								mList.addAll(mPageItems);
							} else {
								mList = mPageItems;
							}
							loadList();
							// Advances only after items arrive, so once page 1 succeeds the next
							// call asks for page 2.
							page++;
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
			}
		}).start();
	}

	public void loadList() {
		if (listAdapter == null) {
			listAdapter = new MainListAdapter(mContext, mList);
			mListView.setAdapter(listAdapter);
		} else {
			System.out.println(mList.toString());
			listAdapter.setList(mList);
			listAdapter.notifyDataSetChanged();
		}
		// With 5 or fewer items there is no footer and no paging listener, so such a list never
		// loads a second page.
		if (mList.size() > 5) {
			footView.setVisibility(View.VISIBLE);
			mListView.setOnScrollListener(this);
			mListView.setOnTouchListener(this);
		} else {
			footView.setVisibility(View.GONE);
		}

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count list headers; with one header, position 1 maps to mList
						// index 0.
						int index = position - mListView.getHeaderViewsCount();
						// 点到头部或底部加载视图时不处理
						if (index < 0 || index >= mList.size()) {
							return;
						}
						ActivityClass activityClass = mList.get(index);
						// The tapped item is handed over through a static field, not through
						// intent extras.
						LoginFactory.activityClass = activityClass;
						Intent intent = new Intent(mContext,
								ActivityDeatailActivity.class);
						startActivity(intent);
					}

				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getRawY();
			// Distance is measured from the touch-down point, not from the previous move: down at
			// 400 and a move at 370 gives -30, which hides the bar, while a move at 410 gives 10
			// and shows it.
			int disY = currentY - startY;
			if (disY > 5) {
				if (sort_name.getVisibility() == View.GONE) {
					sort_name.scrollBy(0, 0);
					sort_name.setVisibility(View.VISIBLE);
				}
			} else if (disY < -20) {
				if (sort_name.getVisibility() == View.VISIBLE) {
					sort_name.scrollTo(0, 0);
					sort_name.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}

		// Returning false leaves the event to the list, so scrolling still works.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer and any header, so this holds once the footer comes
		// into view; e.g. 10 + 6 >= 16.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The listener detaches itself before loading, so repeated scroll callbacks start only
			// one request.
			mListView.setOnScrollListener(null);
			loadActivity();
		}
	}
}
