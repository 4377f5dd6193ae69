/*
 * Renders search results as rows with an image, a title, a "￥" price and an optional coloured shop
 * line. Rows are recycled through a ViewHolder kept in the tag: the image area height is set once
 * when a row is inflated, and the data for each position is written on every call.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.SearchModeClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	List<SearchModeClass> mList;
	LayoutInflater mInflater;
	Context mContext;
	
	public SearchAdapter(Context context, List<SearchModeClass> list) {
		
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		
	}
	
	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder created here is replaced by the tagged one when the row is recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_detail, null);
			holder.good_content = (TextView) convertView.findViewById(R.id.good_content);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.outView = (RelativeLayout) convertView.findViewById(R.id.outView);
			holder.mImageView = (ReHeightImageView) convertView.findViewById(R.id.mImageView);
			
			// The image area height is (screen width - 15) / 2 with integer division; a 720 px
			// screen gives 705 / 2 = 352 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (ZpzkUtil.getScreenWidth(mContext) - 15) / 2);
			holder.outView.setLayoutParams(params);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Drops the bitmap left over from this row's previous position before loading the new
		// image.
		holder.mImageView.setImageBitmap(null);
		ImageHelper.displayImage(mList.get(position).getImage_url(), holder.mImageView);
		holder.good_content.setText(mList.get(position).getTitle());
		holder.good_price.setText("￥"+mList.get(position).getPrice());
		// The shop line is written only when a shop name is present, and cleared otherwise.
		if(mList.get(position).getS_name() != null){
			// The prefix "来自：" is three characters long, so the span from index 3 to the end
			// colours only the shop name; a name "ABC" gives length 6 and a span from 3 to 6.
			SpannableString ss = new SpannableString("来自："+mList.get(position).getS_name());
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e11a57")), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.shop_name.setText(ss);
		}else{
			holder.shop_name.setText("");
		}
		
		return convertView;
	}

	
	class  ViewHolder{
		
		RelativeLayout outView;
		ReHeightImageView mImageView;
		TextView good_content;
		TextView good_price;
		TextView shop_name;
	}
}
