/*
 * Lists sub-tag names as selectable text items and highlights at most one of them, the index
 * stored in p.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.SecTagItemClass;

import java.util.List;

public class CheckTagAdapter extends BaseAdapter {

	List<SecTagItemClass> mClasses;
	LayoutInflater mInflater;
	/**
	 * Index of the highlighted item; -1 matches no position, so nothing is highlighted until
	 * modify is called.
	 */
	int p = -1;
	public CheckTagAdapter(Context mContext,
			List<SecTagItemClass> mClasses) {
		this.mClasses = mClasses;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mClasses == null ? 0 : mClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return mClasses == null ? null : mClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the new selection and invalidates the data set so the list rebuilds its rows and
	 * getView restyles them.
	 */
	public void modify(int p){
		this.p = p;
		this.notifyDataSetInvalidated();
	}
	
	@Override
	public View getView(final int position, View conver, ViewGroup parent) {
		ViewHolder holder = null;

		if (conver == null) {
			holder = new ViewHolder();
			conver = mInflater.inflate(R.layout.check_text, null);
			holder.mTextView = (TextView) conver
					.findViewById(R.id.check_tag_item);
			conver.setTag(holder);
		} else {
			holder = (ViewHolder) conver.getTag();
		}

		// Appending an empty string makes setText receive a String whatever the getter returns.
		holder.mTextView.setText(mClasses.get(position).getSub_tag_name()+ "");
		
		// Both branches set text color and background, so a reused view that was selected does not
		// carry the selected style to another row.
		if(p == position){
			holder.mTextView.setTextColor(Color.WHITE);
			holder.mTextView
			.setBackgroundResource(R.drawable.hongkuang);
		}else{

			holder.mTextView.setTextColor(Color.parseColor("#7F7F7F"));
			holder.mTextView
			.setBackgroundResource(R.drawable.baikuang);
		}

		return conver;
	}

	class ViewHolder {
		TextView mTextView;
	}
}
