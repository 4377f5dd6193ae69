/*
 * Shows a two-pane category browser. A worker thread fetches the category tree, and then, on the
 * UI thread, the left list is filled with top-level categories and the right list with the groups
 * of the chosen one, each group holding a grid of sub-tags. The shared field flag holds the
 * selected left index: tapping a left row sets it and rebuilds the right adapter, and both the
 * right adapter and its grids read mProduct_all at that index. Tapping a grid cell opens
 * DanPinsActivity for that sub-tag, while the search box feeds searchString, which the search
 * button passes to SearchResultActivity.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.modle.Product_all;
import com.pr.zpzk.modle.group_keyClass;
import com.pr.zpzk.modle.sub_tag_groupClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.view.EableScrollGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类页面
 */
public class ActivityProduct_menu extends BaseActivity {

	private ListView listview_left;//左侧listView

	/**
	 * Replaced as a whole by the fetched result, and may become null when the request fails, which
	 * the UI callback checks before any use.
	 */
	private List<Product_all> mProduct_all=new ArrayList<Product_all>();//左侧分类
	public List<sub_tag_groupClass> listright2=new ArrayList<sub_tag_groupClass>();//右侧分类

	private ListView listview_right;//右侧listview
	private ImageView searchButton;//搜索按钮
	private ImageView backButton;//返回按钮
	/**
	 * Kept equal to the whole search box text by textWatcher; the search button acts only when it
	 * is not empty.
	 */
	private String searchString="";//总搜索内容
	private Context mContext=this;
	private EditText searchText;//搜索框
	
	/**
	 * Index into mProduct_all of the selected left category; it starts at 0, so the first
	 * category's groups show before any tap.
	 */
	private int flag=0;//左侧分类标识
	private InputMethodManager imm;//软键盘管理器
	
