/*
 * Shows a list of OrderClass records, one row each with the order time, the order number and a
 * price prefixed with "￥". Rows are recycled: new ones are inflated and their views cached in a
 * ViewHolder stored as the row's tag, and every call rewrites all three texts.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.constant.DbConstant;
import com.pr.zpzk.modle.OrderClass;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends BaseAdapter implements DbConstant{

	private List<OrderClass> mList = new ArrayList<OrderClass>(); 
	private LayoutInflater mInflater;
	Context mContext;
	
	public OrdersAdapter(Context context ,List<OrderClass> list){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list reference, so edits the caller makes to that list show up after
		// a notify.
		mList = list;
	}
	
	/**
	 * Swaps the list reference without notifying the view; a null list is accepted and gives zero
	 * rows in getCount.
	 */
	public void setAdapter(List<OrderClass> list){
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only for a newly inflated row; a recycled row brings its holder in
		// the tag, so each field set below must be written on every call to avoid showing another
		// order's data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.orders, null);
			holder.order_date = (TextView)convertView.findViewById(R.id.orderTime);
			holder.order_no = (TextView)convertView.findViewById(R.id.orderNum);
			holder.price = (TextView)convertView.findViewById(R.id.totalprice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		OrderClass mOrder = mList.get(position);
		holder.order_date.setText(mOrder.getOrder_time());
		holder.order_no.setText(mOrder.getOrder_no());
		holder.price.setText("￥"+mOrder.getPrice());
		
		return convertView;
	}

	
	class ViewHolder{
		public TextView order_date;
		public TextView order_no;
		public TextView price;
	}
	
}
