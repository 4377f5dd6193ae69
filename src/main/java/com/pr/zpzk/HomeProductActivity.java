/*
 * Shows a pull-to-refresh grid of discounted products on a one-page ViewPager, with a horizontal
 * tag menu above it, a sort popup and a filter screen opened for a result. A tag click, a filter
 * result, a pull-down or scrolling to the grid's end each updates the query fields and page number
 * for the current page, then calls init. init fetches on a background thread and, on the UI
 * thread, either replaces or extends the list before repData binds it. The scroll listener is
 * removed before each load and re-attached by repData, so reaching the end starts one page request
 * at a time. Pressing back twice within two seconds clears the image caches and exits the process.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.DownPriceListAdapter;
import com.pr.zpzk.adpter.LineTagAdapter;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click, pull-to-refresh, touch and scroll listener, so every handler
 * below shares the same page, list and query fields.
 */
public class HomeProductActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, View.OnTouchListener,
		AbsListView.OnScrollListener {
	private ViewPager pro_pager;// 主页
	private RelativeLayout paixu_lay;
	private PullToRefreshGridView mPullToRefreshGridView;// 主页商品列表
	private GridView mGridView;
	private ImageView sort_name;// 主页排序弹出显示View
	private PopupWindow mPopupWindow;// 从上到下排序弹出框
	private TextView sort_time;// 排序：最新
	private TextView sort_hot; // 排序：最热
	private TextView sort_discount;
	/**
	 * Picks which field set is used: page0, mList0, mAdapter0, p1 and the "1" filter fields when
	 * 0, or the page1/mList1/mAdapter1/p2/"2" set otherwise; instantiateItem sets it to 0.
	 */
	private int index;
	private TextView jiazai;
	private List<View> mViews = new ArrayList<View>();
	private HorizontalListView list_tags;// 菜单选项
	private ImageView menu_button;
	/**
	 * page0 and page1 are 1-based: at 1 a result replaces the list and a progress dialog shows,
	 * above 1 it is appended. p1 and p2 hold the highlighted tag position per page, with -1
	 * meaning none.
	 */
	private int page0 = 1, page1 = 1,p1 = -1,p2 = -1;
	/**
	 * init checks tagString1 for "&from=" to choose between the filtered endpoint and the tag
	 * endpoint.
	 */
	private String tagString2 = "", tagString1 = "";
	/**
	 * Stays null until a tag is clicked on page 0, and is what getDownPriceDanPins receives.
	 */
	private  String tag_id = null;
	private List<DanPinClass> mList0 = new ArrayList<DanPinClass>();
	private List<DanPinClass> mList1 = new ArrayList<DanPinClass>();
	private List<DanPinClass> mPageItems = new ArrayList<DanPinClass>();
	/**
	 * Counts the requests made; only the result of the latest one is shown.
	 */
	private int requests;
	private DownPriceListAdapter mAdapter0,mAdapter1;
	private int startY = 0;// 手指按下时的屏幕Y坐标
	private LineTagAdapter lineTagAdapter;
	private FrameLayout head;
	/**
	 * Filter state handed to CheckActivity in to_check and rebuilt in onActivityResult; a tag
	 * click resets it to these defaults.
	 */
	private String from1="0",to1="max",urlString1="";
	private int discount1=10;
	private String idString1="";
	private String name1 ="";
	private String from2="0",to2="max",urlString2="";
	private int discount2=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_product_activity);
		mContext = this;
		pro_pager = ((ViewPager) findViewById(R.id.pro_pager));
		paixu_lay = (RelativeLayout) findViewById(R.id.paixu_lay);
		list_tags = (HorizontalListView) findViewById(R.id.list_tags);
		sort_name = (ImageView) findViewById(R.id.sort_name);
		head = (FrameLayout) findViewById(R.id.head);
		menu_button = (ImageView) findViewById(R.id.home_product_activity_ImageView);
		menu_button.setOnClickListener(this);
		// Both query strings start without "&from=", so the first load goes through
		// getDownPriceDanPins with a null tag_id.
		tagString1 = "list?";
		tagString2 = "list?";
		initMenu();
		initView();

	}

	private void initView() {
		// Only one page is inflated, so getCount returns 1 and position 0 is the only one wired
		// up.
		mViews.add(getLayoutInflater().inflate(
				R.layout.dan_activity, null));
		pro_pager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(mViews.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				// The grid, jiazai and the first load are set up here, when the pager builds page
				// 0, not in onCreate; until then mGridView is null, which the tag click handler
				// checks for.
				if (position == 0) {
					index = 0;
					mPullToRefreshGridView = (PullToRefreshGridView) mViews
							.get(position)
							.findViewById(R.id.pull_refresh_grid);
					mGridView = mPullToRefreshGridView.getRefreshableView();
					mPullToRefreshGridView.setOnRefreshListener(HomeProductActivity.this);
					jiazai = (TextView) mViews.get(position)
							.findViewById(R.id.jiazai);
					init();
				}
				((ViewPager) container).addView(v);
				return v;
			}
		});
		pro_pager.setCurrentItem(0);
	}

	private void init() {
		// The blocking progress dialog appears only for a first page, not for appended pages.
		if((index == 0 && page0 == 1)||(index == 1 && page1 == 1)){
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		}
		// The request runs off the main thread, and every view change goes back through
		// runOnUiThread. Once a filter came back from CheckActivity, tagString1 carries it. A
		// result that a later pull-down, tag, filter or page request has overtaken is dropped.
		final int request = ++requests;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A filter result has put "&from=" into tagString1, so its query goes to
				// getDanPinClasses; otherwise only the selected tag_id is sent.
				final List<DanPinClass> list = tagString1.contains("&from=") ? HttpFactory.getInstance().getDanPinClasses(mContext, page0, tagString1)
						: HttpFactory.getInstance().getDownPriceDanPins(mContext, page0, tag_id);
				HomeProductActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (request != requests)
							return;
						mPageItems = list;
						jiazai.setVisibility(View.GONE);
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// A null list is treated as a failed request; with the scroll listener
						// removed, paging stays off until a pull-down, tag or filter starts a new
						// first page.
						if (mPageItems == null) {
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
							return;
						}
						// An empty page also switches paging off, so the grid stops asking for
						// pages past the last one.
						if (mPageItems.size() == 0) {
							toastMsg(getApplicationContext(), "更多给力正品小编正在编辑中，敬请期待");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
						}
						else {
							mPullToRefreshGridView.onRefreshComplete();
							// Drops items whose discount string equals exactly "10.0"; for example
							// "8.5" is kept. The filtered list replaces mPageItems before it is
							// stored.
							List<DanPinClass> danPins = new ArrayList<DanPinClass>();
							for(DanPinClass danPin:mPageItems){
								if(!"10.0".equals(danPin.getDiscount())){
									danPins.add(danPin);
								}
							}
							mPageItems = danPins;
							switch (index) {
							case 0:
								// On a first page the list object itself is replaced, so the
								// adapter is nulled to make repData build a new one over the new
								// list; the old adapter would still point at the old list.
								if (page0 == 1) {
									 mList0 = mPageItems;
									 mAdapter0 = null;
									 if (paixu_lay.getVisibility() == View.GONE) {
											paixu_lay.setVisibility(View.VISIBLE);
									 }
									 repData();
								} else {
									 // Later pages extend the same list object the adapter already
									 // holds, so repData only needs notifyDataSetChanged.
									 mList0.addAll(mPageItems);
									 repData();
								}
								break;
							default:
								if (page1 == 1) {
									 mList1 = mPageItems;
									 mAdapter1 = null;
									 if (paixu_lay.getVisibility() == View.GONE) {
											paixu_lay.setVisibility(View.VISIBLE);
									 }
									 repData();
								} else {
									 mList1.addAll(mPageItems);
									 repData();
								}
								break;
							}
						}
					}
				});
			}
		}).start();
	}

	private void repData(){
		if(index == 0){
			if (mAdapter0 == null) {
				mAdapter0 = new DownPriceListAdapter(getApplicationContext(),
						 mList0);
				mGridView.setAdapter(mAdapter0);
			} else {
				mAdapter0.notifyDataSetChanged();
			}
			 // Touch and scroll listeners are attached only above six items: with 6 items neither
			 // the end-of-list paging nor the sort-bar show and hide runs.
			 if (mList0.size() > 6 && mGridView != null) {
					mGridView.setOnTouchListener(this);
					mGridView.setOnScrollListener(this);
			 }
			 //条目点击事件
			 mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if( mList0 == null || mList0.size() == 0){
							toastMsg(mContext,"网络异常，请稍后重试");
						}else {
							if(mList0.get(position) == null){
								toastMsg(mContext,"网络异常，请稍后重试");
								return;
							}
							MobclickAgent.onEvent(mContext, "bk_dp");
							Bundle mBundle = new Bundle();
							mBundle.putString("id",mList0.get(position).getId());
							Intent intent = new Intent(mContext,DanDetailActivity.class).putExtras(mBundle);
							startActivity(intent);
						}
					}
			   });
		}else{
			// Same flow as page 0 for the other field set; its detail intent also carries a "from"
			// extra.
			if (mAdapter1 == null) {
				mAdapter1 = new DownPriceListAdapter(getApplicationContext(),
						 mList1);
				mGridView.setAdapter(mAdapter1);
			} else {
				mAdapter1.notifyDataSetChanged();
			}
			 if (mList1.size() > 6 && mGridView != null) {
					mGridView.setOnTouchListener(this);
					mGridView.setOnScrollListener(this);
			 }
			 //条目点击事件
			 mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if( mList1 == null || mList1.size() == 0){
							toastMsg(mContext,"网络异常，请稍后重试");
						}else {
							if(mList1.get(position) == null){
								toastMsg(mContext,"网络异常，请稍后重试");
								return;
							}
							MobclickAgent.onEvent(mContext, "bk_dp");
							Bundle mBundle = new Bundle();
							mBundle.putString("from", "bk_dp_");
							mBundle.putString("id", mList1.get(position).getId());
							Intent intent = new Intent(mContext,DanDetailActivity.class).putExtras(mBundle);
							startActivity(intent);
						}
					}
			   });
		}
	}

	// 退出程序
	private boolean isexit;
	private Timer mytimer2;

	@Override
	public void onBackPressed() {
		if (!isexit) {
			isexit = true;
			// Cancelling the previous timer keeps a leftover task from clearing the flag early.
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
			Toast.makeText(HomeProductActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// The flag resets 2000 ms after the first press, so a second press after that counts
			// as a new first press.
			mytimer2.schedule(task, 2000);
		} else {
			// Second press: clears the image loader's disk and memory caches, removes both cache
			// directories if present, resets the home flag and ends the process with System.exit.
			JPushInterface.init(getApplicationContext());
			ImageLoader.getInstance()
					.clearDiscCache();
			ImageLoader.getInstance()
					.clearDiskCache();
			ImageLoader.getInstance()
					.clearMemoryCache();
			if (UILApplication.cacheDir != null && UILApplication.cacheDir.exists()
					&& UILApplication.cacheDir.isDirectory()) {
				UILApplication.cacheDir.delete();
			}
			if (UILApplication.reserveCacheDir != null && UILApplication.reserveCacheDir.exists()
					&& UILApplication.reserveCacheDir.isDirectory()) {
				UILApplication.reserveCacheDir.delete();
			}
			AppSession.setAlias(getApplicationContext());
			ZpzkUtil.SetHomeChange(getApplicationContext(), false);
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first dismisses an open sort popup.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.home_product_activity_ImageView:
			Intent intent = new Intent();
			intent.setClass(HomeProductActivity.this, ActivityProductMenu.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down restarts the current page at 1, so the result replaces the list and shows
		// the dialog.
		if(index == 0){
			page0 = 1;
		}else{
			page1 = 1;
		}
		// Removed so the end-of-list check cannot start another page during the reload; repData
		// attaches it again.
		mGridView.setOnScrollListener(null);
		init();
	}

	/**
	 * Pull-up does nothing; further pages are loaded by onScroll when the grid's end comes into
	 * view.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	// 主页排序
	public void to_pop(View view) {
		// The popup is built once and then only toggled. Its width is a quarter of the screen
		// width minus 40 px: on a 1080 px screen, (1080 - 40) / 4 = 260.
		if (mPopupWindow == null) {
			final View popView = getLayoutInflater().inflate(
					R.layout.pop_sort, null);
			mPopupWindow = new PopupWindow(popView,
					(ZpzkUtil.getScreenWidth(getApplicationContext()) - 40) / 4,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 初始化控件。设置监听器
			sort_time = (TextView) popView.findViewById(R.id.sort_time);
			sort_hot = (TextView) popView.findViewById(R.id.sort_sale);
			sort_discount = (TextView) popView.findViewById(R.id.sort_discount);
			sort_hot.setOnClickListener(this);
			sort_time.setOnClickListener(this);
			sort_discount.setOnClickListener(this);
			// 显示mPopupWindow
			mPopupWindow.showAsDropDown(sort_name, 0, 2);
		} else {
			if (mPopupWindow.isShowing()) {
				// 隐藏mPopupWindow
				mPopupWindow.dismiss();
			} else {
				// 显示mPopupWindow
				mPopupWindow.showAsDropDown(sort_name, 0, 2);
			}
		}
	}
	private void initMenu() {
		// The tag list is held in a static field on LoginFactory, so it is fetched only while that
		// field is null and later screens reuse it.
		if (LoginFactory.mFilters == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LoginFactory.mFilters = HttpFactory.getInstance().getFlArray(getApplicationContext());
					HomeProductActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failed fetch leaves the field null and hides the tag row.
							if (LoginFactory.mFilters == null) {
								list_tags.setVisibility(View.GONE);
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
			list_tags.setVisibility(View.GONE);
		} else {
			list_tags.setVisibility(View.VISIBLE);
			// The adapter is created once over the shared filter list; later calls only notify it.
			if(lineTagAdapter == null){
			    lineTagAdapter = new LineTagAdapter(getApplicationContext(),
						 LoginFactory.mFilters);
				list_tags.setAdapter(lineTagAdapter);
			}else{
				lineTagAdapter.notifyDataSetChanged();
			}
			 // Restores the current page's highlighted tag and scrolls the row to it, or to the
			 // start when none is chosen (-1).
			 if(index == 0){
				lineTagAdapter.modefyStatus(p1);
				if(p1<0){
					 list_tags.setSelection(0);
				}else{
					list_tags.setSelection(p1);
				}
			 }else{
				lineTagAdapter.modefyStatus(p2);
				if(p2<0){
					list_tags.setSelection(0);
				}else{
					list_tags.setSelection(p2);
				}
			 }
			list_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicks before the grid exists, or on a missing entry, are ignored.
					if(mGridView == null||LoginFactory.mFilters == null ||
							LoginFactory.mFilters.get(position) == null) {
						return;
					}
					lineTagAdapter.modefyStatus(position);
					if(index == 0){
						// A tag click drops any earlier price or discount filter: the defaults
						// come back and tagString1 becomes "list?tag_id=" plus the id, e.g.
						// "list?tag_id=5", which has no "&from=", so init uses the tag endpoint
						// with tag_id.
						name1 ="";
						idString1=LoginFactory.mFilters.get(position).getId();
						p1 = position;
						discount1=10;
						from1 = "0";
						to1 = "max";
						tagString1 = "list?";
						tagString1 = tagString1
								+ "tag_id" + "="
								+ LoginFactory.mFilters.get(position).getId();
						urlString1 = "list?";
						urlString1 = urlString1+"tag_id"+"="+LoginFactory.mFilters.get(position).getId();
						// Clearing the adapter empties the grid at once, and page 1 makes the
						// coming result replace the list.
						mGridView.setAdapter(null);
						mGridView.setOnScrollListener(null);
						tag_id = LoginFactory.mFilters.get(position).getId();
						page0 = 1;
					}else{
						// This branch rebuilds the page-1 query strings but leaves tag_id
						// unchanged.
						p2 = position;
						discount2=10;
						from2 = "0";
						to2 = "max";
						tagString2 = "list?";
						tagString2 = tagString2
								+ "tag_id" + "="
								+ LoginFactory.mFilters.get(position).getId();
						urlString2 = "list?";
						urlString2 = urlString2+"tag_id"+"="+LoginFactory.mFilters.get(position).getId();
						mGridView.setAdapter(null);
						mGridView.setOnScrollListener(null);
						page1 = 1;
					}
					init();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onPause();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// The finger's screen Y at touch-down is the base for the move distance below.
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getRawY();
			int disY = currentY - startY;
			// Moving down more than 5 px shows the sort bar; moving up more than 20 px hides it
			// and its popup. From 500 to 480 the distance is -20 and nothing changes; at 479 the
			// bar hides.
			if (disY > 5) {
				if (paixu_lay.getVisibility() == View.GONE) {
					paixu_lay.scrollBy(0, 0);
					paixu_lay.setVisibility(View.VISIBLE);
				}
			} else if (disY < -20) {
				if (paixu_lay.getVisibility() == View.VISIBLE) {
					paixu_lay.scrollTo(0, 0);
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					paixu_lay.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning false lets the grid handle the same events, so scrolling keeps working.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the first item at the top and the sort bar shown, head goes from GONE to INVISIBLE
		// and takes space again; otherwise an INVISIBLE head goes back to GONE.
		if(firstVisibleItem==0&&paixu_lay.getVisibility() == View.VISIBLE){
			if(head.getVisibility() == View.GONE){
				head.setVisibility(View.INVISIBLE);
			}
		}else{
			if(head.getVisibility() == View.INVISIBLE){
				head.setVisibility(View.GONE);
			}
		}
		// True once the last item is visible: first 14, visible 6, total 20 gives 20 >= 20, so the
		// next page loads.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			jiazai.setVisibility(View.VISIBLE);
			if(index == 0){
				 page0++;
			 }else{
				 page1++;
			 }
			// onScroll fires repeatedly while the end is visible; removing the listener first
			// makes the page number rise only once per load.
			mGridView.setOnScrollListener(null);
			init();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	/**
	 * Sends the page-0 filter state so CheckActivity can start from it; the answer arrives in
	 * onActivityResult.
	 */
	public void to_check(View v){
			MobclickAgent.onEvent(getApplicationContext(), "to_check");
			Intent mIntent = new Intent(this, CheckActivity.class);
			mIntent.putExtra("boolean", false);
			mIntent.putExtra("from", from1);
			mIntent.putExtra("to", to1);
			mIntent.putExtra("discount", discount1);
			mIntent.putExtra("id", idString1);
			mIntent.putExtra("url", urlString1);
			mIntent.putExtra("name", name1);
			startActivityForResult(mIntent, 0);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When no intent comes back, the filter, list and page stay as they were.
		if (data != null) {
			if(index == 0){
			    from1 = data.getStringExtra("from");
			    to1 = data.getStringExtra("to");
			    discount1 = data.getIntExtra("discount", 10);

				urlString1 = data.getStringExtra("url");
				
				name1 =data.getStringExtra("name");
				// With url "list?tag_id=5", from "0", to "max" and discount 8 the query is
				// "list?tag_id=5&from=0&to=max&discount=8"; "list?" is prefixed when missing.
				// Either branch adds "&from=", which sends the next load to getDanPinClasses.
				if (urlString1 != null && !urlString1.equals("")) {
					tagString1 = urlString1+"&from="+from1+"&to="+to1+"&discount="+discount1;
					if(!tagString1.contains("list?")){
						tagString1 = "list?"+tagString1;
					}
				} else {
						tagString1 ="list?&from="+from1+
								"&to="+to1+"&discount="+discount1;
				}
				page0 = 1;
		    }else{
		    	from2 = data.getStringExtra("from");
		    	to2 = data.getStringExtra("to");
		    	discount2 = data.getIntExtra("discount", 10);
				urlString2 = data.getStringExtra("url");
				if (urlString2 != null && !urlString2.equals("")) {
					tagString2 = urlString2+"&from="+from2+"&to="+to2+"&discount="+discount2;
					if(!tagString2.contains("list?")){
						tagString2 = "list?"+tagString2;
					}
				} else {
						tagString2 ="list?&from="+from2+
								"&to="+to2+"&discount="+discount2;
				}
				page1 = 1;
		    }
			// As with a tag click, the grid is cleared and page 1 is reloaded with the new query.
			mGridView.setAdapter(null);
			mGridView.setOnScrollListener(null);
			init();
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
