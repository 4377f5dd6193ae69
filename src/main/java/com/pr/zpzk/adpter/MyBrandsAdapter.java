/*
 * Lists brands, each with a name, a count from getMonth_product_num, an image and up to three
 * tags. The rows use the usual ViewHolder recycling, so getView sets every tag view's visibility
 * explicitly each time. This stops a reused row from showing tags left over from another brand.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.MyBrands;
import com.pr.zpzk.util.ImageHelper;

import java.util.List;

public class MyBrandsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyBrands> mList;

	public MyBrandsAdapter(Context context, List<MyBrands> mlist) {
		this.mList = mlist;
		mInflater = LayoutInflater.from(context);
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

	class ViewHolder {
		TextView brand_name1, care_num, tag_name1, tag_name2, tag_name3;
		ImageView brand_image1;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.pinpai_item, null);
			holder.brand_name1 = (TextView) conView
					.findViewById(R.id.brand_name1);
			holder.care_num = (TextView) conView.findViewById(R.id.count);
			holder.brand_image1 = (ImageView) conView
					.findViewById(R.id.brand_image1);
			holder.tag_name1 = (TextView) conView.findViewById(R.id.tag_name1);
			holder.tag_name2 = (TextView) conView.findViewById(R.id.tag_name2);
			holder.tag_name3 = (TextView) conView.findViewById(R.id.tag_name3);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		// Appending "" turns the value into a String, so a numeric count is shown as text rather
		// than read by setText(int) as a resource id.
		holder.care_num.setText(mList.get(position).getMonth_product_num()+"");
		

		holder.brand_name1.setText(mList.get(position).getName());
		
		
		ImageHelper.displayImage(mList.get(position).getImage_url(),
				holder.brand_image1);
		
		
		// A null or empty tag list hides all three tag views.
		if (mList.get(position).getTag_value() == null
				|| mList.get(position).getTag_value().size() == 0) {
			holder.tag_name1.setVisibility(View.GONE);
			holder.tag_name2.setVisibility(View.GONE);
			holder.tag_name3.setVisibility(View.GONE);
		} else {
			// One tag shows only the first tag view.
			if (mList.get(position).getTag_value().size() == 1) {
				holder.tag_name2.setVisibility(View.GONE);
				holder.tag_name3.setVisibility(View.GONE);
				holder.tag_name1.setVisibility(View.VISIBLE);
				holder.tag_name1.setText(mList.get(position)
						.getTag_value().get(0));
			} else if (mList.get(position).getTag_value().size() == 2) {

				// Two tags show the first two tag views and hide the third.
				holder.tag_name2.setVisibility(View.VISIBLE);
				holder.tag_name3.setVisibility(View.GONE);
				holder.tag_name1.setVisibility(View.VISIBLE);
				holder.tag_name1.setText(mList.get(position)
						.getTag_value().get(0));
				holder.tag_name2.setText(mList.get(position)
						.getTag_value().get(1));
			} else {
				holder.tag_name2.setVisibility(View.VISIBLE);
				holder.tag_name3.setVisibility(View.VISIBLE);
				holder.tag_name1.setVisibility(View.VISIBLE);
				holder.tag_name1.setText(mList.get(position)
						.getTag_value().get(0));
				holder.tag_name2.setText(mList.get(position)
						.getTag_value().get(1));
				holder.tag_name3.setText(mList.get(position)
						.getTag_value().get(2));
			}
		}
		// The row is returned with every field rebound from mList.get(position).
		return conView;
	}

}
