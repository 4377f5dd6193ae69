/*
 * Lists the second-level tags under one parent id. onCreate needs an "id" extra and closes the
 * screen without it, and it sets the title from an optional "name" extra. init then fetches the
 * tags for that id on a background thread behind a progress dialog. Back on the UI thread it
 * dismisses the dialog and either shows a connection toast or binds the list.
 */
package com.pr.zpzk;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.adpter.SecTagAdapter;
import com.pr.zpzk.modle.SecTagClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class SecTagActivity extends BaseActivity {
	ListView sectag_list;
	List<SecTagClass> mList;
	TextView title;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_tag_activity);
		Bundle mBundle=getIntent().getExtras();
		// Returns right after finish, so no view lookup or fetch runs for a screen that is
		// closing.
		if(mBundle == null){
			finish();
			return;
		}
		if(mBundle.getString("id") == null){
			finish();
			return;
		}
		if(mBundle.getString("name") != null){
			title = (TextView) findViewById(R.id.title);
			title.setText(mBundle.getString("name"));
		}
		id=mBundle.getString("id");
		mList=new ArrayList<SecTagClass>();
		sectag_list=(ListView)findViewById(R.id.sectag_list);
		init();
	}

	private void init(){
		mpDialog = DialogUtil.getProgressDialog(SecTagActivity.this, "正在加载。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mList is replaced by the response, which is null on failure; addData runs only
				// when it is not null.
				mList=HttpFactory.getInstance().getSecTagClasses(getApplicationContext(),id);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mpDialog != null){
							mpDialog.dismiss();
							mpDialog = null;
						}
						if(mList==null){
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
						}else{
							addData();
						}
					}
				});
			}
		}).start();
	}

	private void addData(){
		sectag_list.setAdapter(new SecTagAdapter(getApplicationContext(), mList));
	}
	
	/**
	 * 返回
	 */
	public void back(View v){
		finish();
	}
}
