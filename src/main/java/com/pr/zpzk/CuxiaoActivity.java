/*
 * Shows a paged, pull-to-refresh list of promotion activities under a horizontal tag bar that
 * filters them. The tags come from the static LoginFactory.mFilters, which is fetched once and
 * shared. Tapping a tag rewrites url and reloads from page 1. loadActivity fetches page number
 * page of url on a worker thread; page 1 replaces mList, later pages are appended, and page
 * advances after each non-empty reply. Auto-paging runs through onScroll, which loadList enables
 * once more than five items are shown, and which detaches itself before requesting the next page.
 * onTouch shows or hides the tag bar by drag distance, and onScroll switches the header between
 * invisible and gone.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/*
 * 促销
 */
public class CuxiaoActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnTouchListener {

	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	MainListAdapter listAdapter;
	/**
	 * A loading footer that is visible only while the list holds more than five items.
	 */
	View footView;
	/**
	 * The next page to request. A value of 1 means the reply replaces mList instead of extending
	 * it.
	 */
	int page = 1;
	/**
	 * Counts the list requests. A reply is applied only while no later request has started, so a
	 * page still loading when the user taps a tag or pulls down is dropped.
	 */
	int request = 0;
	/**
	 * A relative query passed to getActivityList together with page. A tag tap replaces it with a
	 * tag_id filter.
	 */
	private String url = "activity_list?"; // 活动列表网址
	List<ActivityClass> mList = new ArrayList<ActivityClass>();
	/**
	 * The latest page reply on its own. It can be null when the request failed.
	 */
	List<ActivityClass> mPageItems = new ArrayList<ActivityClass>();
	
	// 头部栏
	private FrameLayout head;
	// 标签栏
	private RelativeLayout tags_line;
	// 横向滑动菜单
	private HorizontalListView list_tags;
	private LineTagAdapter lineTagAdapter;
	
