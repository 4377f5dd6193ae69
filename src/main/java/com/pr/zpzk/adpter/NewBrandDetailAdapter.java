/*
 * Adapts a flat list of DanPinClass items into rows of two product cards: even-indexed items go to
 * the left card and odd-indexed items to the right, so row n shows input items 2n and 2n+1. The
 * constructor and setList both do this split into two parallel lists, and getCount follows the
 * left list, so an odd-length input ends with a row whose right card is left unfilled. getView
 * inflates a new row on each call, sizes both cards from the screen width, fills text and images,
 * and wires each card to open DanDetailActivity with that item's id.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.DanDetailActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.RotateTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewBrandDetailAdapter  extends BaseAdapter{

	Context mContext;
	LayoutInflater mInflater;
	/**
	 * mList1 holds the items at even input indexes and mList2 those at odd indexes, so index p in
	 * either list is the card for row p.
	 */
	List<DanPinClass> mList1 = new ArrayList<DanPinClass>();
	List<DanPinClass> mList2 = new ArrayList<DanPinClass>();
	
	/**
	 * Example: five items a to e give mList1 [a, c, e] and mList2 [b, d], which makes three rows,
	 * the last showing only e.
	 */
	public NewBrandDetailAdapter(Context context,List<DanPinClass> list){
		for(int i=0;i<list.size();i++){
			if(i%2==0){
				mList1.add(list.get(i));
			}else{
				mList2.add(list.get(i));
			}
		}
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Builds new lists rather than clearing the old ones, and does not call notifyDataSetChanged,
	 * so the caller has to trigger the redraw.
	 */
	public void setList(List<DanPinClass> list){
		mList1 = new ArrayList<DanPinClass>();
		mList2 = new ArrayList<DanPinClass>();
		for(int i=0;i<list.size();i++){
			if(i%2==0){
				mList1.add(list.get(i));
			}else{
				mList2.add(list.get(i));
			}
		}
	}
	
	@Override
	public int getCount() {
		// One row per left-hand item; since even indexes come first, mList1 is never shorter than
		// mList2, giving ceil(n/2) rows for n items.
		return mList1 == null?0:mList1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left item of the row; the right one is reachable only through mList2.
		return mList1 == null?null:mList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated every time, so no state from another
		// position carries over; this is why a discount badge hidden below never needs to be shown
		// again.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.brand_dan_item, null);
		holder.mImageView1 = (ImageView) convertView.findViewById(R.id.mImageView1);
		holder.mImageView2 = (ImageView) convertView.findViewById(R.id.mImageView2);
		holder.good_content1 = (TextView) convertView.findViewById(R.id.good_content1);
		holder.good_content2 = (TextView) convertView.findViewById(R.id.good_content2);
		holder.now_price1 = (TextView) convertView.findViewById(R.id.now_price1);
		holder.now_price2 = (TextView) convertView.findViewById(R.id.now_price2);
		holder.old_price1 = (TextView) convertView.findViewById(R.id.old_price1);
		holder.old_price2 = (TextView) convertView.findViewById(R.id.old_price2);
		holder.dan_out1 = (FrameLayout) convertView.findViewById(R.id.dan_out1);
		holder.dan_out2 = (FrameLayout) convertView.findViewById(R.id.dan_out2);
		holder.outView2 = (RelativeLayout) convertView.findViewById(R.id.outView2);
		holder.outView1 = (RelativeLayout) convertView.findViewById(R.id.outView1);
		
		holder.discount1 = (RotateTextView)convertView.findViewById(R.id.discount1);
		holder.discount2  = (RotateTextView)convertView.findViewById(R.id.discount2);
		// Card size is half of the screen width minus 50 px; on a 720 px screen that is (720 - 50)
		// / 2 = 335, and outParams uses it as the image area height so the area is as tall as the
		// card is wide.
		LinearLayout.LayoutParams outParams  =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (ZpzkUtil.getScreenWidth(mContext) - 50) / 2);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((ZpzkUtil.getScreenWidth(mContext) - 50) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((ZpzkUtil.getScreenWidth(mContext) - 50) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The outer margins (17) and inner margins (8) add up to 50 px across the row, matching
		// the 50 subtracted above: 335 + 335 + 50 = 720.
		params1.setMargins(17, 16, 8, 16);
		params2.setMargins(8, 16, 17, 16);
		
		holder.dan_out1.setLayoutParams(params1);
		holder.dan_out2.setLayoutParams(params2);
		holder.outView1.setLayoutParams(outParams);
		holder.outView2.setLayoutParams(outParams);
		convertView.setTag(holder);
		ImageHelper.displayImage(mList1.get(position).getImage_url(), holder.mImageView1);
		holder.good_content1.setText(mList1.get(position).getName());
		holder.now_price1.setText("￥"+mList1.get(position).getPrice());
		holder.old_price1.setText("￥"+mList1.get(position).getOld_price());
		holder.old_price1.getPaint().setAntiAlias(true);
		holder.old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
		holder.discount1.setText(mList1.get(position).getDiscount()+"折");
		
		// A plain string comparison, so only exactly "10.0" hides the badge; "10" would still be
		// shown.
		if("10.0".equals(mList1.get(position).getDiscount())){
			holder.discount1.setVisibility(View.GONE);
		}
		
		// Logs the "brand_dp" analytics event, then starts the detail screen with extras "from"
		// and "id"; FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity.
		holder.dan_out1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "brand_dp");
				Bundle mBundle = new Bundle();
				mBundle.putString("from", "brand_dp_");
				mBundle.putString("id", mList1.get(position).getId());
				mContext.startActivity(new Intent(mContext,DanDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(mBundle));
			}
		});
		
		// The right card is filled only when mList2 has an item for this row, which skips it on
		// the last row of an odd-length input.
		if(mList2.size() > position){
			ImageHelper.displayImage(mList2.get(position).getImage_url(), holder.mImageView2);
			holder.good_content2.setText(mList2.get(position).getName());
			holder.now_price2.setText("￥"+mList2.get(position).getPrice());
			holder.old_price2.setText("￥"+mList2.get(position).getOld_price());
			holder.old_price2.getPaint().setAntiAlias(true);
			holder.old_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
			holder.discount2.setText(mList2.get(position).getDiscount()+"折");
			if("10.0".equals(mList2.get(position).getDiscount())){
				holder.discount2.setVisibility(View.GONE);
			}
			holder.dan_out2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mContext, "brand_dp");
					Bundle mBundle = new Bundle();
					mBundle.putString("from", "brand_dp_");
					mBundle.putString("id", mList2.get(position).getId());
					mContext.startActivity(new Intent(mContext,DanDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(mBundle));
				}
			});
		}
		return convertView;
	}

	
	class ViewHolder{
		ImageView mImageView1;
		ImageView mImageView2;
		
		TextView good_content1;
		TextView good_content2;
		
		TextView now_price1;
		TextView now_price2;
		
		TextView old_price1;
		TextView old_price2;
		
		RelativeLayout outView1;
		RelativeLayout outView2;
		
		FrameLayout dan_out1;
		FrameLayout dan_out2;
		
		RotateTextView discount1;
		RotateTextView discount2;
	}
}
