/*
 * Builds the home screen: a pull-to-refresh scroll view holding an auto-scrolling banner of
 * activities, two brand lists, a hot-brand list and a cross-border item section, plus a cart
 * button and a two-press exit. getData and getHaitaos each fetch on a worker thread and apply
 * results through runOnUiThread, so views and the shared lists are changed only on the main
 * thread. A successful home load replaces mFirstClass, splits its brands into brands1 and brands2,
 * and calls initActivitys, which rebuilds the banner pages, indicator dots and timer from the
 * loaded activities.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.HaitaoDanPinAdapter;
import com.pr.zpzk.adpter.Home2ProductAdapter;
import com.pr.zpzk.adpter.HomeHotBrandsAdapter;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.BrandClass;
import com.pr.zpzk.modle.FirstClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ChildViewPager;
import com.pr.zpzk.view.EableScrollListView;
import com.pr.zpzk.view.ReHeightImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity2  extends BaseActivity{
	
	ChildViewPager headPager;
	private EableScrollListView listView1,listView2,hot_brands_listView;
	private LinearLayout tag_line;
	LinearLayout select_view,haitao_line;
	private PullToRefreshScrollView scroller;
	private ImageView shopping_cart;
	/**
	 * Starts empty and is replaced only by a load that returns at least one brand; the banner and
	 * click handlers always read the latest accepted result.
	 */
	private FirstClass mFirstClass = new FirstClass();
	/**
	 * The brand adapters are given these same list objects, and brandsToGroup clears and refills
	 * them on each successful load.
	 */
	private List<BrandClass>  brands1 = new ArrayList<BrandClass>() ;
	private List<BrandClass> brands2 = new ArrayList<BrandClass>();
	private List<BrandClass> hot_brands = new ArrayList<BrandClass>();
	/**
	 * Banner pages indexed by pager position; the adapter returns these views directly rather than
	 * inflating new ones.
	 */
	List<View> mActList = new ArrayList<View>();
	TextView haitao_more;
	/**
	 * isexit stays true for two seconds after the first back press; ok becomes true after the
	 * first good load and stops later refreshes from opening the progress dialog.
	 */
	boolean isexit,ok;
	/**
	 * Auto-advance timer for the banner, cancelled when the banner is rebuilt and in onDestroy.
	 */
	Timer mytimer;
	TimerTask task;
	EableScrollListView haitao_list;
	List<ImageView> dots = new ArrayList<ImageView>();//广告下导航圆点图片
	Timer mytimer2;
	List<HaitaoDanClass>  haitao_danpins = new ArrayList<HaitaoDanClass>();
	/**
	 * Tells initActivitys whether old pages, dots and the timer must be torn down first.
	 */
	boolean bannerBuilt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_2);
		mContext = this;
		
		tag_line = (LinearLayout) this.findViewById(R.id.tag_line);
		scroller = (PullToRefreshScrollView) findViewById(R.id.scroller);
		// A pull reloads both the home data and the cross-border list through getData.
		scroller.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
		listView1 = (EableScrollListView) findViewById(R.id.list1);
		listView2 = (EableScrollListView) findViewById(R.id.list2);
		hot_brands_listView = (EableScrollListView) findViewById(R.id.hot_brands);
		
		hot_brands_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The click index is read against hot_brands, which getData replaces together with
				// this list's adapter.
				String id = hot_brands.get(index).getId();
				String note = hot_brands.get(index).getNote();
				to_brand_activity(id, note);
			}
			
			private void to_brand_activity(String id,String title) {
				Bundle mBundle = new Bundle();
				mBundle.putString("brand_id", id);
				mBundle.putString("name", title);
				Intent mIntent = new Intent(mContext,
						ActivityBrand.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtras(mBundle);
				mContext.startActivity(mIntent);
			}
		
	});
		
		headPager = (ChildViewPager) findViewById(R.id.headpager);
		// The banner keeps a 640:270 ratio to the screen width; a 1080-pixel-wide screen gives
		// 1080 * 270 / 640 = 455 pixels after integer division.
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext),ZpzkUtil.getScreenWidth(mContext) * 270 / 640);
		headPager.setLayoutParams(para);
		select_view = (LinearLayout) this.findViewById(R.id.select_view);
		
		// getData runs before haitao_line and the other views below are looked up, but its results
		// are posted from worker threads to the main thread, so they are applied only after
		// onCreate returns.
		getData();
		
		shopping_cart = (ImageView) this.findViewById(R.id.shopping_cart);
		shopping_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int user_id = ZpzkUtil.getUserId(mContext);
				// A user id of 0 counts as not logged in and opens the login screen instead of the
				// cart.
				if (user_id != 0) {
					Intent intent = new Intent(HomeActivity2.this,
							ShoppingCartActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(HomeActivity2.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		haitao_line = (LinearLayout) this.findViewById(R.id.haitao_line);
		haitao_list = (EableScrollListView) this.findViewById(R.id.haitao_list);
		haitao_more = (TextView) this.findViewById(R.id.haitao_more);
		haitao_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, HaitaoActivity.class));
			}
		});
		
	}
	

	public void getData()
	{
		// The dialog is shown only until the first successful load; later pulls rely on the
		// refresh indicator, and the null check stops a second dialog from stacking.
		if (!ok) {
			if (mpDialog == null) {
				mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
			}
		}
		// The cross-border list loads on its own thread, so it may finish before or after the home
		// data.
		getHaitaos();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call, kept off the main thread; a null result counts as a
				// failure below.
				final FirstClass first = HttpFactory.getInstance().getFirstClass(
						getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tag_line.setVisibility(View.VISIBLE);
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// Ends the pull indicator whether the load succeeded or not.
						scroller.onRefreshComplete();
						// A failed load keeps the data that the banner shows.
						if (first == null) {
							toastMsg(mContext, "网络错误");
						} else {
							// An empty brand list is treated like a network failure, so the
							// current lists and banner stay unchanged.
							if (first.getBrands().size() == 0) {
								toastMsg(mContext, "网络错误");
							} else {
								mFirstClass = first;
								brandsToGroup(mFirstClass.getBrands());//根据品牌原始数据，重新分组。
								listView1.setAdapter(new Home2ProductAdapter(
										getApplicationContext(), brands1, mFirstClass.getTime(), false));
								listView2.setAdapter(new Home2ProductAdapter(
										getApplicationContext(), brands2, mFirstClass.getTime(), true));
								
								hot_brands = mFirstClass.getHot_brands();
								hot_brands_listView.setAdapter(new HomeHotBrandsAdapter(
										mContext, hot_brands));
								
								initActivitys();
								// Marking success here makes later calls to getData skip the
								// progress dialog.
								ok = true;
								headPager.setFocusable(true);
								headPager.setFocusableInTouchMode(true);
								headPager.requestFocus();
							}
						}
					}
					
					private void brandsToGroup(List<BrandClass> list)
					{
						// a refresh replaces the previous groups
						brands1.clear();
						brands2.clear();
						// Even indexes go to brands1 and odd indexes to brands2; five brands give
						// indexes 0, 2, 4 and 1, 3.
						for(int i=0;i<list.size();i++)
							if(i%2==0)
								brands1.add(list.get(i));
							else
								brands2.add(list.get(i));
					}

				});
			}
		}).start();
		
	}
	
	
	public void getHaitaos()
	{
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The field is assigned on the worker thread and read only in the posted
						// runnable that follows.
						haitao_danpins = HttpFactory.getInstance().getHaitaos(mContext, 1);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A null or empty result leaves the section and any earlier
								// adapter as they were.
								if(haitao_danpins == null || haitao_danpins.size() == 0)
									return;
									haitao_line.setVisibility(View.VISIBLE);
									haitao_list.setAdapter(new HaitaoDanPinAdapter(HomeActivity2.this, mContext, haitao_danpins));
							}
						});
						
					}
				}).start();
	}


	
	//点击两次退出
	@Override
	public void onBackPressed() {
		// The first press only arms the exit; a second press within two seconds runs the shutdown
		// branch.
		if(!isexit)
		{
			isexit = true;
			// Cancelling the previous timer means no earlier timer can clear isexit before this
			// new two-second window ends.
			if(mytimer2!=null)
				mytimer2.cancel();
			mytimer2 = new Timer();
			 TimerTask task = new TimerTask(){  
		            public void run() {  
		            	isexit = false;
		            }};
			Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
			mytimer2.schedule(task, 2000);
		}
		else
		{
			JPushInterface.init(getApplicationContext());
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			// File.delete removes a directory only when it is empty, so a non-empty cache
			// directory is left in place.
			if(UILApplication.cacheDir!=null && UILApplication.cacheDir.exists() &&UILApplication.cacheDir.isDirectory())
				UILApplication.cacheDir.delete();
			if(UILApplication.reserveCacheDir!=null && UILApplication.reserveCacheDir.exists() &&UILApplication.reserveCacheDir.isDirectory())
				UILApplication.reserveCacheDir.delete();
			AppSession.setAlias(getApplicationContext());
			ZpzkUtil.SetHomeChange(
					getApplicationContext(), false);
			// Ends the whole process rather than finishing just this activity.
			System.exit(0);
		}

	}
	
	void initActivitys()
	{
		
		if (bannerBuilt) {
			// a refresh builds the banner again for its activities
			headPager.setAdapter(null);
			mActList.clear();
			dots.clear();
			select_view.removeAllViews();
			select_view.setVisibility(View.VISIBLE);
			if (mytimer != null)
				mytimer.cancel();
			bannerBuilt = false;
		}
		if (!bannerBuilt) {
			// The pager holds one page per activity plus two wrap-around copies at the ends. For
			// example, 3 activities give 5 pages, but only 3 indicator dots. Without activities it
			// holds no page.
			for (int i = 0; i < (mFirstClass.getActivities().size() == 0 ? 0 : mFirstClass.getActivities().size() + 2); i++) {
				LayoutInflater localInflater = LayoutInflater
						.from(getApplicationContext());
				mActList.add(localInflater.inflate(R.layout.brand_images, null));
				// Dots are added only for the first n positions, so pages outnumber dots by two.
				if (i < mFirstClass.getActivities().size()) {
					ImageView mImageView = new ImageView(getApplicationContext());
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mImageView.setLayoutParams(p);
					mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					select_view.addView(mImageView);
					dots.add(mImageView);
				}
				// A single activity hides the indicator row, which the teardown above makes
				// visible again on the next rebuild.
				if (mFirstClass.getActivities().size() == 1)
					select_view.setVisibility(View.GONE);
				// This is set inside the loop, which runs at least twice when there are activities.
				bannerBuilt = true;
			}
			
			headPager.setFocusable(true);
			headPager.requestFocus();

			headPager.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return mActList.size();
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(mActList.get(position));
				}

				@Override
				public View instantiateItem(View container, int position) {
					View mView = mActList.get(position);
					((ViewPager) container).addView(mView);
					return mView;
				}

			});

			ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {

					// Each page's image is requested only when that page is selected, so a page
					// shows nothing until it has been selected once.
					ReHeightImageView mImageView = (ReHeightImageView) mActList
							.get(position)
							.findViewById(R.id.images);
					if (position == 0) {
						initImage(mFirstClass.getActivities()
								.get(mFirstClass.getActivities().size() - 1)
								.getImage_path(), mImageView);
					} else if (position == mActList.size() - 1) {
						initImage(mFirstClass.getActivities().get(0)
								.getImage_path(), mImageView);
					} else {
						initImage(mFirstClass.getActivities()
								.get(position - 1).getImage_path(), mImageView);
					}
					int pos = position;
					// page k shows activity k-1, and so lights dot k-1
					changedButton((pos + mFirstClass.getActivities().size() - 1) % mFirstClass.getActivities().size());
					// the first and last pages are copies; jump to the real page
					if (position == 0)
						pos = mFirstClass.getActivities().size();
					else if (position == mFirstClass.getActivities().size() + 1)
						pos = 1;
					// The jump is made without animation, and it calls this listener again for the
					// real page, which loads that page's image and updates the dot.
					if (position != pos) {
						headPager.setCurrentItem(pos, false);
					}

				}
			};

			headPager.setOnPageChangeListener(mPageListener);

			// Opens on page 1, the first real activity, so a swipe back reaches the copy at page 0
			// and wraps to the last activity.
			headPager.setCurrentItem(1);

			headPager
					.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

						@Override
						public void OnSingleTouch() {
							MobclickAgent.onEvent(getApplicationContext(),
									"home_activity");
							// 点击某个活动
							int currentItem = headPager.getCurrentItem();
							MobclickAgent.onEvent(getApplicationContext(),
									"banner" + currentItem);
							// Page k maps to activity k - 1; a tap on page 0 opens nothing.
							if (currentItem > 0) {
								currentItem--;
								// Activities without a wap_url open the item list with name and
								// url; the others open the web view with wap_url.
								if (mFirstClass.getActivities()
										.get(currentItem).getWap_url() == null) {
									Bundle mBundle = new Bundle();
									mBundle.putString("name", mFirstClass
											.getActivities().get(currentItem)
											.getName());
									mBundle.putString("url", mFirstClass
											.getActivities().get(currentItem)
											.getUrl());
									startActivity(new Intent(
											getApplicationContext(),
											DanPinsActivity.class)
											.putExtras(mBundle));
								} else {
									Bundle mBundle = new Bundle();
									mBundle.putString("url", mFirstClass
											.getActivities().get(currentItem)
											.getWap_url());
									startActivity(new Intent(
											getApplicationContext(),
											WebViewActivity.class)
											.putExtras(mBundle));
								}
							}
						}
					});

			// More than three pages means at least two activities, so a single activity never
			// auto-scrolls.
			if (mActList.size() > 3) {
				mytimer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								// Advancing onto the last page, a copy of the first activity,
								// makes the page listener jump back to page 1, so scrolling loops
								// with no end.
								headPager.setCurrentItem(headPager.getCurrentItem() + 1);
							}
						});
					}
				};
				// The first advance comes after three seconds and later ones every three seconds.
				mytimer.schedule(task, 3000, 3000);
			}
			
		}
	}
	
	public void initImage(String url, ImageView mImageView) {
		ImageLoader.getInstance().displayImage(url, mImageView);
	}

	
	@Override
	public void onDestroy() {
		// the banner's timer would go on holding this screen
		if (mytimer != null)
			mytimer.cancel();
		super.onDestroy();
	}

	public void changedButton(int id) {
		// Only the dot at index id gets the selected image and all others get the plain one; an id
		// outside the list leaves every dot plain.
		for (int i = 0; i < dots.size(); i++) {
			ImageView mImageView = dots.get(i);
			if (i == id)
				mImageView.setImageResource(R.drawable.lab_pointed);
			else
				mImageView.setImageResource(R.drawable.lab_point);
		}
	}
	
	
	
}
