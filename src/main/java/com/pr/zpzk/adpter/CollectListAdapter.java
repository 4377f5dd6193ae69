/*
 * Binds a list of CollectClass to rows showing a title and a URL. Rows are reused through a
 * ViewHolder kept in each view's tag. A null list counts as empty, so the adapter can be created
 * before data arrives.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.CollectClass;

import java.util.List;

/**
 * 我的收藏列表：每行显示收藏的标题和网址
 */
public class CollectListAdapter extends BaseAdapter {

	private List<CollectClass> mList;
	private LayoutInflater mInflater;

	public CollectListAdapter(Context context, List<CollectClass> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows get a holder in their tag and recycled rows take it back, so findViewById runs
		// only when a row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so a null list never reaches this
		// line.
		CollectClass collect = mList.get(position);
		holder.title.setText(collect.getTitle());
		holder.url.setText(collect.getUrl());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView url;
	}
}
