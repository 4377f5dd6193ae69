/*
 * Shows the products attached to a pushed message. It reads "id" and "ptype" from the extras set
 * when a notification is opened. It loads a DanPinClass list from the message_info query on a
 * worker thread behind a progress dialog, then fills the grid. Tapping an item opens
 * DanDetailActivity with that item's id. Missing extras or a null list send the user to
 * LoadingActivity instead.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.List;

public class ProductRecive extends BaseActivity {

	GridView recive_product;
	TextView title_text;
	List<DanPinClass> mList;
	String id;
	String ptype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_recive_product);
		recive_product=(GridView) this.findViewById(R.id.recive_product);
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText("正品折扣");
		Bundle mBundle=this.getIntent().getExtras();
		// Opened without extras, there is nothing to query, so the app restarts from
		// LoadingActivity.
		if(mBundle==null){
			 this.startActivity(new Intent(this, LoadingActivity.class));
			 this.finish();
		}else{
			id = mBundle.getString("id");
			ptype = mBundle.getString("ptype");
			init();
		}
	}
	
	private void init(){
		mpDialog = DialogUtil.getProgressDialog(this,"正在加载。。。");
		new Thread(new Runnable(){

			@Override
			public void run() {
				mList = HttpFactory.getInstance().getDanPinClasses(
						getApplicationContext(), 1,"message_info?activity_id=" + id + "&ptype=" + ptype);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// The dialog is dismissed and nulled before the result is handled, so it
						// never outlives the load.
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if (mList == null) {
							startActivity(new Intent(getApplicationContext(),
									LoadingActivity.class));
							finish();
						} else {
							repData();
						}
					}
				});
			}
		}).start();
	}
	
	public void repData(){
		// An empty list leaves the grid with no adapter and no click handler.
		if (mList != null && mList.size() != 0) {
			recive_product
					.setAdapter(new DanPinListAdapter(getApplicationContext(),
							mList));
			recive_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Bundle mBundle = new Bundle();
					// position indexes mList, the same list given to the adapter, so the item
					// tapped and the id sent match.
					mBundle.putString("id", mList.get(position).getId());
					Intent intent = new Intent(getApplicationContext(),
							DanDetailActivity.class).putExtras(mBundle);
					startActivity(intent);
				}
			});
		}
	}
	
	public void to_back(View view) {
		finish();
	}
}
