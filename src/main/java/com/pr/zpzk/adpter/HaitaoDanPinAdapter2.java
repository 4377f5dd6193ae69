/*
 * Builds a fresh row for each overseas-purchase item, holding text fields plus an image carousel.
 * getBigImage inflates a header with a square ViewPager into the row. initPics then creates one
 * page per image URL and one dot indicator per page. Page changes repaint the dots through
 * changedButton, which highlights the dot at the selected index. Tapping "go detail" opens
 * HaitaoDanDetailActivity after a 300 ms delay, with repeated taps dropped by the isOpening flag.
 */
package com.pr.zpzk.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.HaitaoDanDetailActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ChildViewPager;
import com.pr.zpzk.view.MyView;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.ArrayList;
import java.util.List;

public class HaitaoDanPinAdapter2 extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<HaitaoDanClass> mList;
	/**
	 * Shared by all rows: getView resets it to false before each row's initPics, and the loop
	 * there sets it to true. The reset is what lets every new row build its pages.
	 */
	boolean isPicLoaded;
	boolean isOpening;

	public HaitaoDanPinAdapter2(Activity mActivity, Context context,
			List<HaitaoDanClass> mList) {
		mContext = context;
		this.mActivity = mActivity;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		// The recycled conView is discarded and a new item layout is inflated on every call. Each
		// row therefore gets its own header, pager and dots, without an old header having to be
		// removed first.
		ViewHolder holder = new ViewHolder();
		HaitaoDanClass haitao = mList.get(position);
		conView = LayoutInflater.from(mContext).inflate(R.layout.haitao_item2,
				null);
		holder.name = (TextView) conView.findViewById(R.id.name);
		holder.detail = (TextView) conView.findViewById(R.id.detail);
		holder.big_image = (LinearLayout) conView.findViewById(R.id.big_image);
		holder.shop = (TextView) conView.findViewById(R.id.shop);
		holder.price = (TextView) conView.findViewById(R.id.price);
		holder.foreign_shop = (TextView) conView.findViewById(R.id.foreign_shop);
		holder.foreign_price = (TextView) conView
				.findViewById(R.id.foreign_price);
		holder.go_detail = (TextView) conView.findViewById(R.id.go_detail);
		conView.setTag(holder);

		holder.name.setText(haitao.getName());
		holder.detail.setText(haitao.getContent());
		holder.shop.setText(haitao.getShop() + ":");
		holder.price.setText("￥" + haitao.getPrice());
		holder.foreign_shop.setText(haitao.getForeign_mall() + ":");
		holder.foreign_price.setText("$" + haitao.getForeign_price());

		// Order matters. The flag must be false and getBigImage must have created headPager and
		// select_view before initPics adds dots and sets the pager adapter.
		isPicLoaded = false;
		List<String> pic_paths = haitao.getImg_urls();
		getBigImage(holder);
		initPics(pic_paths, holder);
		holder.go_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isOpening) {
					return;
				}
				isOpening = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isOpening = false;
								Intent intent = new Intent(mActivity,
										HaitaoDanDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("haitao_danpin",
										mList.get(position));
								intent.putExtras(bundle);
								mActivity.startActivity(intent);
							}
						});
					}
				}).start();
			}
		});
		return conView;
	}

	/**
	 * Inflates the header into big_image and makes the pager a square as wide as the screen, e.g.
	 * 1080 x 1080 on a 1080 px screen, on a white background.
	 */
	public void getBigImage(ViewHolder holder) {
		holder.headerView = (MyView) mInflater.inflate(R.layout.haitao_header,
				null);
		holder.headerView.setVisibility(View.VISIBLE);
		holder.big_image.addView(holder.headerView);
		holder.headPager = (ChildViewPager) holder.headerView
				.findViewById(R.id.headpager);
		holder.select_view = (LinearLayout) holder.headerView
				.findViewById(R.id.select_view);
		AppSession.getScreenWidth(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext),
				ZpzkUtil.getScreenWidth(mContext));
		holder.headPager.setLayoutParams(params);
		holder.headPager.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Inflates one brand_images page per URL and adds a matching indicator image to select_view.
	 * With exactly one URL the indicator strip is hidden. After the loop, the pager gets a
	 * MyPageAdapter over these pages and starts at page 0 with dot 0 highlighted. An empty URL
	 * list gives zero pages and zero dots, and isPicLoaded stays false.
	 */
	void initPics(List<String> pic_paths, ViewHolder holder) {
		List<ReHeightImageView> mViews = new ArrayList<ReHeightImageView>();
		List<View> picList = new ArrayList<View>();
		if (!isPicLoaded) {
			for (int i = 0; i < pic_paths.size(); i++) {
				View view = LayoutInflater.from(mContext.getApplicationContext())
						.inflate(R.layout.brand_images, null);
				picList.add(view);
				if (i < pic_paths.size()) {
					ReHeightImageView button = new ReHeightImageView(
							mContext.getApplicationContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(params);
					button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					holder.select_view.addView(button);
					mViews.add(button);
				}
				// Example: three URLs give three pages and three visible dots, while one URL gives
				// one page and a hidden strip.
				if (pic_paths.size() == 1) {
					holder.select_view.setVisibility(View.GONE);
				}
				isPicLoaded = true;
			}

			MyPageAdapter adapter = new MyPageAdapter(picList, pic_paths);
			holder.headPager.setAdapter(adapter);
			// mViews and holder are captured from this call, so each row's listener updates only
			// that row's dots and pager.
			holder.headPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					System.out.println("onPageSelected");
					changedButton(page, mViews);
					holder.headPager.setCurrentItem(page, false);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					System.out.println("onPageScrolled");
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			holder.headPager.setCurrentItem(0);
			changedButton(0, mViews);
		}
	}

	/**
	 * Pager adapter whose pages are the pre-inflated views. Each time a page is instantiated its
	 * image is requested again. A destroyed page is removed from the pager but stays in the list,
	 * so it can be added again later.
	 */
	class MyPageAdapter extends PagerAdapter {
		List<View> mPicList;
		List<String> mPic_paths;

		public MyPageAdapter(List<View> picList, List<String> pic_paths) {
			mPicList = picList;
			mPic_paths = pic_paths;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the view itself, because instantiateItem returns the view as
			// its key.
			return view == object;
		}

		@Override
		public int getCount() {
			return mPicList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			System.out.println("destoryItem:" + position);
			((ViewPager) container).removeView(mPicList.get(position));
		}

		@Override
		public View instantiateItem(View container, int position) {
			System.out.println("instantiateItem:" + position);
			View view = mPicList.get(position);
			ReHeightImageView images = (ReHeightImageView) view
					.findViewById(R.id.images);
			ImageHelper.displayImage(mPic_paths.get(position), images);
			((ViewPager) container).addView(view);
			return view;
		}
	}

	/**
	 * Sets lab_pointed on the dot at index x and lab_point on every other dot. An x outside
	 * 0..size-1 leaves every dot unhighlighted.
	 */
	public void changedButton(int x, List<ReHeightImageView> mViews) {
		for (int i = 0; i < mViews.size(); i++) {
			ImageView mImageView = mViews.get(i);
			if (i == x) {
				mImageView.setImageResource(R.drawable.lab_pointed);
			} else {
				mImageView.setImageResource(R.drawable.lab_point);
			}
		}
	}

	class ViewHolder {
		RelativeLayout item_title;
		RelativeLayout back_brand;
		ChildViewPager headPager;
		TextView name;
		TextView detail;
		LinearLayout big_image;
		LinearLayout select_view;
		MyView headerView;
		TextView shop;
		TextView price;
		TextView foreign_shop;
		TextView foreign_price;
		TextView go_detail;
	}
}
