/*
 * Adapts a list of brands to one brand card per row, each with the brand image, name and either
 * its end time or, when the end time is exactly "长期活动", an indicator image in place of the time
 * block. Tapping a card opens BrandSpecialActivity with the brand's id, name and tag id, unless
 * the end time contains "长期活动". Row 0 can carry a header showing the time passed in, which happens
 * only when the first constructor was used with isleft true.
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

public class Home2ProductAdapter extends BaseAdapter {

	List<BrandClass> mList = new ArrayList<BrandClass>();
	String time = "";
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * left is set only by the first constructor and flag only by the second; each stays false
	 * otherwise, so the header condition in getView can only pass for an adapter built with the
	 * first constructor.
	 */
	boolean left, flag;

	public Home2ProductAdapter(Context mContext, List<BrandClass> list,
			 String time,boolean isleft) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		left = isleft;
		this.time = time;
	}

	public Home2ProductAdapter(Context mContext, List<BrandClass> list,
			boolean flag) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.flag = flag;
		mList = list;
	}

	/**
	 * Converts sp to pixels with the screen's scaledDensity, adding 0.5 before the int cast to
	 * round to nearest; e.g. 15sp at scaledDensity 1.5 gives 22.5 + 0.5 = 23.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (conView == null) {
			conView = mInflater.inflate(R.layout.home_dan_item2, null);
			holder.top_text = (TextView) conView.findViewById(R.id.top_text);
			holder.dan_out1 = (LinearLayout) conView
					.findViewById(R.id.dan_out1);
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

			holder.time_bg1 = (TextView) conView.findViewById(R.id.time_bg1);

			holder.time_layout1 = (RelativeLayout) conView
					.findViewById(R.id.time_layout1);

			holder.hiderImage1 = (ImageView) conView.findViewById(R.id.hider1);
			// The image area is (screenWidth - 20) / 2 pixels tall and the card is the same width
			// with 3-pixel side margins; e.g. a 720-pixel screen gives 350.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(ZpzkUtil.getScreenWidth(mContext) - 20) / 2);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					(ZpzkUtil.getScreenWidth(mContext) - 20) / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.rightMargin = 3;
			params2.leftMargin = 3;
			holder.dan_out1.setLayoutParams(params2);

			holder.outView1.setLayoutParams(params);

			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		// Only row 0 shows the header, and only when flag is false and left is true; every other
		// row hides it with GONE so a recycled row 0 does not leave the header visible.
		if (position == 0 && !flag && left) {
			holder.top_text.setText(time);
			holder.top_text.setClickable(true);
			holder.top_text.setVisibility(View.VISIBLE);
		} else {
			holder.top_text.setVisibility(View.GONE);
		}

		// Clearing the bitmap first keeps a recycled row from showing the previous brand's picture
		// until the new image is set.
		holder.mImageView1.setImageBitmap(null);
		ImageHelper.displayImage(mList.get(position).getImage_url(),
				holder.mImageView1);
		
		{   
			
				holder.time_layout1.setVisibility(View.VISIBLE);
			// Both branches set both visibilities because a recycled row may come from a brand in
			// the other state; only the exact value "长期活动" takes the indicator branch.
			if("长期活动".equals(mList.get(position).getEnd_time())){
				holder.time_layout1.setVisibility(View.GONE);
				holder.hiderImage1.setVisibility(View.VISIBLE);
			}else{
				holder.time_layout1.setVisibility(View.VISIBLE);
				holder.hiderImage1.setVisibility(View.GONE);
				holder.time_bg1.setText(mList.get(position).getEnd_time());
			}
		}
		holder.good_content1.setText(mList.get(position).getName());
		holder.good_content1.setTextColor(Color.rgb(100, 100, 100));
		// A new listener is attached on every bind, so it always reads the brand at the position
		// of the current bind; BrandSpecialActivity reads the extras under the keys brandId, title
		// and tag_id.
		holder.dan_out1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!mList.get(position).getEnd_time().contains("长期活动")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("brandId", mList.get(position)
							.getBrand_id());
					mBundle.putString("title", mList.get(position).getName());
					mBundle.putString("tag_id", mList.get(position)
							.getTag_id());
					Intent intent = new Intent(
							mContext,
							BrandSpecialActivity.class)
							.putExtras(mBundle);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			}
		});

		return conView;
	}

	class ViewHolder {
		TextView top_text;
		LinearLayout dan_out1;
		RelativeLayout outView1;
		TextView good_content1, good_price1, discount_pr1;
		ImageView mImageView1;
		TextView time_bg1;
		RelativeLayout time_layout1;
		ImageView hiderImage1;
	}

}
