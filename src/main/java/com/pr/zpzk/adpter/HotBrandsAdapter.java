/*
 * Shows brands two to a row. The constructor splits the list by index: even indexes go to
 * mBrandClasses1 and odd indexes go to mBrandClasses2, so row n shows brand 2n on the left and
 * brand 2n+1 on the right. getCount rounds half the total upward. Tapping either cell opens
 * ActivityBrand with that brand's id and note, and logs the "brand_click2" analytics event. For
 * example, 5 brands give left lists of 3 and right lists of 2, so there are 3 rows and the last
 * row has no right cell.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pr.zpzk.ActivityBrand;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotBrandsAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext;
	List<EasyBrandClass> mBrandClasses;
	/**
	 * Left-column brands, taken from the even indexes of the source list.
	 */
	List<EasyBrandClass> mBrandClasses1 = new ArrayList<EasyBrandClass>();
	/**
	 * Right-column brands, taken from the odd indexes; it is one shorter than mBrandClasses1 when
	 * the total is odd.
	 */
	List<EasyBrandClass> mBrandClasses2 = new ArrayList<EasyBrandClass>();

	public HotBrandsAdapter(Context context, List<EasyBrandClass> mBrands) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mBrandClasses = mBrands;
		// The split happens once here, so later changes to mBrands do not reach the two column
		// lists.
		for (int i = 0; i < mBrands.size(); i++) {
			if (i % 2 == 0) {
				mBrandClasses1.add(mBrands.get(i));
			} else {
				mBrandClasses2.add(mBrands.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		// Works out ceil(size / 2): 4 brands give 2 rows and 5 brands give 3 rows.
		return mBrandClasses == null ? 0 : mBrandClasses.size() % 2 == 0 ? mBrandClasses
				.size() / 2
				: mBrandClasses.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return mBrandClasses == null ? null : mBrandClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView mImageView_1, mImageView_2;
		TextView brand_dec1_1, brand_dec2_1, brand_dec1_2, brand_dec2_2;
		LinearLayout layou_01, layou_02;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only when there is nothing to recycle.
		// Otherwise the holder stored in the tag is reused.
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.hot_brand, null);
			holder.mImageView_1 = (ImageView) conView
					.findViewById(R.id.mImageView_1);
			holder.mImageView_2 = (ImageView) conView
					.findViewById(R.id.mImageView_2);

			holder.brand_dec1_1 = (TextView) conView
					.findViewById(R.id.brand_dec1_1);
			holder.brand_dec1_2 = (TextView) conView
					.findViewById(R.id.brand_dec1_2);

			holder.brand_dec2_1 = (TextView) conView
					.findViewById(R.id.brand_dec2_1);
			holder.brand_dec2_2 = (TextView) conView
					.findViewById(R.id.brand_dec2_2);

			holder.layou_01 = (LinearLayout) conView
					.findViewById(R.id.layou_01);
			holder.layou_02 = (LinearLayout) conView
					.findViewById(R.id.layou_02);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(ZpzkUtil.getScreenWidth(mContext) - 2) / 2 * 20 / 19);
			holder.mImageView_1.setLayoutParams(params);
			holder.mImageView_2.setLayoutParams(params);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		// Clears the recycled bitmap so an old brand image is not shown while the new one loads.
		holder.mImageView_1.setImageBitmap(null);

		final EasyBrandClass mClass1 = mBrandClasses1.get(position);
		if (mClass1 == null) {
			conView = null;
		} else {
			if (mClass1.getOline() != null)
				holder.brand_dec1_1.setText(mClass1.getNote() + "");
			if (mClass1.getTline() != null)
				holder.brand_dec2_1.setText(mClass1.getTline() + "");
			ImageHelper
					.displayImage(mClass1.getPic_path(), holder.mImageView_1);
			// The listener is set again on every bind, so it always captures the brand now shown
			// in this row.
			holder.layou_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClass1.getId() != null) {
						if (mClass1.getNote() != null) {
							to_brand_activity(mClass1.getId(), mClass1.getNote());
							MobclickAgent.onEvent(mContext, "brand_click2");
						}
					}
				}
			});
			// This matches only the last row when the brand count is odd. For 5 brands, row 2
			// equals mBrandClasses2.size() of 2, so the right cell is hidden.
			if (position == mBrandClasses2.size()) {
				holder.layou_02.setVisibility(View.GONE);
			} else {
				// a recycled row may still have the second item hidden
				holder.layou_02.setVisibility(View.VISIBLE);
				holder.mImageView_2.setImageBitmap(null);

				final EasyBrandClass mClass2 = mBrandClasses2.get(position);
				if (mClass2 == null) {
					conView = null;
				} else {
					if (mClass2.getOline() != null)
						holder.brand_dec1_2.setText(mClass2.getNote() + "");
					if (mClass2.getTline() != null)
						holder.brand_dec2_2.setText(mClass2.getTline() + "");
					ImageHelper.displayImage(mClass2.getPic_path(),
							holder.mImageView_2);
					holder.layou_02.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mClass2.getId() != null) {
								if (mClass2.getNote() != null) {
									to_brand_activity(mClass2.getId(),
											mClass2.getNote());
									MobclickAgent.onEvent(mContext,
											"brand_click2");
								}
							}
						}
					});
				}
			}

		}

		return conView;
	}

	/**
	 * Passes the brand id and name as the "brand_id" and "name" string extras.
	 */
	private void to_brand_activity(String brand_id, String name) {
		Bundle mBundle = new Bundle();
		mBundle.putString("brand_id", brand_id);
		mBundle.putString("name", name);
		Intent mIntent = new Intent(mContext, ActivityBrand.class);
		// NEW_TASK is needed when mContext is not an Activity, because Android refuses to start an
		// activity from such a context without it.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtras(mBundle);
		mContext.startActivity(mIntent);
	}
}
