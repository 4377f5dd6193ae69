/*
 * Offers a product filter screen: a discount seek bar, a price range bar, three highlight buttons
 * and an optional grid of sub-tags for a tag id. Starting values come from the launching intent's
 * extras. Each change to the discount, price, button or sub-tag calls init(), which fetches the
 * matching product count on a worker thread and shows it in the title. The newest request number
 * and the to_init flag decide whether a reply may update the title. to_commit returns from, to,
 * discount, url and name to the caller in the result intent.
 */
package com.pr.zpzk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.pr.zpzk.adpter.CheckTagAdapter;
import com.pr.zpzk.modle.CheckTotalClass;
import com.pr.zpzk.modle.SecTagItemClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.view.EableScrollGrid;

import java.util.List;

public class CheckActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, RangeBar.OnRangeBarChangeListener,View.OnClickListener {
	private SeekBar disoucnt_bar;
	private RangeBar rangebar1;
	/**
	 * The price bounds as strings from the range bar table: index 0 is "0", 1 to 7 are 50, 100,
	 * 150, 200, 300, 500 and 1000, and index 8 is "max".
	 */
	private String from = "50", to = "max";
	/**
	 * Holds 1 to 10; the seek bar progress is always this value minus one.
	 */
	private int dicount = 10;
	private TextView discount_text, check_title, text_2, all, shop_like,
			original;
	private EableScrollGrid mGrid;
	private ScrollView scroll;
	private CheckTagAdapter mAdapter;
	/**
	 * Either "&tag_id=<id>" or a sub-tag URL that starts with "list?"; init() removes "list?"
	 * before sending it.
	 */
	private String urlString = "";
	/**
	 * Range bar thumb indices, 0 to 8; the default covers the whole range.
	 */
	private int left = 0, right = 8;
	private String nameString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_activity);
		rangebar1 = (RangeBar) findViewById(R.id.rangebar1);
		rangebar1.setBarWeight(5);
		rangebar1.setConnectingLineWeight(5);
		rangebar1.setTickHeight(0);
		rangebar1.setConnectingLineColor(getResources().getColor(R.color.origionColor));
		check_title = (TextView) findViewById(R.id.check_title);
		mGrid = (EableScrollGrid) findViewById(R.id.goods_grid);
		text_2 = (TextView) findViewById(R.id.text_2);
		all = (TextView) findViewById(R.id.all);
		shop_like = (TextView) findViewById(R.id.shop_like);
		original = (TextView) findViewById(R.id.original);
		discount_text = (TextView) findViewById(R.id.discount_text);
		disoucnt_bar = (SeekBar) findViewById(R.id.disoucnt_bar);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// A non-empty name extra makes getGrid highlight the sub-tag with that name once the grid
		// loads.
		if (getIntent().getStringExtra("name") != null
				&& !getIntent().getStringExtra("name").equals(""))
			nameString = getIntent().getStringExtra("name");
		if (getIntent().getStringExtra("id") != null
				&& !getIntent().getStringExtra("id").equals("")) {
			// The grid still loads for this tag id even when a url extra below replaces urlString.
			urlString = "&tag_id=" + getIntent().getStringExtra("id");
			getGrid(getIntent().getStringExtra("id"));
		}
		if (getIntent().getStringExtra("url") != null
				&& !getIntent().getStringExtra("url").equals(""))
			urlString = getIntent().getStringExtra("url");
		// The default of 10 puts the seek bar at progress 9.
		dicount = getIntent().getIntExtra("discount", 10);
		discount_text.setText(dicount + "折以下：");
		disoucnt_bar.setProgress(dicount - 1);
		all.setTextColor(Color.WHITE);
		all.setBackgroundResource(R.drawable.hongkuang);
		original.setTextColor(Color.parseColor("#7F7F7F"));
		original.setBackgroundResource(R.drawable.baikuang);
		shop_like.setTextColor(Color.parseColor("#7F7F7F"));
		shop_like.setBackgroundResource(R.drawable.baikuang);
		// A known price moves the left thumb to its index, for example "200" to index 4; any other
		// value, including "0", becomes "0" and leaves the index at 0.
		if (getIntent().getStringExtra("from") != null) {
			from = getIntent().getStringExtra("from");
			if (from.equals("50")) {
				left = 1;
			} else if (from.equals("100")) {
				left = 2;
			} else if (from.equals("150")) {
				left = 3;
			} else if (from.equals("200")) {
				left = 4;
			} else if (from.equals("300")) {
				left = 5;
			} else if (from.equals("500")) {
				left = 6;
			} else if (from.equals("1000")) {
				left = 7;
			} else {
				from = "0";
			}
		}
		// Unknown values become "max" and leave the right index at 8.
		if (getIntent().getStringExtra("to") != null) {
			to = getIntent().getStringExtra("to");
			if (to.equals("50")) {
				right = 1;
			} else if (to.equals("100")) {
				right = 2;
			} else if (to.equals("150")) {
				right = 3;
			} else if (to.equals("200")) {
				right = 4;
			} else if (to.equals("300")) {
				right = 5;
			} else if (to.equals("500")) {
				right = 6;
			} else if (to.equals("1000")) {
				right = 7;
			} else {
				to = "max";
			}
		}
		rangebar1.setThumbIndices(left, right);
		// The listeners are added after setThumbIndices, so the setup above cannot start a count
		// request.
		disoucnt_bar.setOnSeekBarChangeListener(this);
		rangebar1.setOnRangeBarChangeListener(this);
		all.setOnClickListener(this);
		shop_like.setOnClickListener(this);
		original.setOnClickListener(this);

	}

	/**
	 * Refreshes the result count. The title is updated only if to_init is still false when the
	 * request returns and no later request has been made, and a null result leaves it unchanged.
	 */
	private void init() {
		to_init = false;
		// The number is taken on the UI thread, so when requests 3 and 4 are both running and 3
		// returns last, 3 != 4 and its reply is dropped.
		final int request = ++requests;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final CheckTotalClass total = HttpFactory.getInstance().getCheckTotalClass(
						getApplicationContext(), dicount + "", from, to,
						urlString.replace("list?", ""));
				if (!to_init)
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (total != null && request == requests)
								check_title.setText("筛选出共" + total.getSum()
										+ "条正品");
						}
					});
			}
		}).start();

	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		// Progress 4 shows "5折以下" and sets the discount to 5; this label drops the colon used in
		// onCreate.
		discount_text.setText((progress + 1) + "折以下");
		dicount = progress + 1;
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		// The count refreshes only when the drag ends, not on each progress step.
		to_init = true;
		init();
	}

	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
			int rightThumbIndex) {
		// The bar's own indices are read instead of the parameters; any left index above 7 maps to
		// "max".
		if (rangebar1.getLeftIndex() == 0) {
			from = "0";
		} else if (rangebar1.getLeftIndex() == 1) {
			from = "50";
		} else if (rangebar1.getLeftIndex() == 2) {
			from = "100";
		} else if (rangebar1.getLeftIndex() == 3) {
			from = "150";
		} else if (rangebar1.getLeftIndex() == 4) {
			from = "200";
		} else if (rangebar1.getLeftIndex() == 5) {
			from = "300";
		} else if (rangebar1.getLeftIndex() == 6) {
			from = "500";
		} else if (rangebar1.getLeftIndex() == 7) {
			from = "1000";
		} else {
			from = "max";
		}
		// A right index outside 0 to 8 leaves to unchanged.
		if (rangebar1.getRightIndex() == 1) {
			to = "50";
		} else if (rangebar1.getRightIndex() == 0) {
			to = "0";
		} else if (rangebar1.getRightIndex() == 2) {
			to = "100";
		} else if (rangebar1.getRightIndex() == 3) {
			to = "150";
		} else if (rangebar1.getRightIndex() == 4) {
			to = "200";
		} else if (rangebar1.getRightIndex() == 5) {
			to = "300";
		} else if (rangebar1.getRightIndex() == 6) {
			to = "500";
		} else if (rangebar1.getRightIndex() == 7) {
			to = "1000";
		} else if (rangebar1.getRightIndex() == 8) {
			to = "max";
		}
		// No count is fetched when both thumbs rest on the same index.
		if (leftThumbIndex != rightThumbIndex) {
			to_init = true;
			init();
		}

	}

	// 获取二级标签
	private void getGrid(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<SecTagItemClass> mClasses = HttpFactory
						.getInstance().getSecTagItemClasses(
								getApplicationContext(), id);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null or empty list leaves the label and grid as they are and adds no
						// click handling.
						if (mClasses != null && mClasses.size() != 0) {
							text_2.setVisibility(View.VISIBLE);
							mAdapter = new CheckTagAdapter(
									getApplicationContext(), mClasses);
							mGrid.setAdapter(mAdapter);
							// Only the first sub-tag whose name matches is highlighted and sets
							// urlString; no count is fetched here.
							if (nameString != null && !nameString.equals("")) {
								for (int x = 0; x < mClasses.size(); x++) {
									if (nameString.equals(mClasses.get(x)
											.getSub_tag_name())) {
										mAdapter.modify(x);
										// The URL is made to start with "list?":
										// "product_list?a=1" becomes "list?a=1", "a=1" becomes
										// "list?a=1", and any other URL with "?" stays as it is.
										if (mClasses.get(x).getUrl()
												.contains("product_list?")) {
											urlString = mClasses.get(x)
													.getUrl()
													.replace("product_list?",
															"list?");
										} else if (!mClasses.get(x).getUrl()
												.contains("?")) {
											urlString = "list?"
													+ mClasses.get(x).getUrl();
										} else {
											urlString = mClasses.get(x)
													.getUrl();
										}
										break;
									}

								}
							}
							// Scrolls back to the top after the grid is filled.
							scroll.smoothScrollTo(0, 0);
							mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									// A tap uses the same URL rules as the preselection above,
									// keeps the tapped name for the result and fetches a new
									// count.
									mAdapter.modify(position);
									if (mClasses.get(position).getUrl()
											.contains("product_list?")) {
										urlString = mClasses.get(position).getUrl()
												.replace("product_list?",
														"list?");
									} else if (!mClasses.get(position).getUrl()
											.contains("?")) {
										urlString = "list?"
												+ mClasses.get(position).getUrl();
									} else {
										urlString = mClasses.get(position).getUrl();
									}
									nameString = mClasses.get(position)
											.getSub_tag_name();
									to_init = true;
									init();

								}
							});
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The worker in init() only posts its result while this flag is false; callers set it to true
	 * just before calling init(), which clears it again.
	 */
	private boolean to_init;
	/**
	 * Counts the count requests made; only the latest one sets the title.
	 */
	private int requests;

	@Override
	public void onClick(View v) {
		// The three buttons only change which one is highlighted; the choice is kept in no field
		// and is not sent with the count request or the result.
		switch (v.getId()) {
		case R.id.original:
			original.setTextColor(Color.WHITE);
			original.setBackgroundResource(R.drawable.hongkuang);
			shop_like.setTextColor(Color.parseColor("#7F7F7F"));
			shop_like.setBackgroundResource(R.drawable.baikuang);
			all.setTextColor(Color.parseColor("#7F7F7F"));
			all.setBackgroundResource(R.drawable.baikuang);
			break;
		case R.id.shop_like:
			shop_like.setTextColor(Color.WHITE);
			shop_like.setBackgroundResource(R.drawable.hongkuang);
			original.setTextColor(Color.parseColor("#7F7F7F"));
			original.setBackgroundResource(R.drawable.baikuang);
			all.setTextColor(Color.parseColor("#7F7F7F"));
			all.setBackgroundResource(R.drawable.baikuang);
			break;
		case R.id.all:
			all.setTextColor(Color.WHITE);
			all.setBackgroundResource(R.drawable.hongkuang);
			original.setTextColor(Color.parseColor("#7F7F7F"));
			original.setBackgroundResource(R.drawable.baikuang);
			shop_like.setTextColor(Color.parseColor("#7F7F7F"));
			shop_like.setBackgroundResource(R.drawable.baikuang);
			break;

		}
		to_init = true;
		// The count is fetched after any click on these three, even one on the button that is
		// already highlighted.
		init();
	}

	public void to_back(View view) {
		this.finish();
	}

	public void to_commit(View view) {
		// Equal bounds, for example both "100", open a confirm dialog; confirming resets the range
		// to "0" through "max" and returns RESULT_OK, while cancelling keeps the screen open.
		if (from.equals(to)) {
			new AlertDialog.Builder(this)
					.setMessage("您还没有选择正确的价格区间，我们可能将为您筛选出所有价位O!")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							from="0";
							to="max";
							Intent intent=new Intent();
							intent.putExtra("from", from);
							intent.putExtra("to", to);
							intent.putExtra("discount", dicount);
							intent.putExtra("url", urlString);
							intent.putExtra("name", nameString);
							setResult(RESULT_OK, intent);
							finish();
						}
					}).setNegativeButton("取消", null).create().show();
		} else {
			// Unequal bounds return the same extras, but with RESULT_CANCELED.
			Intent intent=new Intent();
			intent.putExtra("from", from);
			intent.putExtra("to", to);
			intent.putExtra("discount", dicount);
			intent.putExtra("url", urlString);
			intent.putExtra("name", nameString);
			setResult(RESULT_CANCELED, intent);
			finish();
		}

	}

}