	/**
	 * The raw Y position saved on ACTION_DOWN. onTouch measures drag distance from this point.
	 */
	private int startY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_chuxiao);
		mContext = this;

		footView = getLayoutInflater().inflate(R.layout.refresh_footer, null);

		head = (FrameLayout) findViewById(R.id.head);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_main1);
		// 标签栏
		tags_line = (RelativeLayout) findViewById(R.id.tags_line);
		list_tags = (HorizontalListView) findViewById(R.id.list_tags);

		// 初始化菜单标签 , 使用 LoginFactory.mFilters
		initMenu();

		mListView = mPullToRefreshListView.getRefreshableView();
		// The footer is added before any adapter is set, which older Android versions require for
		// footer views.
		mListView.addFooterView(footView);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						page = 1;
						// Detaching the scroll listener stops onScroll from requesting a further
						// page while this refresh is running.
						mListView.setOnScrollListener(null);
						loadActivity();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

				});
		// 加载活动列表
		loadActivity();

	}

	private void initMenu() {
		// Fetched only when the shared cache is empty. A failed fetch leaves it null, so the next
		// creation of this screen tries again.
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
								tags_line.setVisibility(View.GONE);// 隐藏标签 菜单栏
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
			tags_line.setVisibility(View.GONE);
		} else {
			tags_line.setVisibility(View.VISIBLE);
			if (lineTagAdapter == null) {
				lineTagAdapter = new LineTagAdapter(getApplicationContext(),
						LoginFactory.mFilters);
				list_tags.setAdapter(lineTagAdapter);
			} else {
				lineTagAdapter.notifyDataSetChanged();
			}
			list_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Guards against a tap arriving before the list exists or when the tag entry
					// at that position is null.
					if (mListView != null && LoginFactory.mFilters != null
							&& LoginFactory.mFilters.get(position) != null) {
						lineTagAdapter.modefyStatus(position);
						page = 1;
						mListView.setOnScrollListener(null);
						// The touch listener is also removed, so the tag bar stops toggling until
						// loadList re-enables both listeners for a list longer than five items.
						mListView.setOnTouchListener(null);
						// 点击加载网址
						url = "activity_list?tag_id="
								+ LoginFactory.mFilters.get(position).getId();
						loadActivity();
					}
				}
			});

		}
	}

	// 加载活动列表 -- getActivityList
	public void loadActivity() {
		// The progress dialog is shown only for page 1. Later pages show only the footer.
		if (page == 1 && mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		}
		// Takes a ticket for this request. For example, if a tag is tapped while page 3 is
		// loading, request goes from 3 to 4, and the page-3 reply compares 3 with 4 and is
		// ignored.
		final int asked = ++request;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page and url are read on the worker thread when it runs, not when loadActivity
				// was called.
				final List<ActivityClass> list = HttpFactory.getInstance().getActivityList(mContext, page, url);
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
						// A null or empty page leaves page unchanged and the scroll listener
						// detached. Auto-paging therefore stops until a pull-down or tag click. An
						// empty first page empties the list.
						if (mPageItems == null) {
							Toast.makeText(mContext, "与服务器失去连接,请稍后重试", Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
						} else if (mPageItems.size() == 0) {
							Toast.makeText(mContext, "更多活动小编正在编辑中，敬请期待", Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
							if (page == 1) {
								mList = mPageItems;
								loadList();
							}
						} else {
							// 替换 or 增加
							if (page > 1) {
								mList.addAll(mPageItems);
							} else {
								mList = mPageItems;
							}
							loadList();
							// 加载下一页
							page++;
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
			}
		}).start();

	}

	// 载入List
	public void loadList() {
		// The adapter is built once. After that the current mList is handed to it with setList,
		// because mList may have been replaced by a new object.
		if (listAdapter == null) {
			listAdapter = new MainListAdapter(mContext, mList);
			mListView.setAdapter(listAdapter);
		} else {
			System.out.println(mList.toString());
			listAdapter.setList(mList);
			listAdapter.notifyDataSetChanged();
		}
		// With five or fewer items, auto-paging and the drag-driven tag bar stay off, and the
		// footer is hidden.
		if (mList.size() > 5) { // 开启滚动事件
			footView.setVisibility(View.VISIBLE);
			mListView.setOnScrollListener(this);
			mListView.setOnTouchListener(this);
		} else {
			footView.setVisibility(View.GONE);
		}
		// 好了，接着监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// 去掉 headerView 的数量
					ActivityClass activityClass = mList.get(position
							- mListView.getHeaderViewsCount());
					// The detail screen is started with no extras, so the chosen item is passed
					// only through this static field.
					LoginFactory.activityClass = activityClass;
					Intent intent = new Intent(mContext,
							ActivityDeatailActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header moves only between INVISIBLE and GONE and is never made VISIBLE here. It
		// becomes GONE once the first visible row index is 2 or more, or whenever the tag bar is
		// hidden.
		if ((firstVisibleItem != 0 && firstVisibleItem != 1)
				|| tags_line.getVisibility() != View.VISIBLE) {

			if (head.getVisibility() == View.INVISIBLE) {
				head.setVisibility(View.GONE);
			}
		} else if (head.getVisibility() == View.GONE) {
			head.setVisibility(View.INVISIBLE);
		}
		// Fires when the last row, footer included, comes into view. For example, a first visible
		// row of 8 plus 5 visible rows equals 13, which reaches a total of 13.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			// Detaching first means the next page is requested only once per arrival at the
			// bottom. loadList attaches the listener again after a non-empty reply.
			mListView.setOnScrollListener(null);
			loadActivity();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 获取按下时Y坐标
			startY = (int) event.getRawY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int y = (int) event.getRawY();
			// Positive when the finger has moved down since ACTION_DOWN. Each move is measured
			// from the press point, not from the previous move.
			int disY = y - startY;
			
			// The thresholds differ: a drag more than 5 px down shows the bar, a drag more than 20
			// px up hides it, and anything in between changes nothing.
			if (disY > 5) {
				if (tags_line.getVisibility() == View.GONE) {
					list_tags.scrollBy(0, 0);
					tags_line.setVisibility(View.VISIBLE);
				}
			} else if (disY < -20) {
				if (tags_line.getVisibility() == View.VISIBLE) {
					// The tag strip is scrolled back to its start before it is hidden.
					list_tags.scrollTo(0, 0);
					tags_line.setVisibility(View.GONE);
				}
			} else {
				break;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			break;
		}
		default:
			break;
		}
		// Returning false leaves the event to the list, so scrolling and item clicks still work.
		return false;
	}
}
