/*
 * Lists SameClass entries as an image plus a price prefixed with "￥". Recycled rows reuse the
 * ViewHolder kept in their tag, and both the image and the price are set again on every call so a
 * reused row shows its current entry.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.SameClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.List;

public class SameAdapter extends BaseAdapter{

	List<SameClass> mList;
	LayoutInflater mInflater;
	Context mContext;
	
	public SameAdapter(Context context,List<SameClass> list){
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called for it.
		return mList == null?0:mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// The view lookups happen once per inflated row; later calls for the same row only
			// read the holder back from the tag.
			convertView = mInflater.inflate(R.layout.same_item, null);
			mHolder.shop_logo = (ReHeightImageView)convertView.findViewById(R.id.shop_logo);
			mHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		ImageHelper.displayImage(mList.get(position).getImage_url(), mHolder.shop_logo);
		mHolder.price.setText("￥"+mList.get(position).getPrice());
		return convertView;
	}
	
	class ViewHolder{
		TextView price;
		ReHeightImageView shop_logo;
	}
}
