/*
 * Shows SecTagItemClass entries as an image above a centred label. Sizes and styles are applied
 * once, when a row is inflated; later calls reuse the holder from the tag and only set the image
 * URL and the tag name, so the sizes follow the screen width read at inflate time.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.SecTagItemClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.List;

public class SimpleTagAdapter extends BaseAdapter{

	List<SecTagItemClass> group_value;
	Context mContext;
	LayoutInflater mInflater;
	
	public SimpleTagAdapter(Context context, List<SecTagItemClass> list){
		mContext = context;
		group_value = list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return group_value == null?0:group_value.size();
	}

	@Override
	public Object getItem(int position) {
		return group_value == null?null:group_value.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.simple_text, null);
			holder.simple_img = (ImageView) convertView.findViewById(R.id.simple_img);
			// The image view is set visible here, whatever the layout file sets for it.
			holder.simple_img.setVisibility(View.VISIBLE);
			// Image height is (screen width - 10) / 4; a 720 px screen gives 710 / 4 = 177 px.
			holder.simple_img.setLayoutParams(new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.FILL_PARENT, (ZpzkUtil.getScreenWidth(mContext)-10) / 4));
			holder.simple_text = (TextView) convertView.findViewById(R.id.simple_text);
			
			// The label height is one tenth of the screen width, e.g. 72 px on a 720 px screen;
			// setTextSize(16) below is in scaled pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ZpzkUtil.getScreenWidth(mContext) / 10);
			holder.simple_text.setLayoutParams(params);
			holder.simple_text.setGravity(Gravity.CENTER);
			holder.simple_text.setTextColor(Color.GRAY);
			holder.simple_text.setBackgroundColor(Color.WHITE);
			holder.simple_text.setTextSize(16);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both the image and the name are set on every call, so a recycled row always shows the
		// entry for its current position.
		ImageHelper.displayImage(group_value.get(position).getImg_url(), holder.simple_img);
		holder.simple_text.setText(group_value.get(position).getSub_tag_name());
		return convertView;
	}
	
	class ViewHolder{
		ImageView simple_img;
		TextView simple_text;
	}

}
