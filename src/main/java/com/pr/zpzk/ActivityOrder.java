/*
 * Loads the user's orders on a worker thread and shows them in a list on the UI thread. Only
 * orders that have a shop go into list, and list backs both the adapter and the row clicks. When
 * at least one order is kept, the placeholder orderbc is hidden, and tapping a row opens that
 * shop's order URL in WebViewActivity.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pr.zpzk.adpter.OrdersAdapter;
import com.pr.zpzk.modle.OrderClass;
import com.pr.zpzk.util.HttpFactory;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrder extends BaseActivity {

	private ListView ordersList;
	private ImageView orderbc;
	/**
	 * Row positions map straight to indexes in this list, because the adapter and openWebView both
	 * use it.
	 */
	List<OrderClass> list = new ArrayList<OrderClass>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);
		ordersList = (ListView) findViewById(R.id.ordersList);
		orderbc = (ImageView) findViewById(R.id.orderbc);
		getOrders();
		
	}
	private void getOrders() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network fetch runs off the main thread, and the result is handled inside
				// runOnUiThread.
				final List<OrderClass> mlist = HttpFactory.getInstance().getOrders(getApplicationContext());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mlist!=null){
							for (int i = 0; i < mlist.size(); i++) {
								// Orders with no shop are dropped, because openWebView reads
								// getShop(); e.g. 5 returned orders with 2 lacking a shop give 3
								// rows at positions 0 to 2.
								if(mlist.get(i).getShop()!=null){
									list.add(mlist.get(i));
								}
							}
							// With no usable orders the placeholder stays visible and no adapter
							// is set.
							if(list.size()!=0){
								orderbc.setVisibility(View.GONE);
								OrdersAdapter adapter = new OrdersAdapter(getApplicationContext(), list);
								ordersList.setAdapter(adapter);
								ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										ActivityOrder.this.openWebView(position);
									}
								});
							}
							
						}else{
							// A null result is treated as a lost connection and only a toast is
							// shown.
							toastMsg(mContext, "与服务器断开连接。请稍后重试");
						}
					}
				});
			}
		}).start();
		
	}
	public void openWebView(int position) {
		if (list == null) {
			ToastUtil.showToast(getParent(), "与服务器连接失败，稍后重试");

		} else {

			OrderClass orderClass = list
					.get(position);
			if (orderClass == null) {
				ToastUtil.showToast(getParent(), "与服务器连接失败，稍后重试");

			} else {
				// The order URL and the shop id are passed to the web view screen as extras.
				Intent i = new Intent(getApplicationContext(),
						WebViewActivity.class);
				Bundle bl = new Bundle();
				bl.putString("url", orderClass.getShop().getOrder_url());
				bl.putString("shop_id",orderClass.getShop().getId());
				i.putExtras(bl);
				startActivity(i);
			}
		}

	}
	public void back(View v){
		// The back button in the layout calls this and just closes the screen.
		finish();
	}
	
}
