/*
 * Shows a two-pane product category browser. A background fetch of all categories fills a left
 * list of category names, and the right list shows the tag groups of the selected category, each
 * group drawn as a grid of sub-tags with images. Tapping a left row stores its index in flag,
 * moves the highlight and rebuilds the right adapter. Tapping a grid cell opens DanPinsActivity
 * with that sub-tag's name and url. Typed text is mirrored into searchString for the search
 * button, and two back presses within two seconds clear the image caches and end the process.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.Product_all;
import com.pr.zpzk.modle.group_keyClass;
import com.pr.zpzk.modle.sub_tag_groupClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.EableScrollGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 产品分类列表页面
 */
public class ActivityProductMenu extends BaseActivity {
	private ListView listview_left;
	private ListView listview_right;
	private ImageView searchButton;
	private EditText searchText;
	private TextWatcher textWatcher;//EditText的监听器
	private InputMethodManager imm;
	/**
	 * Row currently drawn as selected: the left adapter sets it to row 0 when it first builds that
	 * row, and the click listener moves it to each tapped row.
	 */
	private View selView;
	/**
	 * Replaced wholesale by the fetch result in json_init; the right-hand adapters index into it
	 * with flag.
	 */
	private List<Product_all> mProduct_all = new ArrayList<Product_all>();
	public List<sub_tag_groupClass> listright2 = new ArrayList<sub_tag_groupClass>();
	/**
	 * Kept in step with the search box by textWatcher, so the search button reads this string
	 * rather than the EditText.
	 */
	private String searchString = "";
	private Context mContext = this;
	/**
	 * Index of the selected category in mProduct_all. It is 0 until a left row is tapped, which
	 * matches the row the left adapter highlights first.
	 */
	private int flag = 0;
	/**
	 * True during the two-second window after a first back press; a second press while it is set
	 * exits.
	 */
	boolean isexit;
	/**
	 * Held so that a pending reset timer can be cancelled before a new one is scheduled.
	 */
	Timer mytimer2;

