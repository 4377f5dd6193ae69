/*
 * Shows one brand's products in a pull-to-refresh list with paged loading, sort buttons and a
 * follow toggle. The brand name and id come from the launching intent's extras, and the screen
 * closes if either is missing or empty. Each product load calls HttpFactory on a worker thread and
 * applies the reply on the UI thread: page 1 replaces the list and later pages are appended.
 * showPro then advances page and re-attaches the scroll listener, which fetches the next page once
 * the footer is reached. Sort taps and pull-down reset page to 1 and fetch again, while the follow
 * state and fan count load separately.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pr.zpzk.adpter.NewBrandDetailAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.CheckFocusClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityBrand extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Fan count from the server; it is adjusted locally after each follow change and shown in the
	 * follow toast.
	 */
	int num;
	ListView brand_list;
	private List<DanPinClass> mList;
	private List<DanPinClass> mPageItems;
	NewBrandDetailAdapter mAdapter;
	private View mfooterView;
	PullToRefreshListView mPullToRefreshListView;
	String brand_id;
	String title;
	/**
	 * Whether the user follows this brand; to_focus uses it to choose between delete and add.
	 */
	boolean had;
	ImageView add_focus;
	/**
	 * Number of the next page to request; showPro increments it after each successful load.
	 */
	int page = 1;
	/**
	 * Counts the product requests. A reply is applied only while no later request has started, so
	 * a page still loading when the user taps a sort or pulls down is dropped.
	 */
	int request = 0;
	private ImageView price_icon;
	private ImageView discount_icon;
	private ImageView created_at_icon;
	private String sort = "";
	private TextView titleView;
	/**
	 * Set once a non-empty page arrives. Sort taps clear it so their load shows the progress
	 * dialog again, while pull-down and scroll loads after a success show none.
	 */
	boolean ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand2);
		mContext = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {

			mList = new ArrayList<DanPinClass>();
			mPageItems = new ArrayList<DanPinClass>();
			title = bundle.getString("name");
			brand_id = bundle.getString("brand_id");
			if (title == null || title.equals("") || brand_id == null
					|| brand_id.equals("")) {
				finish();
			} else {
				// Set to true for the life of this screen and cleared again in onDestroy.
				ZpzkUtil.setType2(getApplicationContext(), true);
				MobclickAgent.onEvent(mContext, "brand_detail");

				mfooterView = getLayoutInflater().inflate(
						R.layout.refresh_footer, null);

				titleView = (TextView) findViewById(R.id.tital_text);
				titleView.setText(title + "");
				mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brand_list);

				mPullToRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								page = 1;
								getProduct();

							}
						});
				brand_list = mPullToRefreshListView.getRefreshableView();
				// The footer cannot be selected. Its visibility is the signal onScroll checks
				// before loading more.
				brand_list.addFooterView(mfooterView, brand_list, false);
				price_icon = (ImageView) findViewById(R.id.price_icon);
				discount_icon = (ImageView) findViewById(R.id.discount_icon);
				created_at_icon = (ImageView) findViewById(R.id.created_at_icon);
				init();
			}
		}
	}

	private void init() {
		add_focus = (ImageView) findViewById(R.id.add_focus);
		// Kept unclickable until getData's reply arrives, so to_focus never runs on an unknown
		// follow state.
		add_focus.setClickable(false);
		getData();
		getProduct();
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final CheckFocusClass mCheckFocusClass = HttpFactory
						.getInstance().getCheckFocusClass(
								getApplicationContext(), brand_id);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Re-enabled even on a null reply, which leaves had false and num at 0.
						add_focus.setClickable(true);
						if (mCheckFocusClass != null) {
							num = mCheckFocusClass.getNum();
							if (mCheckFocusClass.isFlag()) {
								had = true;
								add_focus
										.setImageResource(R.drawable.guanzhu_down);
							}
						}
					}
				});

			}
		}).start();
	}

	private void getProduct() {
		// A dialog is created only if none is showing and no page has loaded since the last sort.
		if (!ok && mpDialog == null)
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		final int asked = ++request;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<DanPinClass> list = HttpFactory.getInstance().getBrandDanPins(mContext,
						brand_id, page, sort);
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
						// In both failure cases mList and page stay unchanged. If the load came
						// from onScroll, the scroll listener stays detached, so no further page
						// loads until a sort or pull-down succeeds.
						if (mPageItems == null) {
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
							mfooterView.setVisibility(View.GONE);
							mPullToRefreshListView.onRefreshComplete();
						} else if (mPageItems.size() == 0) {
							toastMsg(mContext, "更多给力正品小编正在编辑中");
							mfooterView.setVisibility(View.GONE);
							mPullToRefreshListView.onRefreshComplete();
						} else {

							ok = true;
							// On page 1 the reply becomes the whole list. For example, 6 items
							// show the footer and 5 hide it, so a short first page never pages.
							if (page == 1) {
								mList = mPageItems;
								if (mList.size() > 5)
									mfooterView.setVisibility(View.VISIBLE);
								else
									mfooterView.setVisibility(View.GONE);

							} else {
								mList.addAll(mPageItems);
								mfooterView.setVisibility(View.GONE);
							}
							showPro();
							mPullToRefreshListView.onRefreshComplete();
							// a short first page has no next page to load
							if (mList.size() > 5)
								mfooterView.setVisibility(View.VISIBLE);

						}
					}
				});
			}
		}).start();
	}

	void showPro() {
		// Page 1 gets a fresh adapter on the list; later pages reuse the adapter and notify it of
		// the appended items.
		if (mAdapter != null && page != 1) {
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new NewBrandDetailAdapter(mContext, mList);
			brand_list.setAdapter(mAdapter);

		}
		// After page 1 loads, page becomes 2, so the next onScroll fetch asks for page 2.
		page++;
		// Re-attached here because onScroll detaches the listener before each fetch.
		brand_list.setOnScrollListener(this);
	}

	public void to_focus(View view) {
		if (mContext == null)
			finish();
		else if (ZpzkUtil.getUserId(mContext) == 0) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else if (brand_id == null)
			finish();
		else {
			// Disabled for the whole request so a second tap cannot send a duplicate add or
			// delete. Both result branches enable it again.
			add_focus.setClickable(false);
			if (had) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						final BaseClass mClass = HttpFactory.getInstance()
								.delBrand(mContext, brand_id);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mClass == null) {
									toastMsg(mContext, "与服务器失去连接，请稍后重试");
									add_focus.setClickable(true);
								} else {
									// Never drops below zero.
									if (num > 0)
										num = num - 1;
									toastMsg(mContext, "该品牌关注已取消");
									add_focus
											.setImageResource(R.drawable.guanzhu);
									had = false;
									add_focus.setClickable(true);
								}
							}
						});

					}
				}).start();
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						final BaseClass mClass = HttpFactory.getInstance()
								.addbrand(mContext, brand_id);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mClass == null) {
									toastMsg(mContext, "与服务器失去连接，请稍后重试");
									add_focus.setClickable(true);
								} else {
									// For example, a count of 41 becomes 42, and the toast greets
									// the user as fan 42.
									num = num + 1;
									had = true;
									add_focus
											.setImageResource(R.drawable.guanzhu_down);
									toastMsg(mContext, "第" + num + "位" + title
											+ "的粉丝您好，" + title
											+ "全网最新的折扣信息将在第一时间飞奔向您，一定要捂好钱包哦～");
									add_focus.setClickable(true);
								}
							}
						});

					}
				}).start();
				// Logged as soon as the add request starts, whatever its result.
				MobclickAgent.onEvent(getApplicationContext(), "focus_brand");
			}
		}

	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		// The flag is cleared before finishing so the next screen's check does not also close.
		// super.onResume still runs, as Android requires.
		if (ZpzkUtil.getHomeChange(mContext)) {
			ZpzkUtil.SetHomeChange(getApplicationContext(), false);
			finish();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		ZpzkUtil.setType2(getApplicationContext(), false);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the footer is reached
		if (mfooterView.getVisibility() != View.GONE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Detached first so repeated onScroll calls while the footer stays in view start only
			// one request.
			brand_list.setOnScrollListener(null);
			mfooterView.setVisibility(View.VISIBLE);
			getProduct();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void default_sort(View view) {
		ok = false;
		price_icon.setImageResource(R.drawable.nosc);
		discount_icon.setImageResource(R.drawable.nosc);
		created_at_icon.setImageResource(R.drawable.create_at_nosc);
		page = 1;
		sort = "";
		getProduct();
	}

	public void price_sort(View view) {
		ok = false;
		discount_icon.setImageResource(R.drawable.nosc);
		created_at_icon.setImageResource(R.drawable.create_at_nosc);
		// Tapping from any other sort starts ascending, and each further tap flips the order. For
		// example, "" becomes price-asc, then price-desc, then price-asc again.
		if ("price-asc".equals(sort)) {
			sort = "price-desc";
			price_icon.setImageResource(R.drawable.desc);
		} else {
			sort = "price-asc";
			price_icon.setImageResource(R.drawable.asc);
		}
		page = 1;
		getProduct();
	}

	public void discount_sort(View view) {
		ok = false;
		price_icon.setImageResource(R.drawable.nosc);
		created_at_icon.setImageResource(R.drawable.create_at_nosc);
		if ("discount-asc".equals(sort)) {
			sort = "discount-desc";
			discount_icon.setImageResource(R.drawable.desc);
		} else {
			sort = "discount-asc";
			discount_icon.setImageResource(R.drawable.asc);
		}
		page = 1;
		getProduct();
	}

	public void created_at_sort(View view) {
		ok = false;
		price_icon.setImageResource(R.drawable.nosc);
		discount_icon.setImageResource(R.drawable.nosc);
		// A second tap returns to the default empty sort instead of switching to an ascending
		// order.
		if ("created_at-desc".equals(sort)) {
			sort = "";
			created_at_icon.setImageResource(R.drawable.create_at_nosc);
		} else {
			sort = "created_at-desc";
			created_at_icon.setImageResource(R.drawable.create_at_desc);
		}
		page = 1;
		getProduct();
	}

}
