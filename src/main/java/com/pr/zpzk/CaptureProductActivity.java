/*
 * Lists products in a pull-to-refresh grid, page by page. repData fetches the current page on a
 * worker thread and, on the UI thread, replaces the list for page 1 or appends to it for later
 * pages; initView then binds or refreshes the adapter. onScroll raises page and detaches itself
 * when the grid's end is visible, and the listener returns only when initView sees more than 6
 * items. Tapping an item sends it to CaptureDetailActivity.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pr.zpzk.adpter.CaptureProductAdapter;
import com.pr.zpzk.modle.CaptureProductClass;
import com.pr.zpzk.util.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class CaptureProductActivity extends BaseActivity implements OnScrollListener{

	TextView mTextView,jiazai;
	PullToRefreshGridView mPullToRefreshGridView;
	GridView mGridView;
	/**
	 * Next page to request, starting at 1; pull-down resets it and onScroll raises it.
	 */
	int page=1; 
	List<CaptureProductClass> mList=new ArrayList();
	CaptureProductAdapter mAdapter;
	/**
	 * Counts the requests made; only the result of the latest one is shown.
	 */
	int requests;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_capture_product);
		init();
		
	}
	

	
	void init(){
		jiazai=(TextView)findViewById(R.id.jiazai);
		mPullToRefreshGridView=(PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		mGridView=mPullToRefreshGridView.getRefreshableView();
		repData();
		mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page=1;
				// init looks up the views again, re-registers this listener and calls repData for
				// page 1.
				init();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
			}
		});
	}
	
	private void repData() {

		// The page is taken now, and a result that a later refresh or page has overtaken is dropped.
		final int request = ++requests, requestPage = page;
		new Thread(new Runnable() {

			@Override
			public void run() {

				final List<CaptureProductClass> list = HttpFactory.getInstance().getCaptureProducts(
						mContext, requestPage);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A number other than requests means a newer fetch has started, so this
						// result is dropped.
						if (request != requests)
							return;
		                jiazai.setVisibility(View.GONE);
						if (list == null) {
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
							jiazai.setVisibility(View.GONE);
						} else {
							if (list.size() == 0) {
								toastMsg(getApplicationContext(),"更多给力折扣小编正在编辑中，敬请期待");
								mPullToRefreshGridView.onRefreshComplete();
								mGridView.setOnScrollListener(null);
								jiazai.setVisibility(View.GONE);
							} else {
								
								// On page 1 the list object itself is swapped and mAdapter
								// cleared, so initView builds a new adapter over the new list
								// instead of notifying the old one.
								if(page==1){
									mList=list;
									mAdapter=null;
								}else{
									mList.addAll(list);
								}
								initView();
								mPullToRefreshGridView.onRefreshComplete();
							}
						}
					}
				});

			}
		}).start();
	}
	private void initView(){
		// A null adapter means page 1 was just loaded; later pages only notify, since mList is
		// still the object the adapter holds.
		if(mAdapter==null){
			mAdapter=new CaptureProductAdapter(mContext, mList);
			mGridView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		if(mList.size()>6){
			mGridView.setOnScrollListener(this);
		}
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Bundle bundle=new Bundle();
				// The product is passed as a Serializable extra, which CaptureDetailActivity reads
				// under the same key.
				bundle.putSerializable("captureProduct", mList.get(position));
				Intent intent=new Intent(mContext,CaptureDetailActivity.class).putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}



	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastIndex = firstVisibleItem + visibleItemCount;
		// Compares against the grid's own item count; e.g. 8 items with first 2 and 6 visible
		// gives 8, which loads the next page.
		if (lastIndex >= totalItemCount) {
			jiazai.setVisibility(View.VISIBLE);
			page += 1;
			mGridView.setOnScrollListener(null);
			repData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
