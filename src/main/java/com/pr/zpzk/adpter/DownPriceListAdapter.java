/*
 * Binds price-drop product entries to down_price_item tiles with image, name, price and a label
 * for the drop amount. It follows the same structure as DanPinListAdapter: views are inflated once
 * and reused through a ViewHolder tag, and binding runs in a try block that reports any failure
 * with a short toast and still returns the row.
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

/**
 * 降价列表
 */
public class DownPriceListAdapter extends BaseAdapter {
	Context mContext;
	List<DanPinClass> mList;
	LayoutInflater mInflater;
	boolean flag;

	public DownPriceListAdapter(Context mContext, List<DanPinClass> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The flag, false unless this constructor is used, selects a fixed label text instead of the
	 * item's drop value.
	 */
	public DownPriceListAdapter(Context mContext, List<DanPinClass> mList,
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

			conView = mInflater.inflate(R.layout.down_price_item, null);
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

			// Tile image area is (screen width - 30) / 2 tall, set once at inflation; a
			// 720-pixel-wide screen gives 345.
			holder.outView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (ZpzkUtil.getScreenWidth(mContext) - 30)/2));
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		try {
			// Clearing the bitmap first keeps a reused row from showing the previous item's
			// picture until displayImage sets this one.
			holder.mImageView.setImageBitmap(null);
			ImageHelper.displayImage(mList.get(position).getImage_url(), holder.mImageView);

			holder.good_content.setText(mList.get(position).getName());
			holder.good_content.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.good_price.setText("￥" + mList.get(position).getPrice());

			// In the flag branch the label gets no background, origionColor text and a fixed
			// prefix only.
			if (flag) {
				holder.discount_pr.setBackground(null);
				holder.discount_pr.setTextColor(mContext.getResources().getColor(R.color.origionColor));
				holder.discount_pr.setText("降了：￥"
						+ "");

			} else {
				// Only a drop value of exactly "0" hides the label; any other string, such as
				// "20", is shown as is, with no suffix added.
				if(! "0".equals(mList.get(position).getDown_value())){
					holder.discount_pr.setVisibility(View.VISIBLE);
					holder.discount_pr.setText(mList.get(position).getDown_value());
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