	/**
	 * Left row currently drawn as selected, so the next tap can put it back to black text on
	 * white.
	 */
	private View selView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fetch starts before the layout is set, but its UI part is posted to the main thread
		// and so runs only after onCreate returns, when the views and searchText already exist.
		json_init();//json解析
		setContentView(R.layout.activity_productmenu);
		btn_init();//按钮事件
		
	}

	// 创建解析工厂对象并传参
		public void json_init() {
			
		// The network call runs off the main thread; only the view work is moved back with
		// runOnUiThread.
		new Thread(new Runnable() {
				
				@Override
				public void run() {
					mProduct_all = HttpFactory.getInstance().getProductClass(
							getApplicationContext());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A failed request leaves no list to show.
							if (mProduct_all == null) {
								toastMsg(mContext, "与服务器失去连接，请稍后重试");
								return;
							}
							listview_init();
							// Closes any soft keyboard on the search box's window once the lists
							// appear.
							imm = (InputMethodManager) ActivityProduct_menu.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchText
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						}
					});
					
				}
			}).start();
		}
	
		//listview监听
	public void listView_listener(){
		
		listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv=(TextView) view.findViewById(R.id.activityproduct_menu_list_left_text);
				// Remembers the tapped category; the grids built later read this field, not the
				// value passed to the adapter.
				flag=position;
				
				
				//点选效果
				if (selView!=null) {
		
					TextView selTextView = (TextView)selView.findViewById(R.id.activityproduct_menu_list_left_text);
					selTextView.setTextColor(Color.BLACK);
					selView.setBackgroundColor(Color.WHITE);
				}
				tv.setTextColor(getResources().getColor(R.color.origionColor));
				// setBackground exists only from API 16, and minSdk is 14.
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lefttagbg));
				selView=view;
				
				
				
				// A new adapter is built on each tap, copying the chosen category's groups, so the
				// right list always follows flag.
				listview_right.setAdapter(new listrightAdapter(mContext,mProduct_all,flag));
			}
		});
		
		
	}
	
	
	

	public void listview_init() {
		listview_left = (ListView) this.findViewById(R.id.activity_productmenu_listview_left);
		listview_right = (ListView) this.findViewById(R.id.activity_productmenu_listview_right);
		listview_left.setAdapter(new TextAdapter(this, mProduct_all));
		// The right list starts on category 0. listrightAdapter calls get(flag), so it is built
		// only when there is a category.
		if (!mProduct_all.isEmpty())
			listview_right.setAdapter(new listrightAdapter(this,mProduct_all,flag));
		// Listeners can be attached only here, because the list views are looked up just above,
		// after the data has arrived.
		listView_listener();
	}

	private void btn_init(){
		//搜索按钮
		searchButton=(ImageView) findViewById(R.id.activity_productm_search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text shows a toast instead of a search; otherwise the current text goes
				// out in the searchString extra.
				if(!"".equals(searchString)){
					startActivity(new Intent(ActivityProduct_menu.this,SearchResultActivity.class).putExtra("searchString", searchString));
				}else{
					Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		//返回按钮
		backButton=(ImageView) findViewById(R.id.activity_productm_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                ActivityProduct_menu.this.finish();
			}
		});
		
		//搜索内容填写
		searchText=(EditText) findViewById(R.id.activity_productm_search_text);
		// textWatcher is a field initialised together with the object, so it already exists when
		// this runs.
		searchText.addTextChangedListener(textWatcher);
	}
	
	//搜索内容监听器
	private TextWatcher textWatcher=new TextWatcher(){
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole box rather than the changed span, so deletions and pastes still
			// leave searchString equal to the box.
			searchString=searchText.getText().toString();
		}
	};
	

	/**
	 * 适配器-左侧
	 */
	private class TextAdapter extends BaseAdapter {
		/**
		 * Holds its own copy of the categories, filled one by one in the constructor, so a later
		 * replacement of mProduct_all does not change these rows.
		 */
		private List<Product_all> list_left = new ArrayList<Product_all>();
		private Context mContext;

		// 适配器构造函数
		public TextAdapter(Context context, List<Product_all> list) {
			System.out.println("textAdapter-------init!!!!!!!!!!");
			for (int i = 0; i < list.size(); i++) {
				list_left.add(list.get(i));
			}
			mContext = context;

		}

		@Override
		public int getCount() {
			return list_left == null ? 0 : list_left.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * 数据填充
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activityproduct_menu_list_left_item, null);
				mTextView = (TextView) convertView
						.findViewById(R.id.activityproduct_menu_list_left_text);
				// The tag caches the TextView so recycled rows skip findViewById.
				convertView.setTag(mTextView);
			} else {
				mTextView = (TextView) convertView.getTag();
			}

			mTextView.setText(list_left.get(position).getname());
			
			return convertView;
		}

		

	}

	/**
	 * 适配器-右侧
	 */
	private class listrightAdapter extends BaseAdapter {
		/**
		 * Groups of the category at flag, copied at construction; flag must be a valid index,
		 * which listview_init checks for the first category.
		 */
		private List<sub_tag_groupClass> listright2 = new ArrayList<sub_tag_groupClass>();// 子分类分组
		private Context mContext;

		// 适配器构造函数
		public listrightAdapter(Context context, List<Product_all> listright,
				int flag) {
			System.out.println("listrightAdapter-------init!!!!!!!");
			// For a category with 3 groups this copies groups 0 to 2, giving a right list of 3
			// rows.
			for (int i = 0; i < listright.get(flag).getsub_tag_groupClass_count(); i++) {
				listright2.add(listright.get(flag).getsub_tag_groupClass(i));

			}
			mContext = context;

		}

		@Override
		public int getCount() {
			return listright2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * 数据填充
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ItemText2 viewc;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_productmenu_list_right_item, null);

				viewc = new ItemText2();
				viewc.titletextview = (TextView) convertView
						.findViewById(R.id.activity_productmenu_list_right_item_text);

				viewc.gridview = (EableScrollGrid) convertView
						.findViewById(R.id.activity_productmenu_list_right_item_gridview);

				convertView.setTag(viewc);

			} else {
				viewc = (ItemText2) convertView.getTag();
			}
			
			//标题
			viewc.titletextview.setText(listright2.get(position)
					.getGroup_name());
			//网格视图
			viewc.gridview.setAdapter(new GridViewAdapter(mContext,mProduct_all,flag,position));
			
			// The listener is also set again on every bind so that it captures this row's
			// position; position2 then picks the cell within that group.
			viewc.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					Bundle mBundle=new Bundle();
					// DanPinsActivity receives the item through the "name" and "url" extras.
					mBundle.putString("name",listright2.get(position).getgrk(position2).getSub_tag_name());
					mBundle.putString("url",listright2.get(position).getgrk(position2).geturl());
					
					System.out.println(listright2.get(position).getgrk(position2).getSub_tag_name()+"!!!!!!!!!"+listright2.get(position).getgrk(position2).getImg_url());
					
					mContext.startActivity(new Intent(mContext,DanPinsActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});

			return convertView;
		}

		// gridview适配器
		private class GridViewAdapter extends BaseAdapter {
			private List<sub_tag_groupClass> listright2 = new ArrayList<sub_tag_groupClass>();// 子分类分组
			private List<group_keyClass> rkc= new ArrayList<group_keyClass>();
			private Context mContext;

			public GridViewAdapter(Context context, List<Product_all> listright,
					int flag,int position) {
				// Copies the groups of category flag again and then the keys of the group at
				// position, so a grid shows exactly that group's sub-tags; e.g. flag 1 and
				// position 2 list the keys of group 2 of category 1.
				for (int i = 0; i < listright.get(flag).getsub_tag_groupClass_count(); i++) {
					listright2.add(listright.get(flag).getsub_tag_groupClass(i));

				}
				for (int i = 0; i <listright2.get(position).getGroup_keyClass_count(); i++) {
					rkc.add(listright2.get(position).getgrk(i));
					
				}
				
				mContext = context;

			}

			@Override
			public int getCount() {
				return rkc.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				final Item3 it3;

				if (convertView == null) {
				
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.activity_productmenu_list_right_item_gridview_item,
							null);
					it3 = new Item3();

					it3.sub_tag_name = (TextView) convertView
							.findViewById(R.id.activity_productmenu_list_right_item_gridview_text);
					it3.GridImageView=(ImageView)convertView.findViewById(R.id.activity_productmenu_list_right_item_gridview_imageview);
					convertView.setTag(it3);

				} else {
					it3 = (Item3) convertView.getTag();
				}
				
				it3.sub_tag_name.setText(rkc.get(position).getSub_tag_name());
				// Clears the recycled cell's old picture first, so it does not show while the new
				// image loads.
				it3.GridImageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(rkc.get(position).getImg_url(), it3.GridImageView);
			
				return convertView;

			}

			public class Item3 {
				public TextView sub_tag_name;
				public ImageView GridImageView;
			}

		}

		// 列表项视图缓存
		public class ItemText2 {
			public TextView titletextview;
			public EableScrollGrid gridview;

		}

	}
	
}
