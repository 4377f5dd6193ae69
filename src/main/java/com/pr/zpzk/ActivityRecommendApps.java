/*
 * Lists the apps the server recommends and opens each one's URL with a view intent. getApps loads
 * the list into mList on a worker thread. It then posts to the UI thread, which either shows a
 * connection-error toast or installs AppsAdapter and the click listener. Both of those read mList,
 * so they are only created once the list is non-null.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.modle.AppClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;

import java.util.List;

/**
 * 推荐APP：列出服务器推荐的应用，点击后打开其下载地址
 */
public class ActivityRecommendApps extends BaseActivity {

	ListView mListView;
	List<AppClass> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_apps);
		mContext = this;
		mListView = (ListView) findViewById(R.id.list);
		getApps();
	}

	private void getApps() {
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigned on the worker thread and read only inside the callback posted below,
				// after the assignment.
				mList = HttpFactory.getInstance().getRecommendApps(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						// On failure the list gets no adapter and the dialog is closed, so the
						// user must reopen the page to retry.
						if (mList == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
						} else {
							mListView.setAdapter(new AppsAdapter());
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// The item's URL is parsed as is, and ACTION_VIEW lets the
									// system choose an app to open it.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse(mList.get(position).getUrl())));
								}
							});
						}
					}
				});
			}
		}).start();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 每行借用海淘单品的行布局：图标、名称、简介
	 */
	class AppsAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are refilled in full below, so no view holder is kept; each bind looks
			// up the three views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.haitao_item, null);
			}
			AppClass app = mList.get(position);
			ImageHelper.displayImage(app.getIcon(),
					(ImageView) convertView.findViewById(R.id.image));
			((TextView) convertView.findViewById(R.id.name)).setText(app.getName());
			((TextView) convertView.findViewById(R.id.content)).setText(app
					.getDescription());
			return convertView;
		}
	}
}
