/*
 * Supplies brand logo cells, each a single image loaded from the brand's image URL and sized to
 * about a sixth of the screen width. Without the flag, the final position shows a fixed "show all"
 * icon instead of a remote logo, so the caller's list needs a placeholder item at the end. Cells
 * are recycled through a holder kept in the view tag.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.List;

public class EasyBrandAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<EasyBrandClass> mBrandClasses;
	/**
	 * When true, every position shows its remote logo. When false, which is the default from the
	 * two-argument constructor, the last position shows the fixed icon.
	 */
	boolean flag = false;

	public EasyBrandAdapter(Context context,
			List<EasyBrandClass> mBrandClasses) {
		mInflater = LayoutInflater.from(context);
		this.mBrandClasses = mBrandClasses;
		this.mContext = context;
	}

	public EasyBrandAdapter(Context context,
			List<EasyBrandClass> mBrandClasses, boolean flag) {
		mInflater = LayoutInflater.from(context);
		this.mBrandClasses = mBrandClasses;
		this.flag = flag;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mBrandClasses == null ? 0 : mBrandClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrandClasses == null ? null : mBrandClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.simple_brand_list, null);
			holder.log = (ImageView) conView.findViewById(R.id.log);
			// Width example: on a 1080 px screen, (1080 + 20) / 6 = 183 px in integer division.
			// The height follows the image.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ZpzkUtil
					.getScreenWidth(mContext) + 20) / 6, RelativeLayout.LayoutParams.WRAP_CONTENT);
			holder.log.setLayoutParams(params);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		// Clears the bitmap of a recycled cell so the previous logo does not stay visible while
		// the new one loads.
		holder.log.setImageBitmap(null);
		// Without the flag, the last item is the "show all" entry
		if ((!flag) && (position == mBrandClasses.size() - 1)) {
			holder.log.setImageResource(R.drawable.to_all);
		} else {
			ImageHelper.displayImage(mBrandClasses.get(position).getImage_url(),
					holder.log);
		}
		return conView;
	}

	class ViewHolder {
		ImageView log;
	}

}
