/*
 * Shows keyword search results as a paged, sortable product grid and keeps a recent-search
 * history. Every load goes through initGrid, whether it comes from the first open, a search, a
 * sort tap, a pull-down or scrolling to the end. initGrid fetches one page on a background thread
 * and applies it on the UI thread, where page 1 replaces the list and later pages append to it.
 * The scroll listener that asks for the next page is detached before each page load and reattached
 * only after a successful load. Eight history slots are read from preferences on start and written
 * back on search and on back, and tapping an item opens it through TaeSDK.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.util.HttpFactory;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 搜索结果页面
 *
 */
public class SearchResultActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private GridView mGridView;
	private PullToRefreshGridView mPullToRefreshGridView;
	private EditText searchText;	//关键字搜索框
	private ImageView searchButton;	//关键字搜索按钮
	private ImageView backButton;	//返回按钮
	private DanPinListAdapter danPinListAdapter;
	private TextView jiazai;
	private TextView default_sort ,price_asc ,volume_desc ,credit_desc;
	private ColorStateList color1,color2;
	/**
	 * Empty means no sort has been chosen; a sort button replaces it with its own key, which
	 * initGrid passes to HttpFactory.
	 */
	private String sort_type="";//默认不排序
	private SharedPreferences mySharedPreferences;
	/**
	 * Eight history slots with index 0 the newest, stored under the keys "0" to "7"; missing
	 * entries read back as empty strings.
	 */
	private String[] lateStrings=new String[8];
	/**
	 * Kept trimmed by textWatcher, so it follows the box text even before search is tapped.
	 */
	private String searchString="";
	private InputMethodManager imm;
	/**
	 * 1-based page number; search, sort and pull-down reset it to 1, and onScroll raises it.
	 */
	private int page=1;
	private List<DanPinClass> danPinList=new ArrayList<DanPinClass>();
	/**
	 * Counts the requests made; only the result of the latest one is shown.
	 */
	private int requests;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result_activity);
		mContext = this;
		color1=this.getResources().getColorStateList(R.color.origionColor);
		color2=this.getResources().getColorStateList(R.color.text_gray);
		mySharedPreferences=getSharedPreferences("lateStrings", MODE_PRIVATE);
		getLateStringsData();
		searchButton=(ImageView)findViewById(R.id.search_button);
		searchButton.setOnClickListener(search);
		backButton=(ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(back);
		searchText=(EditText)findViewById(R.id.search_text);
		searchText.addTextChangedListener(textWatcher);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
		jiazai=(TextView)findViewById(R.id.jiazai);
		jiazai.setVisibility(View.GONE);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		danPinListAdapter=new DanPinListAdapter(this, danPinList);
		mPullToRefreshGridView.setAdapter(danPinListAdapter);
		Bundle mBundle=getIntent().getExtras();	
		// The launching intent must carry extras with "searchString"; setting it into the box
		// fires textWatcher, which stores the trimmed text back into searchString.
		searchString=mBundle.getString("searchString");
		searchText.setText(searchString);
		//下拉刷新
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts from the first page. Paging stops until the reload lands, so the
				// emptied grid does not ask for a next page.
				page=1;
				danPinList.clear();
				danPinListAdapter.notifyDataSetChanged();
				mGridView.setOnScrollListener(null);
				initGrid();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {}
		});
		//每个GridView的点击事件
		mPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both failure cases show the same network-error toast instead of opening an item.
				if(danPinList == null || danPinList.size() == 0){
					toastMsg(mContext, "网络异常，请稍后重试");
				}else if(danPinList.get(position) ==null){
					toastMsg(mContext, "网络异常，请稍后重试");
				}else{
					goToBuy(danPinList.get(position).getItem_id());
				}
			}
		});
		// The first load runs with an empty sort_type; initSort only wires the buttons and loads
		// nothing itself.
		initGrid();
		initSort();
	}
	
	
	/**
	 * Each sort button highlights itself with color1, greys the other three with color2, restarts
	 * at page 1 and reloads. The list is not cleared here but in initGrid's UI callback when page
	 * is 1. Three of the four buttons also log an analytics event.
	 */
	public void initSort(){
	    default_sort=(TextView)findViewById(R.id.default_sort);
	    price_asc=(TextView)findViewById(R.id.price_asc);
	    volume_desc=(TextView)findViewById(R.id.volume_desc);
	    credit_desc=(TextView)findViewById(R.id.credit_desc);
	    
	    default_sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                default_sort.setTextColor(color1);
                price_asc.setTextColor(color2);
                volume_desc.setTextColor(color2);
                credit_desc.setTextColor(color2);
                page=1;
                sort_type="default";
				initGrid();
				mGridView.scrollBy(0, 0);
			}
		});
	    price_asc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "px_discout");
                default_sort.setTextColor(color2);
                price_asc.setTextColor(color1);
                volume_desc.setTextColor(color2);
                credit_desc.setTextColor(color2);
                page=1;
                sort_type="price_asc";
				initGrid();
				mGridView.scrollBy(0, 0);
			}
		});
	    volume_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "px_sales");
                default_sort.setTextColor(color2);
                price_asc.setTextColor(color2);
                volume_desc.setTextColor(color1);
                credit_desc.setTextColor(color2);
                page=1;
                sort_type="volume_desc";
				initGrid();
				mGridView.scrollBy(0, 0);
			}
		});
	    credit_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "px_new");
                default_sort.setTextColor(color2);
                price_asc.setTextColor(color2);
                volume_desc.setTextColor(color2);
                credit_desc.setTextColor(color1);
                page=1;
                sort_type="credit_desc";
				initGrid();
				mGridView.scrollBy(0, 0);
			}
		});
	}
	
	private void initGrid(){
		// searchString, page and sort_type are taken when initGrid is called, and a result that a
		// later request has overtaken is dropped.
		final int request=++requests, requestPage=page;
		final String keyword=searchString, requestSort=sort_type;
		new Thread(new Runnable() {
			// Replaced by the network result, which may be null on failure; the UI runnable reads
			// it once the fetch returns.
			List<DanPinClass> results=new ArrayList<DanPinClass>();
			@Override
			public void run() {
				// Spaces are sent as "zpzk", so "red shoe" goes out as "redzpzkshoe".
				String searchStr = keyword.replaceAll(" ", "zpzk");
				results=HttpFactory.getInstance().getTmallSearchResult(mContext, searchStr,requestPage,requestSort);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: two quick sort taps raise requests to 1 and then 2; when
						// request 1's result arrives, requests is 2, so it returns here and only
						// request 2 updates the grid.
						if(request!=requests){
							return;
						}
						// The list is cleared here on the UI thread, and the adapter is told at
						// once, so the grid never reads past the list.
						if(page==1){
							danPinList.clear();
							danPinListAdapter.notifyDataSetChanged();
						}
						// Null and empty results both end the refresh spinner and turn paging off,
						// so scrolling asks for no more pages until a later successful load
						// reattaches the listener.
						if(results==null){
							jiazai.setVisibility(View.GONE);
							toastMsg(getApplicationContext(), "与服务器失去连接，请稍后重试");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
						}else if(results.size()==0){
							jiazai.setVisibility(View.GONE);
							toastMsg(getApplicationContext(), "更多给力正品小编正在编辑中，敬请期待");
							mPullToRefreshGridView.onRefreshComplete();
							mGridView.setOnScrollListener(null);
						}else{
							danPinList.addAll(results);
							Log.d("关闭输入法", "==========================================================================");
							// The keyboard is hidden only when results arrived, so it stays up
							// after a failed or empty search.
							imm = (InputMethodManager)getSystemService (
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							Log.d("danpinsize", danPinList.size()+"");
							mPullToRefreshGridView.onRefreshComplete();
							// Paging is reattached only when the list holds more than six items,
							// so a short result does not by itself turn paging on.
							if(danPinList.size()>6){
								mGridView.setOnScrollListener(SearchResultActivity.this);
							}
							// Page 1 gets a fresh adapter set on the grid; later pages hide the
							// loading label and refresh the existing adapter in place.
							if(page==1){
								danPinListAdapter=new DanPinListAdapter(SearchResultActivity.this, danPinList);
								mPullToRefreshGridView.setAdapter(danPinListAdapter);
							}else {
								jiazai.setVisibility(View.GONE);
								danPinListAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}).start();
	}

	//获取历史搜索
	private void getLateStringsData(){
		for(int i=0;i<lateStrings.length;i++){
			lateStrings[i]=mySharedPreferences.getString(""+i, "");
		}
	}
	//保存历史搜索
	private void setLateStringsData(){
		// Writes all eight slots, empty ones included, and commits synchronously, so the stored
		// history matches the array exactly.
		SharedPreferences.Editor editor=mySharedPreferences.edit();
		for(int i=0;i<lateStrings.length;i++){
			editor.putString(""+i, lateStrings[i]);
		}
		editor.commit();
	}
	//返回
	private View.OnClickListener back=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLateStringsData();
			finish();
		}
	};
	//搜索
	private View.OnClickListener search=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// History and loading run only for non-blank text; blank input clears the box and
			// shows a toast without loading.
			if (!"".equals(searchString.trim())) {
				page=1;
				boolean inHistory=false;
				// A match moves to the front: with history [a, b, c, ...], searching "c" shifts a
				// and b down one slot and gives [c, a, b, ...].
				for(int i=0;i<lateStrings.length;i++){
					if(lateStrings[i].equals(searchString)){
						inHistory=true;
						for(int j=i;j>0;j--){
							lateStrings[j]=lateStrings[j-1];
						}
						lateStrings[0]=searchString;
						setLateStringsData();
					}
				}
				// A new term pushes every entry down one slot, drops the one in slot 7 and takes
				// slot 0.
				if(!inHistory){							
					for(int i=lateStrings.length-1;i>0;i--){
						lateStrings[i]=lateStrings[i-1];
					}
					lateStrings[0]=searchString;
					setLateStringsData();
				}
				//友盟统计
				MobclickAgent.onEvent(mContext, "search_click");
				initGrid();
			}else{
				searchText.setText("");
				searchString="";
				Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	};


	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the box rather than s and trims it, so "  shoe " is stored as "shoe".
			searchString=searchText.getText().toString().trim();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last visible cell reaches the end of the list. With 10 items, first
		// visible 4 and 6 visible, 4 + 6 >= 10 loads the next page. Detaching the listener stops
		// further scroll events from raising page again before that page arrives.
		if(firstVisibleItem+visibleItemCount>=danPinList.size()){
			jiazai.setVisibility(View.VISIBLE);
			page++;
			Log.d("dev_user",page+"");
			mGridView.setOnScrollListener(null);
			initGrid();
		}
	}

	/**
	 * 跳转到购买页面
	 */
	public void goToBuy(String tmall_id){
		// A null id does nothing; otherwise the SDK opens the item detail for that id and reports
		// the trade outcome through the callback below.
		if(tmall_id!=null){
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
			TaeSDK.showItemDetailByOpenItemId(this, new TradeProcessCallback(){
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(int code, String msg) {
					// Only the order-query exception code gets the confirmation-failed toast; any
					// other failure code is shown as a cancelled trade.
					if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
						Toast.makeText(mContext, "确认交易订单失败", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "交易取消", Toast.LENGTH_SHORT).show();
					}
				}
			}, taeWebViewUiSettings, tmall_id, 1, null);
		}
	}
}
