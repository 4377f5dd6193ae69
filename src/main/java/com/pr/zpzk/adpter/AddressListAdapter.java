/*
 * Shows address entries as rows, with the default address drawn in a highlighted style. A row tap
 * either returns that address to the calling activity as its result, when the adapter was built in
 * select mode, or opens the address detail screen. The isOpening flag, shared by all rows, drops
 * taps that arrive while one is still being handled.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.AddressDetailActivity;
import com.pr.zpzk.R;
import com.pr.zpzk.modle.AddressClass;

import java.util.List;

public class AddressListAdapter extends BaseAdapter{
	Context mContext;
	List<AddressClass> mList;
	LayoutInflater mInflater;
	Activity mActivity;
	/**
	 * True when the host activity was opened to pick an address rather than to browse them.
	 */
	boolean isSelect;
	/**
	 * Set on the first tap and cleared when its delayed action runs; it is shared across rows, so
	 * a second tap on any row is ignored in between.
	 */
	boolean isOpening;
	public AddressListAdapter(Activity activity,boolean isSelect,Context mContext, List<AddressClass> mList) {
		super();
		this.mActivity=activity;
		this.isSelect=isSelect;
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater=LayoutInflater.from(mContext);
	}
	

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return mList==null?0:mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.address_item, null);
			holder.item=(RelativeLayout) convertView.findViewById(R.id.item);
			holder.default_icon=(ImageView) convertView.findViewById(R.id.default_icon);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		AddressClass address=mList.get(position);
		
		// Both branches set every color and the icon state, because a recycled row still carries
		// the styling of the address it last showed.
		if (address.getIs_default()) {
			holder.item.setBackgroundColor(mContext.getResources().getColor(R.color.origionColor));
			holder.default_icon.setVisibility(View.VISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.phone.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.address.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			holder.item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.default_icon.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.true_black));
			holder.phone.setTextColor(mContext.getResources().getColor(R.color.true_black));
			holder.address.setTextColor(mContext.getResources().getColor(R.color.true_black));
		}
		holder.name.setText(address.getReceiver());
		holder.phone.setText(address.getPhone());
		holder.address.setText(address.getAddress());
	// The listener is set again on every bind so it uses this call's position, not the one the
	// recycled row had before.
	holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: two taps 100 ms apart; the second finds isOpening true and returns, so
				// only one screen opens or one result is returned.
				if (isOpening) {
					return;
				}
				isOpening = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The action waits 300 ms on a worker thread and then runs on the UI
							// thread; if interrupted, it still goes ahead.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The flag is cleared before acting, so taps are accepted again
								// after the delay.
								isOpening = false;
								if (isSelect) {
									Intent intent=mActivity.getIntent();
									Bundle data=new Bundle();
									data.putSerializable("address", mList.get(position));
									intent.putExtras(data);
									// The caller's own intent, now holding the address, is sent
									// back as the result.
									mActivity.setResult(Activity.RESULT_OK, intent);
									mActivity.finish();
									
								}else {
								Intent intent=new Intent(mActivity, AddressDetailActivity.class);
								Bundle data=new Bundle();
								data.putSerializable("address", mList.get(position));
								intent.putExtras(data);
								mActivity.startActivity(intent);
								}
								
							}
						});
						
					}
				}).start();
			
				
			}
		});
		return convertView;
	}
	
	
	class ViewHolder {
		RelativeLayout item;
		ImageView default_icon;
		TextView name;
		TextView phone;
		TextView address;
		
	}

}
