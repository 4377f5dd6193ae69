/*
 * Shows hot brands one per row: a banner image as wide as the screen at a 640:292 aspect ratio,
 * the brand's note as the name line and a discount label. Child views are cached in a ViewHolder
 * kept as the row's tag and created only when a row is inflated.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.BrandClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.List;

public class HomeHotBrandsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<BrandClass> mList;

	public HomeHotBrandsAdapter(Context context, List<BrandClass> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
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
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.home_hot_brand_item, null);
			holder.image = (ImageView) conView.findViewById(R.id.image);
			 // The banner height is width * 292 / 640 in integer arithmetic, multiplied before
			 // dividing; e.g. a 720-pixel screen gives 210240 / 640 = 328.
			 holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
			 ZpzkUtil.getScreenWidth(mContext), ZpzkUtil.getScreenWidth(mContext) * 292 / 640));
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.discount = (TextView) conView.findViewById(R.id.discount);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		holder.name.setText(mList.get(position).getNote());
		// The discount value is followed by the fixed suffix "折起".
		holder.discount.setText(mList.get(position).getDiscount() + "折起");
		ImageHelper.displayImage(mList.get(position).getImg_url(), holder.image);
		return conView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, discount;
	}
}
