/*
 * Shows one activity's banner, name and time, then lists what belongs to it. onCreate takes the
 * activity id from the "id" extra first. If there is none, it falls back to the ActivityClass left
 * in LoginFactory.activityClass, and it closes at once if neither is set. getData runs on a worker
 * thread: it fetches the detail only when no object was handed over, records a click, and loads
 * either brands or the shop's other activities. repData then fills the views on the UI thread; at
 * most one of brands or mallActivities is filled per load.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.adpter.Home2ProductAdapter;
import com.pr.zpzk.adpter.MainListAdapter;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.BrandClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.LoginFactory;

import java.util.List;

/**
 * 活动详情：列表页把活动放在 LoginFactory.activityClass，推送只带活动 id（extras id）。
 * 商城活动列出该商城的其它活动，其余活动列出参加活动的品牌。
 */
public class ActivityDeatailActivity extends BaseActivity {

	ListView mListView;
	ImageView ac_image;
	TextView ac_name, ac_time;
	String id;
	ActivityClass activity;
	List<BrandClass> brands;
	List<ActivityClass> mallActivities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deatail);
		mContext = this;
		mListView = (ListView) findViewById(R.id.list);
		ac_image = (ImageView) findViewById(R.id.ac_image);
		ac_name = (TextView) findViewById(R.id.ac_name);
		ac_time = (TextView) findViewById(R.id.ac_time);
		Bundle extras = getIntent().getExtras();
		// An "id" extra wins even when LoginFactory.activityClass is also set, so a page opened
		// with an id always fetches the detail from the server.
		if (extras != null && extras.getString("id") != null) {
			id = extras.getString("id");
		} else if (LoginFactory.activityClass != null) {
			activity = LoginFactory.activityClass;
			id = activity.getId();
		} else {
			finish();
			return;
		}
		getData();
	}

	private void getData() {
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When the page was opened by id, only the id is known here, and the detail is
				// fetched on this worker thread.
				if (activity == null) {
					activity = HttpFactory.getInstance().getAcDetail(mContext,
							"activity_detail?id=" + id);
				}
				// A null detail skips both the click and the list requests; the UI step then shows
				// the error toast and closes the page.
				if (activity != null) {
					HttpFactory.getInstance().postActivityClick(mContext, id);
					// A null shop id means a plain activity, listed by its brands. Otherwise the
					// list shows the same shop's other activities, and the current id is sent
					// along with the shop id.
					if (activity.getShop_id() == null) {
						brands = HttpFactory.getInstance().getBrands(mContext, id);
					} else {
						mallActivities = HttpFactory.getInstance().getMallActivity(
								mContext, activity.getShop_id(), id);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						if (activity == null) {
							toastMsg(mContext, "网络错误，请重试");
							finish();
						} else {
							repData();
						}
					}
				});
			}
		}).start();
	}

	private void repData() {
		ImageHelper.displayImage(activity.getImage_url(), ac_image);
		ac_name.setText(activity.getName());
		ac_time.setText(activity.getTime_info());
		// If the list request returned null, neither branch runs and the list stays empty while
		// the header is still shown.
		if (brands != null) {
			mListView.setAdapter(new Home2ProductAdapter(mContext, brands, true));
		} else if (mallActivities != null) {
			mListView.setAdapter(new MainListAdapter(mContext, mallActivities));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens a new instance of this screen through the shared static field. No "id"
					// extra is put, so the new page uses the clicked item and skips the detail
					// fetch.
					LoginFactory.activityClass = mallActivities.get(position);
					startActivity(new Intent(mContext, ActivityDeatailActivity.class));
				}
			});
		}
	}

	public void back(View view) {
		finish();
	}
}
