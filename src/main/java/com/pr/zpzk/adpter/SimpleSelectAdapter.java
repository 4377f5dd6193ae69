/*
 * Lists strings with one selected position highlighted: modefyStatus stores an index in p and
 * redraws, and getView gives that row the origionColor text colour while every other row is white.
 * Row 0 is highlighted until modefyStatus is called.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;

import java.util.List;

public class SimpleSelectAdapter extends BaseAdapter{

	Context mContext;
	LayoutInflater mInflater;
	List<String> mList;
	/**
	 * Index of the highlighted row; a value outside 0 to count - 1 leaves every row white.
	 */
	int p = 0;
	
	public SimpleSelectAdapter(Context context, List<String> list){
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		
		return mList == null? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mList == null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public void modefyStatus(int p){
		this.p = p;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.line_tag, null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.simple_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Appending "" turns a null entry into the text "null" instead of passing null to setText.
		holder.mTextView.setText(mList.get(position)+"");
		// The colour is reset to white before the check, so a recycled row that was highlighted
		// before does not keep the highlight.
		holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
		if(p == position){
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.origionColor));
		}
		return convertView;
	}

	
	
	class ViewHolder{
		TextView mTextView;
	}
}
