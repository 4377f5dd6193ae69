/*
 * Lists an order's products followed by three summary rows: converted goods total, service fee and
 * overseas shipping. setMList builds these from the order's sum, service price and fare. Summary
 * rows carry count 0 and no product id. For them, getView leaves the quantity blank and prefixes
 * the amount with ￥. Product rows instead show "x" plus the count and "$" plus the price.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.modle.HaitaoOrderClass;

import java.util.ArrayList;
import java.util.List;

public class HaitaoOrderDetailAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<HaitaoDanClass> mList;

	public HaitaoOrderDetailAdapter(Context mContext, HaitaoOrderClass hOrder) {
		this.mContext = mContext;
		setMList(hOrder);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Rebuilds the list from a new ArrayList, so calling it again replaces the rows instead of
	 * appending. The three fixed rows always come after the products. Example: an order with two
	 * products gives five rows.
	 */
	public void setMList(HaitaoOrderClass hOrder) {
		mList = new ArrayList<HaitaoDanClass>();
		mList.addAll(hOrder.getProducts());

		// Summary rows appended after the products; they have no product id
		HaitaoDanClass daijin_fee = new HaitaoDanClass();
		daijin_fee.setName("折算后商品总价");
		daijin_fee.setCount(0);
		daijin_fee.setForeign_price(hOrder.getSum());
		HaitaoDanClass service_fee = new HaitaoDanClass();
		service_fee.setName("服务费");
		service_fee.setCount(0);
		service_fee.setForeign_price(hOrder.getService_price());
		HaitaoDanClass fare = new HaitaoDanClass();
		fare.setName("海淘运费");
		fare.setCount(0);
		fare.setForeign_price(hOrder.getFare());
		mList.add(daijin_fee);
		mList.add(service_fee);
		mList.add(fare);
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
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			holder = new ViewHolder();
			conView = mInflater.inflate(R.layout.haitao_order_detail_item, null);
			holder.name = (TextView) conView.findViewById(R.id.name);
			holder.count = (TextView) conView.findViewById(R.id.count);
			holder.price = (TextView) conView.findViewById(R.id.price);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		holder.name.setText(mList.get(position).getName());

		// A count of 0 marks a row with no quantity shown. That covers the summary rows, and also
		// any product whose count is 0.
		if (mList.get(position).getCount() != 0) {
			holder.count.setText("x" + mList.get(position).getCount());
		} else {
			holder.count.setText("");
		}

		// The currency is chosen by product id: rows that have an id show dollars, and rows
		// without one show yuan.
		if (mList.get(position).getProduct_id() != null) {
			holder.price.setText("$" + mList.get(position).getForeign_price());
		} else {
			holder.price.setText("￥" + mList.get(position).getForeign_price());
		}
		return conView;
	}

	class ViewHolder {
		TextView name;
		TextView count;
		TextView price;
	}
}
