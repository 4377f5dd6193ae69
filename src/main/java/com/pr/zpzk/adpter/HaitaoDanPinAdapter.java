/*
 * Binds overseas-purchase items to rows showing name, description, a domestic price in yuan
 * labelled with the domestic shop, and a foreign price in dollars labelled with the foreign mall.
 * Tapping a row waits 300 ms on a background thread. It then opens HaitaoDanDetailActivity on the
 * UI thread, passing the item as a serializable extra under "haitao_danpin". The isOpening flag
 * drops further taps until that delay ends, so a quick double tap opens one detail screen.
 * add_to_cart opens ShoppingCartActivity.
 */
package com.pr.zpzk.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pr.zpzk.HaitaoDanDetailActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.ShoppingCartActivity;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.ImageHelper;

import java.util.List;

public class HaitaoDanPinAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<HaitaoDanClass> mList;
	Activity mActivity;
	/**
	 * Set on the first tap and cleared on the UI thread just before the detail activity starts.
	 * Every read and write happens on the UI thread.
	 */
	boolean isOpening;

	public HaitaoDanPinAdapter(Activity activity, Context context,
			List<HaitaoDanClass> list) {
		this.mActivity = activity;
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			conView = mInflater.inflate(R.layout.haitao_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.content = (TextView) conView.findViewById(R.id.content);
			holder.native_price = (TextView) conView
					.findViewById(R.id.native_price);
			holder.foreign_price = (TextView) conView
					.findViewById(R.id.foreign_price);
			holder.image = (ImageView) conView.findViewById(R.id.image);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		holder.content.setText(mList.get(position).getContent());
		// Example: shop "A" and price 99 produce "A（国内）：￥99".
		holder.native_price.setText(mList.get(position).getShop() + "（国内）：￥"
				+ mList.get(position).getPrice());
		holder.foreign_price.setText(mList.get(position).getForeign_mall()
				+ "：到手价$" + mList.get(position).getForeign_price());
		ImageHelper.displayImage(mList.get(position).getImg_url(), holder.image);
		conView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps that arrive while a previous open is still pending are ignored.
				if (isOpening) {
					return;
				}
				isOpening = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isOpening = false;
								Intent intent = new Intent(mActivity,
										HaitaoDanDetailActivity.class);
								Bundle bundle = new Bundle();
								// The item is passed whole, so HaitaoDanClass has to be
								// Serializable for this call to compile.
								bundle.putSerializable("haitao_danpin",
										mList.get(position));
								intent.putExtras(bundle);
								mActivity.startActivity(intent);
							}
						});
					}
				}).start();
			}
		});
		return conView;
	}

	/**
	 * Starts ShoppingCartActivity. The thread only posts straight back to the UI thread, so the
	 * activity is started there.
	 */
	public void add_to_cart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								ShoppingCartActivity.class);
						mActivity.startActivity(intent);
					}
				});
			}
		}).start();
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView native_price;
		TextView foreign_price;
		ImageView image;
	}

}
