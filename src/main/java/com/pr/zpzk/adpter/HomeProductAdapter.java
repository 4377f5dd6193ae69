/*
 * Lays out brands two per row: the constructors split the incoming list by index into mList1 (even
 * indexes, left cells) and mList2 (odd indexes, right cells), and row n reads index n from both.
 * Each cell shows the brand image, name and either its end time or, when the end time is exactly
 * "长期活动", an indicator image; tapping a cell opens BrandSpecialActivity unless the end time
 * contains that value. The row count comes from mList1, so when the source holds an odd number of
 * brands the right cell of the last row is hidden. Row 0 shows a header with the supplied time
 * while flag is false.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.BrandSpecialActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.BrandClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeProductAdapter extends BaseAdapter {

	/**
	 * Because even indexes are filled first, mList1 is always either the same size as mList2 or
	 * one longer; e.g. 5 brands give mList1 of 3, mList2 of 2, and 3 rows.
	 */
	List<BrandClass> mList1 = new ArrayList<BrandClass>();
	List<BrandClass> mList2 = new ArrayList<BrandClass>();
	String time = "";
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Set only by the second constructor; the first leaves it false, so an adapter built with a
	 * time shows the header on row 0.
	 */
	boolean flag;

	public HomeProductAdapter(Context mContext, List<BrandClass> list,
			String time) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// Source index i lands in row i / 2, left when i is even; e.g. index 3 becomes the right
		// cell of row 1.
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {
				mList1.add(list.get(i));
			} else {
				mList2.add(list.get(i));
			}
		}
		this.time = time;
	}

	public HomeProductAdapter(Context mContext, List<BrandClass> mList,
			boolean flag) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.flag = flag;
		for (int i = 0; i < mList.size(); i++) {
			if (i % 2 == 0) {
				mList1.add(mList.get(i));
			} else {
				mList2.add(mList.get(i));
			}
		}
	}

	/**
	 * Converts sp to pixels with the screen's scaledDensity, adding 0.5 before the int cast to
	 * round to nearest; e.g. 15sp at scaledDensity 1.5 gives 23.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public int getCount() {
		// Rows equal mList1's size, which is the brand count divided by two, rounded up.
		return mList1 == null ? 0 : mList1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left-column brand of the row; the right-column brand is not reachable
		// through getItem.
		return mList1 == null ? null : mList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (conView == null) {
			conView = mInflater.inflate(R.layout.home_dan_item, null);
			holder.top_text = (TextView) conView.findViewById(R.id.top_text);
			holder.dan_out1 = (LinearLayout) conView
					.findViewById(R.id.dan_out1);
			holder.dan_out2 = (LinearLayout) conView
					.findViewById(R.id.dan_out2);
			holder.good_content1 = (TextView) conView
					.findViewById(R.id.good_content1);

			holder.outView1 = (RelativeLayout) conView
					.findViewById(R.id.outView1);
			holder.mImageView1 = (ImageView) conView
					.findViewById(R.id.mImageView1);

			holder.good_price1 = (TextView) conView
					.findViewById(R.id.good_price1);
			holder.discount_pr1 = (TextView) conView
					.findViewById(R.id.discount_pr1);
			holder.good_content2 = (TextView) conView
					.findViewById(R.id.good_content2);

			holder.good_price2 = (TextView) conView
					.findViewById(R.id.good_price2);
			holder.discount_pr2 = (TextView) conView
					.findViewById(R.id.discount_pr2);
			holder.outView2 = (RelativeLayout) conView
					.findViewById(R.id.outView2);
			holder.mImageView2 = (ImageView) conView
					.findViewById(R.id.mImageView2);

			holder.time_bg1 = (TextView) conView.findViewById(R.id.time_bg1);
			holder.time_bg2 = (TextView) conView.findViewById(R.id.time_bg2);

			holder.time_layout1 = (RelativeLayout) conView
					.findViewById(R.id.time_layout1);
			holder.time_layout2 = (RelativeLayout) conView
					.findViewById(R.id.time_layout2);

			holder.hiderImage1 = (ImageView) conView.findViewById(R.id.hider1);
			holder.hiderImage2 = (ImageView) conView.findViewById(R.id.hider2);

			// Each image area is (screenWidth - 20) / 2 pixels tall and each cell the same width
			// with 3-pixel side margins, so two cells fit side by side; e.g. a 720-pixel screen
			// gives 350 per cell.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(ZpzkUtil.getScreenWidth(mContext) - 20) / 2);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					(ZpzkUtil.getScreenWidth(mContext) - 20) / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.rightMargin = 3;
			params2.leftMargin = 3;
			holder.dan_out1.setLayoutParams(params2);
			holder.dan_out2.setLayoutParams(params2);
			holder.outView1.setLayoutParams(params);
			holder.outView2.setLayoutParams(params);

			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
			// When the row index equals mList2's size, there is no right-hand brand for this row,
			// so the recycled right cell gets the background colour and is hidden.
			if (mList2.size() == position) {
				holder.dan_out2.setBackgroundColor(Color.parseColor("#eeedf0"));
				holder.dan_out2.setVisibility(View.GONE);
			}
		}
		// Only row 0 shows the header; every other row hides it with GONE so a recycled header row
		// does not leave it visible.
		if (position == 0 && !flag) {
			holder.top_text.setText(time);
			holder.top_text.setClickable(true);
			holder.top_text.setVisibility(View.VISIBLE);
		} else {
			holder.top_text.setVisibility(View.GONE);
		}

		// Clearing the bitmap first keeps a recycled row from showing the previous brand's picture
		// until the new image is set.
		holder.mImageView1.setImageBitmap(null);
		ImageHelper.displayImage(mList1.get(position).getImage_url(),
				holder.mImageView1);
		{
				holder.time_layout1.setVisibility(View.VISIBLE);
			// Both branches set both visibilities because a recycled row may come from a brand in
			// the other state; only the exact value "长期活动" takes the indicator branch.
			if("长期活动".equals(mList1.get(position).getEnd_time())){
				holder.time_layout1.setVisibility(View.GONE);
				holder.hiderImage1.setVisibility(View.VISIBLE);
			}else{
				holder.time_layout1.setVisibility(View.VISIBLE);
				holder.hiderImage1.setVisibility(View.GONE);
				holder.time_bg1.setText(mList1.get(position).getEnd_time());
			}
		}
		holder.good_content1.setText(mList1.get(position).getName());
		holder.good_content1.setTextColor(Color.rgb(100, 100, 100));

		// A new listener is attached on every bind so it reads the left brand at the position of
		// the current bind; the extras go to BrandSpecialActivity under brandId, title and tag_id.
		holder.dan_out1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!mList1.get(position).getEnd_time().contains("长期活动")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("brandId", mList1.get(position)
							.getBrand_id());
					mBundle.putString("title", mList1.get(position).getName());
					mBundle.putString("tag_id", mList1.get(position)
							.getTag_id());
					Intent intent = new Intent(mContext,
							BrandSpecialActivity.class).putExtras(mBundle);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			}
		});

		// The right cell is filled only when mList2 has an entry for this row; the white
		// background and VISIBLE are restored because a recycled row may come from a last row
		// whose right cell was hidden.
		if (mList2.size() > position) {
			holder.dan_out2.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			holder.dan_out2.setVisibility(View.VISIBLE);
			holder.mImageView2.setImageBitmap(null);
			ImageHelper.displayImage(mList2.get(position).getImage_url(),
					holder.mImageView2);
			{
				holder.time_layout2.setVisibility(View.VISIBLE);//长期活动隐藏结束时间
			if("长期活动".equals(mList2.get(position).getEnd_time())){
				holder.time_layout2.setVisibility(View.GONE);
				holder.hiderImage2.setVisibility(View.VISIBLE);
			}else{
				holder.time_layout2.setVisibility(View.VISIBLE);
				holder.hiderImage2.setVisibility(View.GONE);
				holder.time_bg2.setText(mList2.get(position).getEnd_time());
			}
			}
			holder.good_content2.setText(mList2.get(position).getName());
			holder.good_content2.setTextColor(Color.rgb(100, 100, 100));
			// Same launch as the left cell, but reading the brand from mList2 at this row.
			holder.dan_out2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!mList2.get(position).getEnd_time().contains("长期活动")) {
						Bundle mBundle = new Bundle();
						mBundle.putString("brandId", mList2.get(position)
								.getBrand_id());
						mBundle.putString("title", mList2.get(position)
								.getName());
						mBundle.putString("tag_id", mList2.get(position)
								.getTag_id());
						Intent intent = new Intent(mContext,
								BrandSpecialActivity.class)
								.putExtras(mBundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}

				}
			});
		} else {
			// odd item count: the last row has no right-hand brand
			holder.dan_out2.setVisibility(View.GONE);
		}
		return conView;
	}

	class ViewHolder {
		TextView top_text;
		LinearLayout dan_out1, dan_out2;
		RelativeLayout outView1, outView2;
		TextView good_content1, good_price1, discount_pr1, good_content2,
				good_price2, discount_pr2;
		ImageView mImageView1, mImageView2;
		TextView time_bg1, time_bg2;
		RelativeLayout time_layout1, time_layout2;
		ImageView hiderImage1, hiderImage2;
	}

}
