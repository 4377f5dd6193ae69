/*
 * Shows each captured product as a tile with an image and a name, inflating item_capture_product
 * for new rows and reading mList directly for each position.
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

import com.pr.zpzk.R;
import com.pr.zpzk.modle.CaptureProductClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.List;

public class CaptureProductAdapter extends BaseAdapter {
	Context mContext;
	List<CaptureProductClass> mList;
	LayoutInflater mInflater;
	boolean flag;

	public CaptureProductAdapter(Context mContext,
			List<CaptureProductClass> mList) {
		this.mContext = mContext;
		this.mList = mList;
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

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (conView == null) {

			// New rows get a white background and an image area (screen width - 30) / 2 tall; on a
			// 720-pixel screen that is 345. These are set only at inflation, so recycled rows keep
			// them.
			conView = mInflater.inflate(R.layout.item_capture_product, null);
			conView.setBackgroundColor(Color.WHITE);
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.outView = (RelativeLayout) conView
					.findViewById(R.id.outView);
			holder.image = (ReHeightImageView) conView.findViewById(R.id.image);

			holder.outView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (ZpzkUtil
							.getScreenWidth(mContext) - 30) / 2));
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		// Only the image and name are rebound on each call, both read from mList.get(position), so
		// the list must hold an item at every position getCount reports.
		ImageHelper.displayImage(mList.get(position).getImg_url(), holder.image);

		holder.name.setText(mList.get(position).getName());

		return conView;
	}

	class ViewHolder {
		TextView name;
		ReHeightImageView image;
		RelativeLayout outView;
	}
}
