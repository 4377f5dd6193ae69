/*
 * Binds product entries to dan_item tiles showing image, name, price and a label whose content
 * depends on the flag chosen at construction. Views are inflated once and reused through a
 * ViewHolder tag. All per-item binding runs in one try block, so a failure on any field shows a
 * short toast and returns the row with only the fields set before the failure.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.List;

public class DanPinListAdapter extends BaseAdapter {
	Context mContext;
	List<DanPinClass> mList;
	LayoutInflater mInflater;
	boolean flag;

	public DanPinListAdapter(Context mContext, List<DanPinClass> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * With the two-argument constructor flag stays false; true switches the label to a fixed
	 * price-drop text.
	 */
	public DanPinListAdapter(Context mContext, List<DanPinClass> mList,
			boolean flag) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
		this.flag = flag;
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

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (conView == null) {

			conView = mInflater.inflate(R.layout.dan_item, null);
			conView.setBackgroundColor(Color.WHITE);
			holder.good_content = (TextView) conView
					.findViewById(R.id.good_content);
			holder.good_price = (TextView) conView.findViewById(R.id.good_price);
			holder.discount_pr = (TextView) conView
					.findViewById(R.id.discount_pr);

			holder.outView = (RelativeLayout) conView
					.findViewById(R.id.outView);
			holder.mImageView = (ReHeightImageView) conView
					.findViewById(R.id.mImageView);

			// Image area height is (screen width - 30) / 2, fixed at inflation; a 1080-pixel
			// screen gives 525.
			holder.outView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (ZpzkUtil.getScreenWidth(mContext) - 30)/2));
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		try {
			// Clearing the bitmap first keeps a reused row from showing the prior item's picture
			// until displayImage replaces it.
			holder.mImageView.setImageBitmap(null);
			ImageHelper.displayImage(mList.get(position).getImage_url(), holder.mImageView);

			holder.good_content.setText(mList.get(position).getName());
			holder.good_content.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.good_price.setText("￥" + mList.get(position).getPrice());

			// With flag set, the label loses its background and takes origionColor text with a
			// fixed prefix instead of the item's discount.
			if (flag) {
				holder.discount_pr.setBackground(null);
				holder.discount_pr.setTextColor(mContext.getResources().getColor(R.color.origionColor));
				holder.discount_pr.setText("降了：￥"
						+ "");
			} else {
				// Discounts of exactly "0.0" or "0" hide the label; a value like "9" shows as 9
				// followed by 折.
				if(! "0.0".equals(mList.get(position).getDiscount()) && ! "0".equals(mList.get(position).getDiscount())){
					holder.discount_pr.setVisibility(View.VISIBLE);
					holder.discount_pr.setText(mList.get(position).getDiscount() + "折");
				}else{
					holder.discount_pr.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

			Toast.makeText(mContext, "加载数据出错，请重试", Toast.LENGTH_SHORT)
					.show();

		}
		return conView;
	}

	class ViewHolder {
		TextView good_content, good_price, discount_pr;
		ReHeightImageView mImageView;
		RelativeLayout outView;
	}

}
