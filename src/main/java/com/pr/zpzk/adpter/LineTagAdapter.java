/*
 * Renders filter names as a strip of equal tabs, each one fifth of the screen wide. modefyStatus
 * records the chosen index and calls notifyDataSetChanged, which redraws the strip. getView then
 * gives that tab the highlight color and a visible bottom bar. All other tabs get gray text and a
 * hidden bar.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.FiltersClass;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.List;

public class LineTagAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<FiltersClass> mList;
	/**
	 * The starting value of -1 matches no position, so no tab is highlighted until modefyStatus is
	 * called.
	 */
	int selectedPosition = -1;// 选中的位置

	public LineTagAdapter(Context mContext, List<FiltersClass> mList) {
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

	class ViewHolder {
		TextView mTextView;
		FrameLayout bottom_line;
	}

	/**
	 * 用于修改状态并刷新界面
	 */
	public void modefyStatus(int position) {
		// modefy some status
		this.selectedPosition = position;
		// refresh list
		this.notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// A fresh view is inflated on every call and conView is never used, so no state carries
		// over from recycled views.
		ViewHolder holder = new ViewHolder();
		View view;
		view = mInflater.inflate(R.layout.line_tag, null);
		holder.mTextView = (TextView) view.findViewById(R.id.simple_text);
		holder.bottom_line = (FrameLayout) view.findViewById(R.id.bottom_line);
		// A fifth of the screen width lets five tabs fit across; for example, a 1080px screen
		// gives 216px tabs.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext) / 5, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The underline is 5px high and pinned to the bottom of the tab.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext) / 5, 5);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.mTextView.setLayoutParams(params);
		holder.bottom_line.setLayoutParams(params2);
		holder.mTextView.setText(mList.get(position).getName() + "");
		
		holder.mTextView.setTextColor(mContext.getResources().getColor(
				R.color.text_gray));
      // Every tab starts unselected, and only the matching position is then switched to the
      // highlight style.
      holder.bottom_line.setVisibility(View.GONE);
		if (selectedPosition == position) {
			holder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.origionColor));
			holder.bottom_line.setVisibility(View.VISIBLE);

		}
		return view;
	}

}
