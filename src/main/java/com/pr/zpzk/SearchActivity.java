/*
 * Reads a trimmed keyword and opens ActivitySearch with it, or shows a toast when the keyword is
 * empty.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 搜索页：输入关键字后打开搜索页 ActivitySearch（关键字放在 url 里）
 */
public class SearchActivity extends BaseActivity {
	private EditText searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		mContext = this;
		searchText = (EditText) findViewById(R.id.search_text);
	}

	public void to_search(View view) {
		String searchString = searchText.getText().toString().trim();
		if (!"".equals(searchString)) {
			// The keyword is passed unencoded, under the extra key "url".
			startActivity(new Intent(this, ActivitySearch.class).putExtra("url", searchString));
		} else {
			toastMsg(mContext, "关键字不能为空");
		}
	}
}
