/*
 * Loads the user's brands once, on a background thread, and shows them in a list. A failed request
 * and an empty result both show the brand background instead. Tapping a brand with products opens
 * ActivityBrand with its id and name. A brand with zero products only shows a toast.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.adpter.MyBrandsAdapter;
import com.pr.zpzk.modle.MyBrands;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class MyBrandsActivity extends BaseActivity {
	TextView mine_title;
	ListView mListView;
	ImageView sc_bg;

	List<MyBrands> myBrands;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collections);
		mine_title = (TextView) findViewById(R.id.mine_title);
		mine_title.setText("我的品牌");

		sc_bg = (ImageView) findViewById(R.id.sc_bg);
		// The collections layout is shared, so this brand-specific background image is set in
		// code.
		sc_bg.setImageResource(R.drawable.brand_bg);

		mListView = (ListView) findViewById(R.id.mlist);

		myBrands = new ArrayList<MyBrands>();

		init();
	}

	private void init() {
		mpDialog = DialogUtil.getProgressDialog(this, "正在加载。。。");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The result overwrites myBrands and is null when the request failed; the UI block
				// reads it after the thread hands over.
				myBrands = HttpFactory.getInstance().getMyBrands(
						getApplicationContext());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// A failure gets a toast plus the same background as an empty result, so
						// the user can tell the two apart only by the toast.
						if (myBrands == null) {
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							sc_bg.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							if (myBrands.size() == 0) {
								sc_bg.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								repData();
							}

						}
					}
				});
			}
		}).start();
	}

	/**
	 * The adapter and the click handler both read myBrands, so a tapped position maps straight to
	 * the brand in that list.
	 */
	private void repData() {
		mListView.setAdapter(new MyBrandsAdapter(getApplicationContext(),
				myBrands));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (myBrands == null) {
					finish();
				} else {
					// A product count of 0 blocks navigation, since the brand page would have
					// nothing to list.
					if (myBrands.get(position).getProduct_num() == 0) {
						toastMsg(getApplicationContext(), "暂无该品牌相关信息，请查看其他品牌");
					} else {
						Bundle mBundle = new Bundle();
						// ActivityBrand receives the extras "brand_id" and "name".
						mBundle.putString("brand_id", myBrands.get(position)
								.getBrand_id());
						mBundle.putString("name",myBrands.get(position).getName());
						startActivity(new Intent(getApplicationContext(),
								ActivityBrand.class).putExtras(mBundle));
					}

				}
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
