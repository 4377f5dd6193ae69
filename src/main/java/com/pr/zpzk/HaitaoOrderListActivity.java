/*
 * Lists the user's haitao orders fetched from the server and lets unpaid ones be opened for
 * payment. onCreate reads the isPayDone flag and starts getData, which loads the orders on a
 * worker thread and binds them on the UI thread; the item listener reads the same mList. Leaving
 * through to_back returns to MainActivity when this screen was reached after a payment.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pr.zpzk.adpter.HaitaoOrderListAdapter;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.io.Serializable;
import java.util.List;

public class HaitaoOrderListActivity extends BaseActivity{

	private ListView listView;
	/**
	 * When true, leaving this screen also brings MainActivity forward instead of only closing this
	 * screen.
	 */
	private boolean isPayDone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haitao_order_list_activity);
		mContext = this;
		listView = (ListView) findViewById(R.id.list);
		isPayDone = getIntent().getBooleanExtra("isPayDone", false);
		 getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        		// Only orders whose status equals the unpaid label open PayActivity, with the
	        		// order passed as a Serializable under "order"; taps on other rows do nothing.
	        		if("未付款".equals(mList.get(position).getStatus())){
	        			Intent intent = new Intent(HaitaoOrderListActivity.this,PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order",  (Serializable) mList.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
	        		}
				}
	        });
	}
	
	
	/**
	 * Written by the worker thread in getData, then read on the UI thread by the posted Runnable
	 * and the click listener.
	 */
	private List<HaitaoOrderClass> mList;
	public void getData(){
		// Reuses an existing progress dialog; the UI-thread callback dismisses it and clears the
		// field, so the next call builds a new one.
		if(mpDialog == null)
	 		mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载中。。。");
		new Thread(new Runnable()
		{
			public void run()  
	        {  
				mList =	HttpFactory.getInstance().haitao_order_list(mContext);
				runOnUiThread(new Runnable() {  
		                public void run() {  
		                	if(mpDialog != null){
					    		mpDialog.dismiss();
					    		mpDialog = null;
					    	}
		                	// Null means the request failed and an empty list means no orders;
		                	// only a non-empty list gets an adapter, so rows exist only after
		                	// that.
		                	if(mList ==  null){
		                		toastMsg(mContext,"网络错误");
		                	}else if(mList.size() == 0){
		                		toastMsg(mContext,"亲，你还没有购买过海淘商品哦~");
	        				}else{
	        					listView.setAdapter(new HaitaoOrderListAdapter(mContext,mList));
	        				}
		                }  
		            });  
			}
		}).start();
	}
	
	public void to_back(View view){
		if(isPayDone){//支付成功后
			Intent intent = new Intent();
	        // CLEAR_TOP with NEW_TASK brings MainActivity forward and removes the activities above
	        // it in its task.
	        intent.setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through to_back, so the post-payment return to MainActivity
		// also applies here.
		to_back(null);
		super.onBackPressed();
	}
}
