/*
 * Lists the messages of one activity. onCreate reads the id and ptype extras, init fetches the
 * list off the UI thread behind a progress dialog, and repData binds it to the list view. A tapped
 * row is stored in LoginFactory.activityClass before ActivityDeatailActivity opens. Missing extras
 * or a null fetch both send the user to LoadingActivity and close this screen.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pr.zpzk.adpter.MainListAdapter;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.LoginFactory;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecive extends BaseActivity{
	
	ListView mListView;
	String id;
	String ptype;
	List<ActivityClass> mList = new ArrayList<ActivityClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_recive_activity);
		mListView = (ListView)findViewById(R.id.list_main);
		Bundle mBundle = getIntent().getExtras();
		// Without extras there is no activity id to load, so the app restarts through
		// LoadingActivity.
		if(mBundle == null){
			startActivity(new Intent(ActivityRecive.this, LoadingActivity.class));
			this.finish();
		}else{
			id = mBundle.getString("id");
			ptype = mBundle.getString("ptype");
			init();
		}
	}
	
	
	private void init(){
		mpDialog = DialogUtil.getProgressDialog(this, "正在加载。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds the request path from id and ptype and asks for the first page.
				mList = HttpFactory.getInstance().getActivityList(getApplicationContext(), 1, "message_info?activity_id="+id+"&ptype="+ptype);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissed and nulled before the result is checked, so the dialog closes
						// on both outcomes.
						if(mpDialog != null){
							mpDialog.dismiss();
							mpDialog = null;
						}
						if(mList == null){
							startActivity(new Intent(getApplicationContext(), LoadingActivity.class));
							finish();
						}else{
							repData();
						}
					}
				});
			}
		}).start();
	}
	
	private void repData(){
		// An empty list leaves the list view with no adapter and no click handler.
		if(mList != null&&mList.size() != 0){
			mListView.setAdapter(new MainListAdapter(getApplicationContext(), mList));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				    ActivityClass activityClass = mList.get(position);
					// The chosen item is handed over through a static field rather than through
					// the intent.
					LoginFactory.activityClass = activityClass;
					Intent intent = new Intent(getApplicationContext(),ActivityDeatailActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	
	public void to_back(View view){
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};
	
	
}