    {
        // Built in an instance initializer so the watcher exists before btn_init attaches it; only
        // onTextChanged does any work.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box rather than the change, so searchString holds the full
                // current text.
                searchString = searchText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The fetch starts before the layout is set, but its result handler is posted to the UI
		// thread and runs only after onCreate returns, by which time btn_init has found
		// searchText.
		json_init();
		setContentView(R.layout.activity_productmenu);
		btn_init();
	}
	public void json_init(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network request runs off the UI thread; a null result is treated as a lost
				// connection.
				mProduct_all = HttpFactory.getInstance().getProductClass(ActivityProductMenu.this.getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mProduct_all == null){
							// On failure only a toast is shown and the lists stay empty; nothing
							// here retries the fetch.
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
						}else{
							listview_init();
							// Hides any keyboard raised over the search box once the lists are
							// shown.
							imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(searchText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Each left-row tap replaces the right adapter with a new one built for the tapped index, so
	 * the right list is rebuilt rather than updated.
	 */
	public  void listView_listener(){
		listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					TextView tv = (TextView)view.findViewById(R.id.activityproduct_menu_list_left_text);
					flag = position;
					// Resets the previously selected row to black text on white before the new row
					// is highlighted.
					if(selView!=null){
						((TextView)selView.findViewById(R.id.activityproduct_menu_list_left_text)).setTextColor(Color.BLACK);
						selView.setBackgroundColor(Color.WHITE);
					}
					tv.setTextColor(getResources().getColor(R.color.origionColor));
					// setBackground exists only from API 16 (JELLY_BEAN), so older devices fall
					// back to setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lefttagbg));
					} else {
						view.setBackground(getResources().getDrawable(R.drawable.lefttagbg));
					}
					selView = view;
					// flag was set above, so the new adapter reads the groups of the tapped
					// category.
					listview_right.setAdapter(new listrightAdapter(mContext,mProduct_all,flag));
				}catch(Exception e){
					Toast.makeText(mContext, "加载出错", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 * Runs on the UI thread once mProduct_all holds the fetched categories.
	 */
	public void listview_init(){
		listview_left = (ListView)findViewById(R.id.activity_productmenu_listview_left);
		listview_right = (ListView)findViewById(R.id.activity_productmenu_listview_right);
		//生成左边的ListView
		listview_left.setAdapter(new TextAdapter(this,mProduct_all));
		// The right list starts on category 0, so it is built only when there is a category.
		if(!mProduct_all.isEmpty())
			listview_right.setAdapter(new listrightAdapter(this, mProduct_all, flag));
		// Listener is attached only after both adapters exist, because a tap rebuilds the right
		// list from mProduct_all.
		listView_listener();
	}
	private void btn_init(){
		searchButton = (ImageView)findViewById(R.id.activity_productm_search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty keyword is rejected, so whitespace-only text is still
				// searched.
				if(!"".equals(searchString)){
					// The keyword goes to SearchResultActivity under the extra key searchString.
					startActivity(new Intent(ActivityProductMenu.this,SearchResultActivity.class).putExtra("searchString", searchString));
				}else{
					Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		searchText = (EditText)findViewById(R.id.activity_productm_search_text);
		searchText.addTextChangedListener(textWatcher);
	}
	/**
	 * 适配器，实现左边listView的功能
	 *
	 */
	private class TextAdapter extends BaseAdapter {
		private Context mContext;
    	private List<Product_all> list_left = new ArrayList<Product_all>();
		/**
		 * One view is cached per position and convertView is never reused, so a row keeps the
		 * highlight set by the click listener when it scrolls away and back.
		 */
		private Map<Integer, View> items = new HashMap<Integer, View>();
		/**
		 * Copies the entries into its own list, so later reassignment of mProduct_all does not
		 * change the rows.
		 */
		public TextAdapter(Context context, List<Product_all> list) {
			System.out.println("textAdapter-------init!!!!!!!!!!");
			for(int i = 0;i<list.size();i++){
				list_left.add(list.get(i));
			}
			mContext = context;
		}

        //获得项数
		public int getCount() {
			return list_left == null ? 0 : list_left.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

        //得到项的视图
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A cached row is returned as is, keeping whatever colors the click listener last gave
			// it.
			if (items.get(position) != null) {
				view = items.get(position);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activityproduct_menu_list_left_item, null);
				TextView mTextView = (TextView) view.findViewById(R.id.activityproduct_menu_list_left_text);
				view.setTag(mTextView);
				// Row 0 is styled as selected when first built and stored in selView, matching
				// flag's starting value of 0 and the right list built for category 0.
				if (position == 0) {
					mTextView.setTextColor(getResources().getColor(R.color.origionColor));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lefttagbg));
					} else {
						view.setBackground(getResources().getDrawable(R.drawable.lefttagbg));
					}
					selView = view;
				}
				mTextView.setText(list_left.get(position).getname());
				items.put(position, view);
			}
			return view;
		}
	}
	/**
	 * 右边list的适配器
	 *
	 */
	private class listrightAdapter extends BaseAdapter{
		private Context mContext;
		private List<sub_tag_groupClass> listright2 = new ArrayList<sub_tag_groupClass>();
		
    	
		/**
		 * Copies the tag groups of category index into listright2; with three groups, rows 0 to 2
		 * show them in order.
		 */
		public listrightAdapter(Context context,List<Product_all> listright,int index){
			System.out.println("listrightAdapter-------init!!!!!!!");
			
	    	for(int i = 0;i<listright.get(index).getsub_tag_groupClass_count();i++){
	    		listright2.add(listright.get(index).getsub_tag_groupClass(i));
	    	}
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return listright2.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemText2 holder;
			// Holder pattern: a recycled row keeps its title and grid views in its tag, so only
			// the text and the grid adapter are reset.
			if (convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_productmenu_list_right_item, null);
				holder = new ItemText2();
				holder.titletextview = (TextView)convertView.findViewById(R.id.activity_productmenu_list_right_item_text);
				holder.gridview = (EableScrollGrid)convertView.findViewById(R.id.activity_productmenu_list_right_item_gridview);
				convertView.setTag(holder);
			}else{
				holder = (ItemText2)convertView.getTag();
			}
			holder.titletextview.setText(listright2.get(position).getGroup_name());
			// Passes the activity's current flag and this row's position, so the grid lists that
			// group's sub-tags.
			holder.gridview.setAdapter(new GridViewAdapter(mContext, mProduct_all, flag,position));
			holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position2,
						long id) {
					Bundle mBundle = new Bundle();
					// position is this row's group and position2 is the tapped cell, selecting the
					// sub-tag within that group.
					mBundle.putString("name", listright2.get(position).getgrk(position2).getSub_tag_name());
					mBundle.putString("url", listright2.get(position).getgrk(position2).geturl());
					System.out.println(listright2.get(position).getgrk(position2).getSub_tag_name()+"!!!!!!!!!"+listright2.get(position).getgrk(position2).getImg_url());
					// Opens DanPinsActivity with the sub-tag's name and url in the extras bundle.
					mContext.startActivity(new Intent(mContext,DanPinsActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					
				}
			});
			
			Log.d("listposition", position+"");
			return convertView;
		}
		public class ItemText2{
			public TextView titletextview;
			public EableScrollGrid gridview;
		}
	}
	/**
	 * 右边每组的网格适配器
	 *
	 */
	private class GridViewAdapter extends BaseAdapter{
		private List<sub_tag_groupClass> listright2 = new ArrayList<sub_tag_groupClass>();
		private List<group_keyClass> rkc = new ArrayList<group_keyClass>();
		 private Context mContext;
		    
