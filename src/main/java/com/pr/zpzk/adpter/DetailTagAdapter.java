/*
 * Fills detai_tag_item views with tag names, one row per TagClass in mTags.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.TagClass;

import java.util.ArrayList;
import java.util.List;

public class DetailTagAdapter extends BaseAdapter {

	private List<TagClass> mTags = new ArrayList<TagClass>();
	private LayoutInflater mInflater;

	public DetailTagAdapter(Context mContext, List<TagClass> mTags) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mTags = mTags;
	}

	@Override
	public int getCount() {
		return mTags == null ? 0 : mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags == null ? null : mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {

		TextView mTextView = null;

		// The row's TextView itself is stored as the view tag, so a recycled row needs no lookup
		// and no holder class.
		if (conView == null) {
			conView = mInflater.inflate(R.layout.detai_tag_item, null);
			mTextView = (TextView) conView.findViewById(R.id.detail_tag_name);
			conView.setTag(mTextView);
		} else {
			mTextView = (TextView) conView.getTag();
		}

		// The name is set on every call, replacing whatever text the reused view showed for its
		// previous tag.
		mTextView.setText(mTags.get(position).getName());

		return conView;
	}

}
