/*
 * Runs the home screen. An outer ViewPager holds a first page whose list gets a header with an
 * activity carousel, a tag grid and a brand list; the page listener sets up any other page as a
 * paged activity list, filtered by a horizontal tag bar and refreshed by pulling down. Network
 * calls run on plain background threads and hand their results to the UI thread through
 * runOnUiThread, where all views and adapters are touched. The carousel's auto-advance Timer is
 * shared by getFirstView, initActivitys, the pause and resume callbacks, to_refrash and the page
 * listener, which cancel and recreate it. The chosen activity and the tag filter list reach other
 * code through static fields of LoginFactory.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.DetailTagAdapter;
import com.pr.zpzk.adpter.HomeProductAdapter;
import com.pr.zpzk.adpter.LineTagAdapter;
import com.pr.zpzk.adpter.MainListAdapter;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.FirstClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ChildViewPager;
import com.pr.zpzk.view.EableScrollGrid;
import com.pr.zpzk.view.HorizontalListView;
import com.pr.zpzk.view.ReHeightImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,View.OnTouchListener{
	ImageView searchImageView;
	ChildViewPager headPager;
	EableScrollGrid tagsGrid;
	LinearLayout select_view;
	ListView mListView1,mListView2;
	LineTagAdapter lineTagAdapter;
	MainListAdapter listAdapter;
	RelativeLayout top_select;
	/**
	 * Pages of the outer pager mPagers. init adds one page, the first layout, and both
	 * MyPagerAdapter and MyOnPageChangeListener index into this list.
	 */
	List<View> viewList=new ArrayList<View>();
	FirstClass mFirstClass=new FirstClass();
	/**
	 * Once initActivitys has run, mActList holds the activity count plus two carousel pages, while
	 * dots holds one indicator per activity.
	 */
	List<View> mActList=new ArrayList<View>();
	List<ImageView> dots = new ArrayList<ImageView>();
	ImageView isnull;
	 private int startY = 0;
	ViewPager mPagers;
	/**
	 * Next page number to request. Page 1 means a fresh load that replaces mList, and the number
	 * grows by one only after a non-empty result.
	 */
	int page=1;
	List<ActivityClass> mList=new ArrayList<ActivityClass>();
	/**
	 * Last page returned by getActivityList. It is written on the worker thread and read inside
	 * runOnUiThread.
	 */
	List<ActivityClass> mPageItems=new ArrayList<ActivityClass>();
	View footView;
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * headerAdded guards the list header. bannerBuilt tells initActivitys that carousel views
	 * exist and must be cleared before they are rebuilt.
	 */
	boolean headerAdded;boolean bannerBuilt;
	/**
	 * is_init1 is set once the first page has started its load; is_init2 is set by loadList, so
	 * the activity page is set up only on its first selection.
	 */
	boolean is_init1,is_init2;
	/**
	 * mytimer drives carousel auto-advance and stays non-null after cancel, which is how onResume
	 * knows to restart it; mytimer2 only clears the back-press flag.
	 */
	Timer mytimer,mytimer2;
	TimerTask task;
	/**
	 * Endpoint passed to getActivityList. It starts at the brand theme index and becomes
	 * activity_list with a tag id once a tag in the bar is chosen.
	 */
	private  String url = "brand_theme_index";
    private HorizontalListView sort_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_activity);
		this.mContext=this;
		mPagers=(ViewPager) this.findViewById(R.id.vPager);
		searchImageView=(ImageView) this.findViewById(R.id.search_image);
		top_select=(RelativeLayout) this.findViewById(R.id.top_select);
		// The footer is inflated once and attached to mListView2 on first setup of the activity
		// page; its visibility shows whether more pages can load.
		footView=this.getLayoutInflater().inflate(R.layout.refresh_footer, null);
		init();
	}

	private void init() {
		LayoutInflater mInflater = this.getLayoutInflater();
		viewList.add(mInflater.inflate(R.layout.first, null));
		// The first data load is triggered by MyPagerAdapter.instantiateItem for page 0, not by
		// init itself.
		mPagers.setAdapter(new MyPagerAdapter(viewList));
		mPagers.setCurrentItem(0);
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this, SearchActivity.class));
				
			}
		});
	}
	
	public void getFirstView(){
		// headerAdded makes sure the header is added only once; a later refresh reuses the same
		// header views.
		if(!headerAdded){
			View headerView = this.getLayoutInflater().inflate(
					R.layout.header, mListView1, false);
			 mListView1.addHeaderView(headerView);
			 headerView.setVisibility(View.VISIBLE);
	 		isnull=(ImageView) headerView.findViewById(R.id.isnull);
	 		headPager=(ChildViewPager) headerView.findViewById(R.id.headpager);
	 		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
	 				ZpzkUtil.getScreenWidth(mContext), ZpzkUtil.getScreenWidth(mContext) / 3);
			 headPager.setLayoutParams(mLayoutParams);
	 		select_view=(LinearLayout) headerView.findViewById(R.id.select_view);
	 		tagsGrid=(EableScrollGrid) headerView.findViewById(R.id.tagsgrid);
		headerAdded=true;
		}
		mpDialog=DialogUtil.getProgressDialog(this, "加载中。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call kept off the UI thread; its result is used only inside
				// runOnUiThread.
				final FirstClass first=HttpFactory.getInstance().getFirstClass(HomeActivity.this.getApplicationContext());
				HomeActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						 if(mpDialog != null)
			            {
			                mpDialog.dismiss();
			                mpDialog = null;
			            }
						 // All three lists must be non-null. Otherwise nothing is drawn, the data
						 // that the carousel shows is kept and a connection error is shown.
						 if(first!=null&&first.getBrands()!=null&&first.getTags()!=null&&first.getActivities()!=null){
							 mFirstClass=first;
							 // to_refrash cancelled the old carousel's timer; initActivitys starts a new one
							 mytimer=null;
							 // Zero activities shows the isnull placeholder alone; one activity
							 // shows its image in isnull as a static clickable banner; two or more
							 // build the looping carousel.
							 if(mFirstClass.getActivities().size()==0){
								 headPager.setVisibility(View.GONE);
								 select_view.setVisibility(View.GONE);
								 isnull.setVisibility(View.VISIBLE);
							 }else if(mFirstClass.getActivities().size()==1){
								 headPager.setVisibility(View.GONE);
								 select_view.setVisibility(View.GONE);
								 initImage(mFirstClass.getActivities().get(0).getImage_path(),isnull);
								 isnull.setVisibility(View.VISIBLE);
								 isnull.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										MobclickAgent.onEvent(getApplicationContext(), "home_activity");
									     // An activity without a wap url opens DanPinsActivity
									     // with its name and url, otherwise WebViewActivity with
									     // the wap url; the carousel touch handler follows the
									     // same rule.
									     if(mFirstClass.getActivities().get(0).getWap_url()==null){
									    	 Bundle mBundle=new Bundle();
											 mBundle.putString("name", mFirstClass.getActivities().get(0).getName());
											 mBundle.putString("url", mFirstClass.getActivities().get(0).getUrl());
											 startActivity(new Intent(getApplicationContext(), DanPinsActivity.class)
											 .putExtras(mBundle));
									     }else{
									    	 Bundle mBundle=new Bundle();
											 mBundle.putString("url", mFirstClass.getActivities().get(0).getWap_url());
											 startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
											 .putExtras(mBundle));
									     }
									}
								});
							 }else
							 initActivitys();
							if(mFirstClass.getTags().size()==0)
								tagsGrid.setVisibility(View.GONE);
							else
								initTags();
							// Brands load on every successful fetch, whatever the activity and tag
							// counts were.
							initLikeBrands();
						 }else
							 Toast.makeText(getApplicationContext(), "与服务器失去连接，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
	
	/**
	 * 装载活动轮播图
	 */
	void initActivitys(){
		headPager.setVisibility(View.VISIBLE);
		select_view.setVisibility(View.VISIBLE);
		isnull.setVisibility(View.GONE);
		// A refresh drops the carousel pages and indicator dots and builds them again for its
		// activities, so it does not add a second set.
		if(bannerBuilt){
			headPager.setAdapter(null);
			mActList.clear();
			dots.clear();
			select_view.removeAllViews();
			bannerBuilt=false;
		}
		if(!bannerBuilt){
			// n activities give n+2 pages: page 0 repeats the last activity, pages 1..n are the
			// activities, page n+1 repeats the first. For n=3 this makes 5 pages.
			int len = mFirstClass.getActivities().size()+2;
			for (int i = 0; i < len; i++) {
				mActList.add(LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.brand_images, null));
				// Only the first n iterations add a dot, so dots has n entries while mActList has
				// n+2.
				if (i < mFirstClass.getActivities().size()) {
					ImageView imageView = new ImageView(getApplicationContext());
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(mLayoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					select_view.addView(imageView);
					dots.add(imageView);
			     }
				if(mFirstClass.getActivities().size()==1)
					select_view.setVisibility(View.GONE);
			    bannerBuilt=true;
				}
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
					View view=mActList.get(position);
					((ViewPager) container).addView(view);
					return view;
				}
			});
			headPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					// Images load when a page is selected, not when it is instantiated, using the
					// same page to activity mapping as the pages were built with.
					ReHeightImageView images=(ReHeightImageView) mActList.get(position).findViewById(R.id.images);
                    if(position==0)
                    	initImage(mFirstClass.getActivities().get(mFirstClass.getActivities().size()-1).getImage_path(),images);	
                    else if(position==mActList.size()-1)
                    	initImage(mFirstClass.getActivities().get(0).getImage_path(),images);
                    else
                    	initImage(mFirstClass.getActivities().get(position-1).getImage_path(),images);	
					// With n=3: page 0 lights dot (0+2)%3=2 then jumps to page 3; page 4 lights
					// dot 0 and jumps to page 1; page 2 lights dot 1 and stays.
					int pos = position;
					// page k shows activity k-1, and so lights dot k-1
					changedButton((pos + mFirstClass.getActivities().size() - 1) % mFirstClass.getActivities().size());
					// the first and last pages are copies; jump to the real page for endless looping
					if (position == 0) {
						pos =  mFirstClass.getActivities().size();
					} else if(position == mFirstClass.getActivities().size() + 1){
						pos = 1;
					}
					// The jump without animation fires onPageSelected again for the real page,
					// which loads its image; the check keeps real pages from jumping.
					if (position != pos) {
						headPager.setCurrentItem(pos,false);
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Starting on page 1, the first real activity, lets a swipe back reach the wrap-around
			// copy on page 0.
			headPager.setCurrentItem(1);
			headPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				@Override
				public void OnSingleTouch() {
					 MobclickAgent.onEvent(getApplicationContext(), "home_activity");	
					// Page k opens activity k-1, and a touch on page 0 does nothing.
					int x=headPager.getCurrentItem();
					MobclickAgent.onEvent(getApplicationContext(), "banner"+x);	
					if(x>0){
						x--;
						if(mFirstClass.getActivities().get(x).getWap_url()==null){
							Bundle mBundle=new Bundle();
							mBundle.putString("name", mFirstClass.getActivities().get(x).getName());
							mBundle.putString("url", mFirstClass.getActivities().get(x).getUrl());
							startActivity(new Intent(getApplicationContext(), DanPinsActivity.class)
							.putExtras(mBundle));
						}else{
					    	 Bundle mBundle=new Bundle();
							 mBundle.putString("url", mFirstClass.getActivities().get(x).getWap_url());
							 startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
							 .putExtras(mBundle));
					     }
					}
					}
			});
			// More than three pages means at least two activities. The page then advances every
			// 2000 ms after a 2000 ms delay, and the wrap-around in onPageSelected keeps it
			// looping.
			if (mActList.size() > 3) {
				 mytimer = new Timer();
				 task = new TimerTask() {
					@Override
                    public void run() {
							// TimerTask runs on the Timer's own thread, so the page change is
							// posted to the UI thread.
							runOnUiThread(new Runnable() {
	                        public void run() {
	                        	headPager.setCurrentItem(headPager
										.getCurrentItem() + 1);
	                        }
						});
					}
				};
				mytimer.schedule(task,2000,2000);
			}
		}
	}
	
	/**
	 * 装载标签列表
	 */
	void initTags(){
		// Grid position maps straight to the tag at the same index, whose name and redirect uri
		// open DanPinsActivity.
		tagsGrid.setAdapter(new DetailTagAdapter(getApplicationContext(), mFirstClass.getTags()));
		tagsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getApplicationContext(), "home_tag");	
				 Bundle mBundle=new Bundle();
				 mBundle.putString("name", mFirstClass.getTags().get(position).getName());
				 mBundle.putString("url", mFirstClass.getTags().get(position).getRedirect_uri());
				 startActivity(new Intent(getApplicationContext(), DanPinsActivity.class)
				 .putExtras(mBundle));
			}
		});
	}
	
	/**
	 * 加载品牌列表
	 */
	void initLikeBrands(){
		// A missing or empty brand list leaves mListView1 with whatever adapter it already had.
		if(mFirstClass.getBrands()!=null&&mFirstClass.getBrands().size()!=0){
			Log.d("HomeActivity", mFirstClass.getBrands().toString());
			mListView1.setAdapter(new HomeProductAdapter(getApplicationContext(),mFirstClass.getBrands(),mFirstClass.getTime()));
		}
	}
	
	public void changedButton(int x) {
		// An x outside 0..dots.size()-1 leaves every dot unselected.
		for (int i = 0; i < dots.size(); i++) {
			ImageView mImageView = dots.get(i);
			if (i == x) {
				mImageView.setImageResource(R.drawable.lab_pointed);
			} else {
				mImageView.setImageResource(R.drawable.lab_point);
			}
		}
	}

	
	public void initImage(String url, ImageView mImageView){
    	// ImageLoader fetches and caches the image and sets it on the view asynchronously.
    	ImageLoader.getInstance().displayImage(url,mImageView);
	}
	
	public void loadActivity() {
		// Only the first page shows a progress dialog; later pages rely on the footer.
		if (page == 1)
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		new Thread(new Runnable() {
			public void run() {
				// The request uses page and url as they are when this thread runs.
				mPageItems=HttpFactory.getInstance().getActivityList(mContext, page, url);
				HomeActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// A null result means the request failed and an empty one means no more
						// items. Both end the pull-to-refresh and hide the footer, and page stays
						// the same, so the next attempt asks for the same page.
						if(mPageItems==null){
							Toast.makeText(mContext, "与服务器失去连接,请稍后重试", Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
						}else if(mPageItems.size()==0){
							Toast.makeText(mContext, "更多活动小编正在编辑中，敬请期待", Toast.LENGTH_SHORT).show();
							mPullToRefreshListView.onRefreshComplete();
							footView.setVisibility(View.GONE);
						}else{
							// Page 1 replaces mList and drops the adapter, so loadList builds a
							// new one over the new list; later pages append to the list the
							// current adapter already holds.
							if (page > 1)
								mList.addAll(mPageItems);
							else{
								listAdapter=null;
								mList=mPageItems;
							}
							loadList();
							page++;
							mPullToRefreshListView.onRefreshComplete();
						}}});
			}
		}).start();
	}

	public void loadList(){
		if(listAdapter==null){
			listAdapter=new MainListAdapter(mContext, mList);
			mListView2.setAdapter(listAdapter);	
		}else
			listAdapter.notifyDataSetChanged();
		is_init2=true;
		// The load-more listeners are attached only when more than five items are listed, so
		// shorter lists never page. They are attached again after each load because onScroll,
		// pull-down and tag selection detach them.
		if(mList.size()>5){
			footView.setVisibility(View.VISIBLE);
			mListView2.setOnScrollListener(this);	
			mListView2.setOnTouchListener(this);
		}
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count header rows first, so subtracting the header count gives
				// the index into mList; the chosen item is handed over through
				// LoginFactory.activityClass.
				ActivityClass activityClass=mList.get(position-mListView2.getHeaderViewsCount());
				LoginFactory.activityClass=activityClass;
				Intent intent=new Intent(mContext, ActivityDeatailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Cancelling stops auto-advance while paused; mytimer is kept non-null so onResume
		// restarts it.
		if(mytimer!=null){
			if(task!=null)
				task.cancel();
			mytimer.cancel();
		}
		super.onPause();
	}

	@Override
	public void onClick(View arg0) {
	}

	boolean isexit;

	/**
	 * A first press sets isexit and shows a toast, and mytimer2 clears the flag after 2000 ms; a
	 * second press inside that window takes the exit branch.
	 */
	public void onBackPressed() {
		if (!isexit) {
			isexit = true;
			if(mytimer2!=null)
				mytimer2.cancel();
			mytimer2 = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					isexit = false;
				}
			};
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mytimer2.schedule(task, 2000);
		} else {
			// The exit path clears the image loader caches, deletes the cache directories if
			// present, sets the push alias and the home-change flag, then ends the process.
			JPushInterface.init(getApplicationContext());
	    	/** 清空缓存 */
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			if(UILApplication.cacheDir!=null&&UILApplication.cacheDir.exists()&&UILApplication.cacheDir.isDirectory())
		        UILApplication.cacheDir.delete();
			if(UILApplication.reserveCacheDir!=null&&UILApplication.reserveCacheDir.exists()&&UILApplication.reserveCacheDir.isDirectory())
		        UILApplication.reserveCacheDir.delete();
			AppSession.setAlias(getApplicationContext());
			ZpzkUtil.SetHomeChange(getApplicationContext(), false);
			System.exit(0);
		}
	}

	/**
	 * The running carousel timer must be cancelled here, since getFirstView drops the reference
	 * and initActivitys starts a new one; without this the old one would keep advancing the pager.
	 */
	public void to_refrash(View v) {
		if(mytimer!=null){
			if(task!=null)
				task.cancel();
			mytimer.cancel();
		}
		getFirstView();
	}

	@Override
	protected void onResume() {
		// A timer is restarted only if one was created before and not dropped by a refresh; on
		// resume the step is 7000 ms, not 2000 ms.
		if(mytimer!=null) {
	      mytimer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								headPager.setCurrentItem(headPager.getCurrentItem() + 1);
							}
					});
					}
				};
				mytimer.schedule(task,7000,7000);
		    }
			super.onResume();
	}
	
	/**
	 * Page 0 restarts the carousel and loads the home data if it has not been loaded yet; any
	 * other page stops the carousel and, on first visit, sets up the activity list, the tag bar
	 * and pull-down refresh.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			View v=viewList.get(position);
			if(position==0){
				 mListView1=(ListView) v.findViewById(R.id.firstView);
				if(mytimer!=null){
					mytimer.cancel();
					task.cancel();
					 mytimer = new Timer();
				     task = new TimerTask() {
				        public void run() {
				    			runOnUiThread(new Runnable() {
				                public void run() {
				                	headPager.setCurrentItem(headPager.getCurrentItem() + 1);
				                }
							});
						}
					};
					mytimer.schedule(task,2000,2000);
			    }
				if(!is_init1)
					getFirstView();
			}else{
				if(mytimer!=null){
					if(task!=null)
						task.cancel();
					mytimer.cancel();
				}
				if(!is_init2){
					mPullToRefreshListView=(PullToRefreshListView) v.findViewById(R.id.list_main1);
					sort_name = (HorizontalListView) v.findViewById(R.id.list_tags);
					initMenu();
					mListView2=mPullToRefreshListView.getRefreshableView();
					// The footer is added before loadActivity sets an adapter, as older ListView
					// versions require.
					mListView2.addFooterView(footView);
					mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
								// Pull-down restarts at page 1 and detaches the scroll listener so
								// a scroll cannot start a second load at the same time.
								page=1;
								mListView2.setOnScrollListener(null);
								loadActivity();
							}
							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {}});
					loadActivity();
				}
			}
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyPagerAdapter(List<View> mlList) {
			mListViews = mlList;
		}

		@Override
		public int getCount() {
			// A null page list counts as zero pages.
			return mListViews == null ? 0 : mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public View instantiateItem(View container, int position) {
			View v = mListViews.get(position);
			// The first time page 0 is instantiated, its list is bound and the home data load
			// starts; is_init1 stops a reload when the pager recreates the page.
			if (position == 0&&!is_init1) {
				 mListView1=(ListView) mListViews.get(position).findViewById(R.id.firstView);
				getFirstView();
				is_init1=true;
			}
			((ViewPager) container).addView(v);
			return v;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires once the last row, footer included, is visible. The listener is detached
		// before loading so further scroll events do not start several loads; loadList attaches it
		// again.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			mListView2.setOnScrollListener(null);	
			loadActivity();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private void initMenu() {
		// The filter list is cached in the static LoginFactory.mFilters and fetched only while it
		// is null, so a failed fetch is retried on the next setup.
		if(LoginFactory.mFilters==null){
		new Thread(new Runnable() {
			public void run() {

				LoginFactory.mFilters = HttpFactory.getInstance()
						.getFlArray(HomeActivity.this.getApplicationContext());
				HomeActivity.this.runOnUiThread(new Runnable() {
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
		}else  repMenu();
	}

	private void repMenu() {
		if (LoginFactory.mFilters == null) {
			sort_name.setVisibility(View.GONE);
		} else {
			sort_name.setVisibility(View.VISIBLE);
			// The adapter is created once; later calls only notify it.
			if(lineTagAdapter==null){
				lineTagAdapter = new LineTagAdapter(getApplicationContext(),
						LoginFactory.mFilters);
				sort_name.setAdapter(lineTagAdapter);
			}else
				lineTagAdapter.notifyDataSetChanged();
			sort_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mListView2==null||LoginFactory.mFilters==null||LoginFactory.mFilters.get(position)==null) {
						return;
					}
					lineTagAdapter.modefyStatus(position);
					page=1;
					mListView2.setOnScrollListener(null);
					mListView2.setOnTouchListener(null);
					// Choosing a tag switches the endpoint and restarts at page 1, with the scroll
					// and touch listeners detached until loadList attaches them again.
					url="activity_list?tag_id="+ LoginFactory.mFilters.get(position).getId();
					loadActivity();
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start is recorded only on down, so each move measures from where the touch
			// began: 400 to 410 gives 10 and shows the bar, 400 to 370 gives -30 and hides it, and
			// anything from -20 to 5 changes nothing.
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int lastY = (int) event.getRawY();
			int dis = lastY - startY;
			if (dis > 5) {
				// 下拉时显示标签栏
				if (sort_name.getVisibility() == View.GONE) {
					sort_name.scrollBy(0, 0);
					sort_name.setVisibility(View.VISIBLE);
				}
			} else if (dis < -20) { // 上滑时隐藏标签栏
				if (sort_name.getVisibility() == View.VISIBLE) {
					sort_name.scrollTo(0, 0);
					sort_name.setVisibility(View.GONE);
				}
			}
		break;
	}
		// Returning false lets the list still receive the event and scroll.
		return false;
	}
}
