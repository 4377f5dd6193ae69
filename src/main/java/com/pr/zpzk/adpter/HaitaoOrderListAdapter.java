/*
 * Binds a list of orders to list rows, one row per order, showing the status, order time, the
 * first product's image and name with the product count, and the order total. Rows are recycled
 * through a ViewHolder kept in the view's tag, so child views are looked up only when a row is
 * first inflated.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.util.ImageHelper;

import java.util.List;

/**
 * Shows one row per order, using its first product for the picture and name. Every order needs at
 * least one product.
 */
public class HaitaoOrderListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HaitaoOrderClass> mList;

	public HaitaoOrderListAdapter(Context context, List<HaitaoOrderClass> list) {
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

	/**
	 * Builds or refills one order row; every field is set on each call so a recycled row never
	 * keeps values from the order it showed before.
	 */
	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		// A null conView means no recycled row is available, so a new one is inflated and its
		// holder stored as the tag; otherwise the holder stored at that earlier inflation is read
		// back.
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.haitao_order_item, null);
			holder.status = (TextView) conView.findViewById(R.id.status);
			holder.date = (TextView) conView.findViewById(R.id.date);

			holder.image = (ImageView) conView.findViewById(R.id.image);
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.total = (TextView) conView.findViewById(R.id.total);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		holder.status.setText(mList.get(position).getStatus());
		holder.date.setText(mList.get(position).getOrder_time());
		ImageHelper.displayImage(mList.get(position).getProducts().get(0)
				.getImg_url(), holder.image);
		// Combines the first product's name with the size of the product list, e.g. a first
		// product "Bag" in an order of 3 products shows "Bag等3种商品".
		holder.name.setText(mList.get(position).getProducts().get(0).getName()
				+ "等" + mList.get(position).getProducts().size() + "种商品");
		// The total is appended to the fixed price prefix by string concatenation, so it appears
		// exactly as getTotal returns it.
		holder.total.setText("总价：￥" + mList.get(position).getTotal());
		return conView;
	}

	class ViewHolder {
		ImageView image;
		TextView status, date, name, total;
	}
}
