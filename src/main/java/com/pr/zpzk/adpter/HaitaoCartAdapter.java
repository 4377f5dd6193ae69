/*
 * Renders shopping-cart rows for overseas-purchase items, each showing name, price line, image,
 * quantity and a checked or unchecked box. Tapping minus, plus or the box starts a background
 * thread that sends the matching cart request with the item's cart id. The result is posted back
 * to the activity's UI thread. There a null response shows a network-error toast, and any other
 * response makes ShoppingCartActivity reload its data. This adapter does not modify its own list,
 * so a row changes only after that reload supplies new data.
 */
package com.pr.zpzk.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.zpzk.R;
import com.pr.zpzk.ShoppingCartActivity;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;

import java.util.List;

public class HaitaoCartAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<HaitaoDanClass> mList;
	Activity mActivity;
	/**
	 * Label placed before every row's foreign price text, followed by "：到手价" and the price.
	 */
	String foreign_shop;

	/**
	 * The activity is cast to ShoppingCartActivity after each successful request to call getData.
	 * It is also used to post results to the UI thread, so it must be that activity type.
	 */
	public HaitaoCartAdapter(Activity mActivity, Context context,
			List<HaitaoDanClass> mList, String foreign_shop) {
		this.mActivity = mActivity;
		this.mContext = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
		this.foreign_shop = foreign_shop;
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
			conView = mInflater.inflate(R.layout.haitao_cart_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.foreign_price = (TextView) conView
					.findViewById(R.id.foreign_price);
			holder.image = (ImageView) conView.findViewById(R.id.image);
			holder.check = (ImageView) conView.findViewById(R.id.check);
			holder.count = (TextView) conView.findViewById(R.id.count);
			holder.count_down = (TextView) conView.findViewById(R.id.count_down);
			holder.count_up = (TextView) conView.findViewById(R.id.count_up);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		holder.foreign_price.setText(foreign_shop + "：到手价"
				+ mList.get(position).getForeign_price());
		ImageHelper.displayImage(mList.get(position).getImg_url(), holder.image);
		holder.count.setText(mList.get(position).getCount() + "");
		// Listeners are reattached on every bind. This makes a recycled row act on its current
		// position, not the position it was first created for.
		holder.count_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reduce_num(position);
			}
		});
		holder.count_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_num(position);
			}
		});
		// The tag on the check image mirrors the item's status, so the image and tag always agree
		// for the bound item.
		if (mList.get(position).getStatus()) {
			holder.check.setImageResource(R.drawable.cart_checked);
			holder.check.setTag(true);
		} else {
			holder.check.setImageResource(R.drawable.cart_check);
			holder.check.setTag(false);
		}
		// Copies the holder into a final local so the anonymous listener can capture it.
		final ViewHolder checkHolder = holder;
		holder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update_cart_status(position, checkHolder);
			}
		});
		return conView;
	}

	/**
	 * Toggles the item's checked status on the server. The request runs on a worker thread, and
	 * the outcome is handed to the UI thread because the toast and the activity reload run there.
	 */
	public void update_cart_status(final int position,
			final ViewHolder viewHolder) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println(mList.get(position).getCart_id());
				// The cart id is read from the list when the thread runs, not when the tap
				// happened.
				final BaseClass base = HttpFactory.getInstance()
						.update_cart_status(mContext,
								mList.get(position).getCart_id());
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (base == null) {
							Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT)
									.show();
						} else {
							((ShoppingCartActivity) mActivity).getData();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Decrements the item's quantity on the server, with the same worker-thread, toast-or-reload
	 * flow as update_cart_status.
	 */
	private void reduce_num(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BaseClass base = HttpFactory.getInstance()
						.reduce_number(mContext,
								mList.get(position).getCart_id());
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (base == null) {
							Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT)
									.show();
						} else {
							((ShoppingCartActivity) mActivity).getData();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Increments the item's quantity on the server through add_number, with the same worker-thread
	 * and reload flow.
	 */
	private void add_num(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BaseClass base = HttpFactory.getInstance()
						.add_number(mContext, mList.get(position).getCart_id());
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (base == null) {
							Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT)
									.show();
						} else {
							((ShoppingCartActivity) mActivity).getData();
						}
					}
				});
			}
		}).start();
	}

	class ViewHolder {
		TextView name;
		TextView native_price;
		TextView foreign_price;
		ImageView image;
		ImageView check;
		private TextView count;
		private TextView count_down;
		private TextView count_up;
	}

}
