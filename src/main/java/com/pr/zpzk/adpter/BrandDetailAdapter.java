/*
 * Binds each brand detail entry to one brand_list_item row: an optional activity banner on top and
 * up to two product tiles below it, each opening a detail screen when tapped. getView inflates a
 * row once, caches its subviews in a ViewHolder kept as the view's tag, and on each call rebinds
 * text, images, visibility and click listeners from mList. Listeners look up mList again at click
 * time instead of holding the item.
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

import com.pr.zpzk.ActivityDeatailActivity;
import com.pr.zpzk.DanDetailActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.BrandDetailClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.LoginFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ReHeightImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list; the adapter keeps the caller's reference, so later
	 * changes show up once the owner notifies the adapter.
	 */
	private List<BrandDetailClass> mList = new ArrayList<BrandDetailClass>();
	private Context mContext;
	private LayoutInflater mInflater;

	public BrandDetailAdapter(Context mContext, List<BrandDetailClass> mList) {
		this.mList = mList;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null conView means a fresh inflation with fixed layout params; otherwise the holder is
	 * read back from the tag, and every visible field is then set again so nothing from the row's
	 * previous item shows through.
	 */
	@Override
	public View getView(final int position, View conView, ViewGroup parent) {

		ViewHolder holder = null;
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.brand_list_item, null);

			holder.all_product = (LinearLayout) conView
					.findViewById(R.id.all_product);
			holder.dan_out1 = (LinearLayout) conView.findViewById(R.id.dan_out1);
			holder.dan_out2 = (LinearLayout) conView.findViewById(R.id.dan_out2);

			holder.ac_out = (RelativeLayout) conView.findViewById(R.id.ac_out);
			holder.outView2 = (RelativeLayout) conView
					.findViewById(R.id.outView2);
			holder.outView1 = (RelativeLayout) conView
					.findViewById(R.id.outView1);
			holder.ac_image = (ReHeightImageView) conView
					.findViewById(R.id.ac_image);
			holder.mImageView1 = (ImageView) conView
					.findViewById(R.id.mImageView1);
			holder.mImageView2 = (ImageView) conView
					.findViewById(R.id.mImageView2);

			holder.ac_text = (TextView) conView.findViewById(R.id.ac_text);
			holder.good_content1 = (TextView) conView
					.findViewById(R.id.good_content1);
			holder.good_content2 = (TextView) conView
					.findViewById(R.id.good_content2);
			holder.good_price1 = (TextView) conView
					.findViewById(R.id.good_price1);
			holder.good_price2 = (TextView) conView
					.findViewById(R.id.good_price2);
			holder.discount_pr1 = (TextView) conView
					.findViewById(R.id.discount_pr1);
			holder.discount_pr2 = (TextView) conView
					.findViewById(R.id.discount_pr2);
			
			// Sizes depend only on screen width, so they are set once at inflation and kept
			// through recycling. On a 1080-pixel-wide screen, (1080 - 50) / 2 = 515, so each image
			// area is 515 tall and each product column 515 wide.
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (ZpzkUtil
							.getScreenWidth(mContext) - 50) / 2);
			
			LinearLayout.LayoutParams lp2 =new LinearLayout.LayoutParams(
					(ZpzkUtil
							.getScreenWidth(mContext) - 50) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout.LayoutParams lp1 =new LinearLayout.LayoutParams(
					(ZpzkUtil
							.getScreenWidth(mContext) - 50) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// The 50 subtracted above equals the horizontal margins 17 + 8 + 8 + 17, so on a 1080
			// screen the columns fill it: 17 + 515 + 8 + 8 + 515 + 17 = 1080.
			lp1.setMargins(17, 16, 8, 16);
			lp2.setMargins(8, 16, 17, 16);
			
			holder.dan_out1.setLayoutParams(lp1);
			holder.dan_out2.setLayoutParams(lp2);

			holder.outView1.setLayoutParams(lp);
			holder.outView2.setLayoutParams(lp);

			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		// The banner shows only when the entry has an activity with a non-null id; hiding it
		// otherwise also clears what a recycled row showed before.
		if (mList.get(position).getActivity() == null
				|| mList.get(position).getActivity().getId() == null) {
			holder.ac_out.setVisibility(View.GONE);
		} else {
			holder.ac_out.setVisibility(View.VISIBLE);
			ImageHelper.displayImage(mList.get(position).getActivity()
					.getImage_url(), holder.ac_image);
			holder.ac_text.setText(mList.get(position).getActivity().getName());
			holder.ac_out.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityClass mActivityClass = mList.get(position)
							.getActivity();
					// The activity is handed over through this shared static field rather than
					// Intent extras, and it is assigned before startActivity is called.
					LoginFactory.activityClass = mActivityClass;// 点击事件    活动详情 传递数据
					Intent mIntent = new Intent(mContext,
							ActivityDeatailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an
					// Activity context.
					mContext.startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}

		// With no product list or an empty one the whole product area is hidden; otherwise tile
		// one is filled from item 0, and tile two only when a second item exists.
		if (mList.get(position).getProduct() == null
				|| mList.get(position).getProduct().size() == 0) {
			holder.all_product.setVisibility(View.GONE);

		} else {
			holder.all_product.setVisibility(View.VISIBLE);
			// 第一条
			holder.mImageView1.setImageBitmap(null);
			// Clearing the old bitmap first keeps a recycled row from showing another product's
			// picture until displayImage sets this one.
			ImageHelper.displayImage(mList.get(position).getProduct().get(0).getImage_url(), holder.mImageView1);
		
			holder.good_content1.setText(mList.get(position).getProduct().get(0)
					.getName());
			holder.good_price1.setText("￥"
					+ mList.get(position).getProduct().get(0).getPrice());
			
			// The discount badge is hidden when the string is exactly "0.0" or "0"; any other
			// value, such as "8.5", is shown as 8.5 followed by 折.
			if(! "0.0".equals(mList.get(position).getProduct().get(0)
					.getDiscount()) && ! "0".equals(mList.get(position).getProduct().get(0)
							.getDiscount())){
				holder.discount_pr1.setVisibility(View.VISIBLE);
				holder.discount_pr1.setText(mList.get(position).getProduct().get(0)
						.getDiscount()+"折");
			}else{
				holder.discount_pr1.setVisibility(View.GONE);
			}
			
			holder.dan_out1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tile one logs the brand_dp analytics event and passes a from marker plus the
					// product id; tile two passes only the id.
					MobclickAgent.onEvent(mContext, "brand_dp");
					Bundle mBundle = new Bundle();
					mBundle.putString("from", "brand_dp_");
					mBundle.putString("id", mList.get(position).getProduct().get(0)
							.getId());// 点击事件	品牌——单品推荐

					mContext.startActivity(new Intent(mContext,
							DanDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(mBundle));
				}
			});
			// 第二条
			if(mList.get(position).getProduct().size()>1){
				// The white background is set again here because the single-product branch gives
				// this same reusable view a gray one.
				holder.dan_out2.setVisibility(View.VISIBLE);
				 holder.dan_out2.setBackgroundColor(Color.WHITE);
			holder.mImageView2.setImageBitmap(null);
			ImageHelper.displayImage(mList.get(position).getProduct().get(1).getImage_url(), holder.mImageView2);
			
			holder.good_content2.setText(mList.get(position).getProduct().get(1)
					.getName());
			holder.good_price2.setText("￥"
					+ mList.get(position).getProduct().get(1).getPrice());
			
			if(! "0.0".equals(mList.get(position).getProduct().get(1)
					.getDiscount()) && ! "0".equals(mList.get(position).getProduct().get(1)
							.getDiscount())){
				holder.discount_pr2.setVisibility(View.VISIBLE);
				holder.discount_pr2.setText(mList.get(position).getProduct().get(1)
						.getDiscount()+"折");
			}else{
				holder.discount_pr2.setVisibility(View.GONE);
			}
			
			holder.dan_out2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					mBundle.putString("id", mList.get(position).getProduct()
							.get(1).getId());// 点击事件	品牌——单品推荐

					mContext.startActivity(new Intent(mContext,
							DanDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(mBundle));
				}
			});
			}else{
				// With only one product the second column is grayed and removed from layout,
				// leaving tile one in its left slot.
				holder.dan_out2.setBackgroundColor(Color.parseColor("#eeedf0"));
				holder.dan_out2.setVisibility(View.GONE);
			}
		}
		return conView;
	}

	/**
	 * Holds the row's subviews after the first findViewById pass so rebinding a recycled row skips
	 * the lookups.
	 */
	class ViewHolder {
		ReHeightImageView ac_image;
		RelativeLayout ac_out, outView1, outView2;
		ImageView mImageView1, mImageView2;
		TextView ac_text, good_content1, good_content2, good_price1,
				good_price2, discount_pr1, discount_pr2;
		LinearLayout all_product, dan_out1,dan_out2;
	}
}
