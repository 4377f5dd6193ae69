/*
 * Runs a keyword search against two result sources, chosen with a radio group: the site's own
 * product list and a second search whose results use their own model and adapter. Each source
 * loads on a background thread and posts back to the UI thread, which shows the results only if
 * that source's radio is still checked. A source's adapter also acts as a cache flag:
 * onCheckedChanged fetches when it is null and otherwise shows the kept list again, and to_search
 * clears both adapters so a new keyword fetches again. An empty own-site result switches the
 * radio, which starts the second search.
 */
package com.pr.zpzk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.adpter.SearchAdapter;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.modle.SearchModeClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 * 
 */
public class ActivitySearch extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	GridView search_grid;
	RadioGroup sear_group;
	RadioButton our_radio, other_radio;
	EditText mText;
	boolean is_init;
	List<DanPinClass> mList1;
	List<SearchModeClass> mList2;
	/**
	 * The keyword currently searched, with spaces removed once to_search has set it; new input is
	 * compared against it.
	 */
	String text;
	DanPinListAdapter mDanPinListAdapter;
	SearchAdapter mSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The keyword arrives in the "url" extra, and without extras the screen shows a connection
		// message and closes.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			toastMsg(getApplicationContext(), "与服务器失去连接，请重试");
			finish();
			return;
		}

		mList1 = new ArrayList<DanPinClass>();
		mList2 = new ArrayList<SearchModeClass>();
		text = bundle.getString("url");
		if (text == null || text.equals("")) {
			finish();
			return;
		}
		MobclickAgent.onEvent(getApplicationContext(), "search_activity");
		mText = (EditText) findViewById(R.id.search_text);
		mText.setText(text);
		search_grid = (GridView) findViewById(R.id.search_grid);
		sear_group = (RadioGroup) findViewById(R.id.sear_group);
		our_radio = (RadioButton) findViewById(R.id.our_radio);
		other_radio = (RadioButton) findViewById(R.id.other_radio);
		search_grid.findFocus();
		sear_group.setOnCheckedChangeListener(this);
		mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				boolean handled = false;
				// Fires on the keyboard's send action or on an Enter key press; event is null when
				// the action does not come from a key, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					to_search(null);
					handled = true;
				}
				return handled;
			}
		});
		init1();

	}

	private void init1() {
		if (text == null)
			finish();
		mpDialog = DialogUtil.getProgressDialog(this, "加载中。。。。。");
		new Thread(new Runnable() {
			public void run() {
				// Spaces are stripped from the keyword before it goes into the query, so "red
				// shoes" is sent as "redshoes". The rest is URL-encoded, so "&", "#" or "%" stays
				// part of the keyword.
				mList1 = HttpFactory.getInstance().getDanPinClasses(getApplicationContext(),1, "product_list?keyword=" + Uri.encode(text.replaceAll(" ", "")));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						// If the user has switched sources during the load, the list stays in
						// mList1 but is not shown, and since mDanPinListAdapter is still null,
						// switching back fetches it again.
						if (our_radio.isChecked())
							addData1();

					}
				});

			}
		}).start();
	}

	private void init2() {
		if (text == null)
			finish();
		mpDialog = DialogUtil.getProgressDialog(this, "加载中。。。。。");
		new Thread(new Runnable() {
			public void run() {
				// Spaces are removed here too, but unlike the own-site query the keyword is not
				// URL-encoded at this level.
				mList2 = HttpFactory.getInstance().getSearchModeClasses(getApplicationContext(), text.replaceAll(" ", ""));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if (other_radio.isChecked())
							addData2();
					}
				});

			}
		}).start();
	}

	private void addData1() {
		// Null or empty results fall back to the second search: checking other_radio fires
		// onCheckedChanged, which calls init2 while mSearchAdapter is null.
		if (mList1 == null || mList1.size() == 0) {
			toastMsg(getApplicationContext(), "本站暂无相关宝贝，在为您转到全网搜索");
			other_radio.setChecked(true);
			return;
		}
		if (mDanPinListAdapter == null) {
			mDanPinListAdapter = new DanPinListAdapter(getApplicationContext(), mList1);
		}

		search_grid.setAdapter(mDanPinListAdapter);
		search_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", mList1.get(position).getUrl());
				bundle.putString("name", mList1.get(position).getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void addData2() {
		// There is no further fallback here, and the grid keeps its current adapter.
		if (mList2 == null || mList2.size() == 0) {
			toastMsg(getApplicationContext(), "未搜索到相关商品");
			return;
		}
		if (mSearchAdapter == null) {
			mSearchAdapter = new SearchAdapter(getApplicationContext(), mList2);
		}
		search_grid.setAdapter(mSearchAdapter);
		search_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", mList2.get(position).getUrl());
				bundle.putString("name", mList2.get(position).getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void to_search(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_grid.getWindowToken(), 0);
		search_grid.requestFocus();

		// Input that equals the current keyword once spaces are removed, such as "red shoes" after
		// "redshoes", starts no search.
		if (mText.getText() == null || mText.getText().toString().replaceAll(" ", "").equals(text))
			return;
		text = mText.getText().toString().replaceAll(" ", "");
		// Input made only of spaces ends up empty and starts no search.
		if (text.equals(""))
			return;
		// Dropping both adapters marks both kept lists as stale, so either radio fetches again for
		// the new keyword.
		mDanPinListAdapter = null;
		mSearchAdapter = null;
		search_grid.setAdapter(null);
		// If our_radio is already checked, setChecked(true) does not change the group's checked id
		// and so does not fire onCheckedChanged, hence the direct init1; otherwise the switch
		// fires it, and the null adapter makes it call init1.
		if (our_radio.isChecked())
			init1();
		else
			our_radio.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
			case R.id.our_radio:
				// The checked tab gets origionColor text and the group background for its side,
				// while the other tab's text turns white.
				other_radio.setTextColor(getResources().getColor(R.color.white));
				sear_group.setBackgroundResource(R.drawable.left_top);
				our_radio.setTextColor(getResources().getColor(R.color.origionColor));
				// A null adapter means no own-site results are loaded for this keyword yet;
				// otherwise the kept list is shown again without a request.
				if (mDanPinListAdapter == null)
					init1();
				else
					addData1();
				break;
			case R.id.other_radio:
				sear_group.setBackgroundResource(R.drawable.right_top);
				our_radio.setTextColor(getResources().getColor(R.color.white));
				other_radio.setTextColor(getResources().getColor(R.color.origionColor));
				if (mSearchAdapter == null)
					init2();
				else
					addData2();
				break;
			default:
				break;
		}
	}

}
