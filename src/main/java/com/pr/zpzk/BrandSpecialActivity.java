/*
 * Shows one brand's product grid, topped by a header with the brand's follower count, image and
 * follow state. onCreate reads brandId, title and tag_id from the launching intent, loads the
 * header on a background thread when brandId is not "0", and starts the first page fetch. getData
 * fetches a page on a worker thread and applies it on the UI thread. Pull-down resets page to 1,
 * while onScroll raises page and detaches itself until a reply re-attaches it. to_focus toggles
 * following through the shared had and num fields, which the header load first sets from the
 * server.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.CheckFocusClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌专场
 * 
 */
public class BrandSpecialActivity extends BaseActivity implements
		OnScrollListener {
	private TextView titleView, jiazai, care_num;
	private ImageView brandImageView, add_focus, backButton;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	private DanPinListAdapter danPinListAdapter;
	/**
	 * brand_id and title come from the intent extras; tagId is the key the product pages are
	 * fetched by.
	 */
	private String brand_id, title, tagId;
	private CheckFocusClass mCheckFocusClass;
	private SharedPreferences userInfo;
	/**
	 * Read from the "UserInfo" preferences in onCreate; 0 means no stored user, and the header
	 * request then omits web_user_id.
	 */
	private int web_user_id = 0;
	private List<DanPinClass> danPinList = new ArrayList<DanPinClass>();
	/**
	 * page is the next product page to fetch, starting at 1; num mirrors the follower count shown
	 * in care_num so follow and unfollow can adjust it locally.
	 */
	private int page = 1,num=0;
	/**
	 * Counts the page requests. A reply is applied only while no later request has started, so a
	 * page still loading when the user pulls down cannot land in the refreshed list.
	 */
	private int request = 0;
	RelativeLayout brand_line;
	/**
	 * True while the user follows this brand; set from the header reply and flipped by each
	 * successful to_focus call, where it chooses between delete and add.
	 */
	boolean had=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_special);
		mContext=this;
		MobclickAgent.onEvent(mContext, "hd");
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		brand_line = (RelativeLayout) findViewById(R.id.brand_line);
		titleView = (TextView) findViewById(R.id.title);
		brandImageView = (ImageView) findViewById(R.id.brand_image);
		care_num = (TextView) findViewById(R.id.care_num);
		add_focus = (ImageView) findViewById(R.id.add_focus);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);

		mGridView = mPullToRefreshGridView.getRefreshableView();
		jiazai = (TextView) findViewById(R.id.jiazai);
		jiazai.setVisibility(View.GONE);
		Bundle mBundle = getIntent().getExtras();// 上个页面传递过来的值
		// getExtras returns null when no extras were passed, so this activity depends on the
		// caller supplying them.
		brand_id = mBundle.getString("brandId");
		title = mBundle.getString("title");
		Log.d("title",title);
		titleView.setText(title);
		tagId = mBundle.getString("tag_id");

		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		web_user_id = userInfo.getInt("user_id", 0);

		// With the "0" literal first, a null brand_id still takes the initTitle branch instead of
		// throwing.
		if (!"0".equals(brand_id))
			initTitle();
		else
			brand_line.setVisibility(View.GONE);

		// An empty adapter is set first; the first page's reply replaces it with a new one over
		// the same list.
		danPinListAdapter = new DanPinListAdapter(this, danPinList);
		mPullToRefreshGridView.setAdapter(danPinListAdapter);
		getData();
		mPullToRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting page makes the next reply clear the list and install a fresh
						// adapter.
						page = 1;
						jiazai.setVisibility(View.GONE);
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

				});
		mPullToRefreshGridView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long arg3) {
						// Item positions index straight into danPinList, so an empty list or a
						// null entry shows a network-error toast instead of opening details.
						if (danPinList == null || danPinList.size() == 0) {
							toastMsg(mContext, "网络异常，请稍后重试");
						} else {
							if (danPinList.get(position) == null) {
								toastMsg(mContext, "网络异常，请稍后重试");
								return;
							}

							Bundle mBundle = new Bundle();
							MobclickAgent.onEvent(mContext, "index_dp");
							mBundle.putString("from", "index_dp_");
							mBundle.putString("id",
									danPinList.get(position).getId());
							Intent mIntent = new Intent(BrandSpecialActivity.this,
									DanDetailActivity.class).putExtras(mBundle);
							// SINGLE_TOP reuses a DanDetailActivity already on top of the stack
							// instead of stacking another copy.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(mIntent);
						}
					}
				});
	}

	/**
	 * Fetches off the UI thread, then writes the views in runOnUiThread; with a user id the query
	 * becomes brand_id plus "&web_user_id=", e.g. brand 12 and user 7 give "12&web_user_id=7".
	 */
	private void initTitle() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (web_user_id != 0) {
					mCheckFocusClass = HttpFactory.getInstance().getCheckFocusClass(
							getApplicationContext(),
							brand_id + "&web_user_id=" + web_user_id);
				} else {
					mCheckFocusClass = HttpFactory.getInstance().getCheckFocusClass(
							getApplicationContext(), brand_id);
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The button is re-enabled even when the reply is null, leaving num and
						// had at their current values.
						add_focus.setClickable(true);
						if (mCheckFocusClass != null) {
							num=mCheckFocusClass.getNum();
							care_num.setText(String.valueOf(mCheckFocusClass.getNum()));
							ImageLoader.getInstance().displayImage(
									String.valueOf(mCheckFocusClass.getImg_url()),
									brandImageView);
							if (mCheckFocusClass.isFlag()) {
								had=true;
								add_focus.setImageResource(R.drawable.guanzhu_down);
							}

						}

					}
				});
			}
		}).start();
	}

	/**
	 * With no logged-in user it opens LoginActivity; otherwise it sends delete when had is true or
	 * add when false on a worker thread, then updates num, the icon and had on the UI thread,
	 * re-enabling the button in every reply case.
	 */
	public void to_focus(View view) {
		if(mContext==null){
			finish();
			return;
		}
		if(ZpzkUtil.getUserId(mContext)==0){
		Intent intent = new Intent(mContext,LoginActivity.class);
		startActivity(intent);
		}else{
			
	
		if(brand_id==null){
			finish();
			return;
		}
		// Disabling until the reply arrives keeps a second tap from sending another request while
		// had is still stale.
		add_focus.setClickable(false);
		if(had){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final BaseClass mClass = HttpFactory.getInstance().delBrand(mContext, brand_id);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(mClass==null){
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							add_focus.setClickable(true);
							return;
						}
						// The guard keeps the shown count from dropping below 0, e.g. when the
						// header never loaded and num is still 0.
						if(num>0){
							num -= 1;
							care_num.setText(String.valueOf(num));
						}
						toastMsg(mContext, "该品牌关注已取消");
	            		add_focus.setImageResource(R.drawable.guanzhu);		
						had=false;
						add_focus.setClickable(true);
						
					}
				});
				
				
			}
		}).start();
		}else{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final BaseClass mClass= HttpFactory.getInstance().addbrand(mContext, brand_id);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mClass==null){
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							add_focus.setClickable(true);
							return;
						}
						num += 1;
						care_num.setText(String.valueOf(num));
						had=true;
						add_focus.setImageResource(R.drawable.guanzhu_down);
						
						// num already includes this user, so after a count of 10 the message
						// greets the 11th fan.
						toastMsg(mContext, "第"+num+"位"+title+"的粉丝您好，"+title+"全网最新的折扣信息将在第一时间飞奔向您，一定要捂好钱包哦～");
						add_focus.setClickable(true);
					}
				});
				
			}
		}).start();
		// Logged when the add request is started, not when it succeeds.
		MobclickAgent.onEvent(getApplicationContext(), "focus_brand");
		}
		
		
		}
	}

	/**
	 * Each call takes a new request number, fetches the page held in page when the worker runs,
	 * and applies the result on the UI thread.
	 */
	public void getData() {
		final int asked = ++request;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<DanPinClass> danPins = HttpFactory.getInstance()
						.getBrandSpecials(mContext, tagId, page);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (asked != request)
							return;
						// Clearing before the null and empty checks means a failed or empty first
						// page leaves the grid empty.
						if (page == 1) {
							danPinList.clear();
						}
						if (danPins == null) {
							jiazai.setVisibility(View.GONE);
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							mPullToRefreshGridView.onRefreshComplete();
							// Removing the scroll listener stops further paging until a later
							// successful reply re-attaches it.
							mGridView.setOnScrollListener(null);
							return;
						}
						if (danPins.size() == 0) {
							jiazai.setVisibility(View.GONE);
							toastMsg(getApplicationContext(), "更多给力正品小编正在编辑中，敬请期待");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
							return;
						}
						danPinList.addAll(danPins);
						mPullToRefreshGridView.onRefreshComplete();
						// Paging is armed only when more than 6 items are loaded, e.g. a first
						// page of 6 items never triggers onScroll loading.
						if (danPinList.size() > 6)
							mGridView.setOnScrollListener(BrandSpecialActivity.this);
						if (page == 1) {
							danPinListAdapter = new DanPinListAdapter(
									BrandSpecialActivity.this, danPinList);
							mPullToRefreshGridView.setAdapter(danPinListAdapter);
						} else {
							jiazai.setVisibility(View.GONE);
							danPinListAdapter.notifyDataSetChanged();
						}
						mPullToRefreshGridView.onRefreshComplete();
						danPinListAdapter.notifyDataSetChanged();
					}
				});

			}
		}).start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastIndex is one past the last visible position; with 10 items, first 4 and 6 visible
		// gives 10, which reaches the list size and loads the next page.
		int lastIndex = firstVisibleItem + visibleItemCount;
		if (lastIndex >= danPinList.size()) {
			jiazai.setVisibility(View.VISIBLE);
			page += 1;
			// Detaching first keeps the scroll events that follow from raising page again before
			// this fetch returns.
			mGridView.setOnScrollListener(null);
			getData();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
