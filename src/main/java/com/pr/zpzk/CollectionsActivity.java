/*
 * Shows the user's saved collection entries in a list that is fetched off the main thread and
 * drawn on the UI thread. getCollections replaces mList with the server result. A null result
 * shows a toast and the background image, an empty result shows only the background, and anything
 * else goes to repData, which builds or refreshes the adapter and attaches the tap and long-press
 * handlers. A tap opens the entry in WebViewActivity. A confirmed long press sends a delete
 * request, and only on success removes the item from mList and runs repData again. After the first
 * build, repData only notifies the existing adapter, so the delete path changes mList in place
 * rather than reassigning it.
 */
package com.pr.zpzk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pr.zpzk.adpter.CollectListAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.CollectClass;
import com.pr.zpzk.util.HttpFactory;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的收藏
 */
public class CollectionsActivity extends BaseActivity {

	ListView mListView;
	CollectListAdapter mAdapter;
	ImageView backgroud;
	/**
	 * Replaced wholesale by getCollections with the server result, which can be null. The null
	 * checks in the handlers below rely on that.
	 */
	List<CollectClass> mList = new ArrayList<CollectClass>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collections);
		mContext = this;

		mListView = (ListView) findViewById(R.id.mlist);
		backgroud = (ImageView) findViewById(R.id.sc_bg);

		getCollections();
	}

	/**
	 * The request runs on a new thread, and every view change is posted back through
	 * runOnUiThread.
	 */
	public void getCollections() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigned on the worker thread and read by the UI runnable only after this call
				// returns.
				mList = HttpFactory.getInstance().getCollections(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null is treated as a failed request and gets a toast. An empty list is a
						// normal result and only shows the background.
						if (mList == null) {
							toastMsg(mContext, "无法连接到服务器，请重试");
							backgroud.setVisibility(View.VISIBLE);
						} else if (mList.size() == 0) {
							backgroud.setVisibility(View.VISIBLE);
						} else {
							repData();
						}
					}

				});
			}
		}).start();
	}

	/**
	 * Also covers the empty case because deleteCollection calls it after a removal. Deleting the
	 * only remaining entry leaves size 0, so the list is hidden and the background shown.
	 */
	private void repData() {
		if (mList.size() == 0) {
			backgroud.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			// The adapter is created once from mList. Later calls only notify it of changes.
			if (mAdapter == null) {
				mAdapter = new CollectListAdapter(mContext, mList);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

			// Both listeners are set again on every call, replacing the previous ones.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 进入网页
					openWebView(position);
				}
			});

			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					// The position indexes mList directly, since no header views are added to this
					// list.
					final CollectClass item = mList.get(position);

					// 删除？
					new AlertDialog.Builder(mContext)
							.setMessage("你真的要删除此收藏吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The item was captured when the long press happened;
											// an earlier delete may have moved its position.
											if (mList == null) {
												ToastUtil
														.showToast(
																CollectionsActivity.this
																		.getParent(),
																"与服务器断开连接");
											} else {
												deleteCollection(
														item,
														position);
											}
										}
									}).setNegativeButton("取消", null).create()
							.show();
					// Returning true consumes the long press, so the ordinary item click does not
					// also fire.
					return true;
				}

			});
		}

	}

	/**
	 * Passes the entry's url and shop id to WebViewActivity as the string extras "url" and
	 * "shop_id".
	 */
	public void openWebView(int position) {
		if (mList == null) {
			ToastUtil.showToast(getParent(), "与服务器断开连接，请稍后再试");
		} else {
			CollectClass collectClass = mList.get(position);
			Intent intent = new Intent(mContext, WebViewActivity.class);
			Bundle extras = new Bundle();
			extras.putString("url", collectClass.getUrl());
			extras.putString("shop_id", collectClass.getShopId());
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	public void deleteCollection(final CollectClass collectClass,
			final int position) {
		// Only the numeric id is sent to the server. The whole object is kept for removing it from
		// mList afterwards.
		final int id = collectClass.getId();
		// 删除
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseClass basemsg = HttpFactory.getInstance()
						.delCollection(mContext, id);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null reply means no response. A reply whose flag is false means the
						// server refused the delete, and mList is left unchanged.
						if (basemsg == null) {
							ToastUtil.showToast(mContext, "与服务器断开连接，删除失败");
						} else if (basemsg.getFlag()) {
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							// Removes the item only after the server reports success; repData
							// then shows the background if this was the last item.
							mList.remove(collectClass);
							repData();
						} else {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		}).start();
	}

	public void back(View view) {
		finish();
	}
}
