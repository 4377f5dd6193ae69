/*
 * Binds groups of second-level tags: each row shows a group name and a grid of that group's
 * sub-tags through SimpleTagAdapter. Tapping a sub-tag opens DanPinsActivity with that tag's name
 * and url. Rows are recycled through a ViewHolder, but the grid adapter and click listener are
 * replaced on every bind so they match the row's current group.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.DanPinsActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.SecTagClass;
import com.pr.zpzk.view.EableScrollGrid;

import java.util.List;

/**
 * 二级分类：每行一个分组标题和它的子标签网格，点子标签打开单品列表
 */
public class SecTagAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<SecTagClass> mList;

	public SecTagAdapter(Context context, List<SecTagClass> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_productmenu_list_right_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.activity_productmenu_list_right_item_text);
			holder.grid = (EableScrollGrid) convertView.findViewById(R.id.activity_productmenu_list_right_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getGroup_name());
		// A new adapter on each bind stops a recycled row from showing the tags of its previous
		// group.
		holder.grid.setAdapter(new SimpleTagAdapter(mContext, mList.get(position).getGroup_value()));
		// Set again on each bind, which replaces the listener left from the row's earlier group.
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				Bundle mBundle = new Bundle();
				mBundle.putString("name", mList.get(position).getGroup_value().get(position2).getSub_tag_name());
				mBundle.putString("url", mList.get(position).getGroup_value().get(position2).getUrl());
				// 上下文可能是 Application，所以在新任务中打开
				mContext.startActivity(new Intent(mContext, DanPinsActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView title;
		EableScrollGrid grid;
	}
}