		    /**
		     * Rebuilds the group list for category index, then copies the keys of group position
		     * into rkc; for example index 1 and position 0 give the sub-tags of the first group of
		     * the second category.
		     */
		    public GridViewAdapter(Context context,List<Product_all> listright,int index,int position) {
		    	for(int i = 0;i<listright.get(index).getsub_tag_groupClass_count();i++){
		    		listright2.add(listright.get(index).getsub_tag_groupClass(i));
		    	}
		    	for(int j = 0;j<listright2.get(position).getGroup_keyClass_count();j++){
		    		rkc.add(listright2.get(position).getgrk(j));
		    	}
		        mContext = context;
		    }

		@Override
		public int getCount() {
			return rkc.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item3 holder;   
	        if (convertView == null) {
	            convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_productmenu_list_right_item_gridview_item, null);
	            holder = new Item3();
	            holder.sub_tag_name = (TextView) convertView.findViewById(R.id.activity_productmenu_list_right_item_gridview_text);
				holder.GridImageView = (ImageView)convertView.findViewById(R.id.activity_productmenu_list_right_item_gridview_imageview);
	            convertView.setTag(holder);
	        } else {
	            holder = (Item3) convertView.getTag();
	        }
	        holder.sub_tag_name.setText(rkc.get(position).getSub_tag_name());
	        // The image loader fills the recycled ImageView from the sub-tag's image url.
	        ImageLoader.getInstance().displayImage(rkc.get(position).getImg_url(), holder.GridImageView);
	        Log.d("position", position+"");
	        return convertView;
		}
		  public class Item3 {
		        public TextView sub_tag_name;
		        public ImageView GridImageView;
		    }

	}
	
	@Override
	public void onBackPressed() {
		// The first press arms isexit and shows a toast; a second press within 2000 ms clears the
		// caches and ends the process.
		if (!isexit) {
			isexit = true;
			// Cancels an older timer so only one reset is pending.
			if (mytimer2 != null) {
				mytimer2.cancel();
			}
			mytimer2 = new Timer();
			TimerTask mtimer2 = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread after 2000 ms, so a later press only warns again.
					isexit = false;
				}
			};
			Toast.makeText(ActivityProductMenu.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			mytimer2.schedule(mtimer2, 2000);
		} else {
			JPushInterface.init(getApplicationContext());
			ImageLoader.getInstance().clearDiscCache(); // 清空本地硬盘的缓存文件
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache(); // 清除内存的缓存
			if (UILApplication.cacheDir != null
					&& (UILApplication.cacheDir.exists())
					&& UILApplication.cacheDir.isDirectory()) {
				UILApplication.cacheDir.delete();
			}
			if (UILApplication.reserveCacheDir != null
					&& (UILApplication.reserveCacheDir.exists())
					&& UILApplication.reserveCacheDir.isDirectory()) {
				UILApplication.reserveCacheDir.delete();
			}
			// Session alias and the home-change flag are updated first, because nothing after
			// System.exit runs.
			AppSession.setAlias(getApplicationContext());
			ZpzkUtil.SetHomeChange(getApplicationContext(), false);
			System.exit(0);// 彻底退出没有其他代码执行
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// listview_left is null until the fetch completes, so the layout animation is replayed
		// only once the lists exist.
		if(listview_left != null) {
			listview_left.startLayoutAnimation();
		}
	}
	
}
