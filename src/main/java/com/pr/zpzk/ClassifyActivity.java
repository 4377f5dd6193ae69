/*
 * Shows two tabs in a TabActivity: the product menu first and all brands second. Two header labels
 * switch between the tabs. Each switch recolours both labels, swaps the header background and
 * changes the tab only when it is not already the current one.
 */
package com.pr.zpzk;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class ClassifyActivity extends TabActivity{
	TabHost mTabHost;
	TextView tag1,tag2;
	LinearLayout tabsLine;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.classify_activity);
		mTabHost= getTabHost();
		tabsLine=(LinearLayout) findViewById(R.id.group);
		tag1=(TextView) findViewById(R.id.tag1);
		tag2=(TextView) findViewById(R.id.tag2);
		
		// 建立初始化标签
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("class");
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("brand");
		// The indicator labels are set here, but tabs are chosen through to_tag1 and to_tag2,
		// which set the tab directly.
		tabSpec1.setIndicator("home").setContent(new Intent(this,ActivityProductMenu.class));
		tabSpec2.setIndicator("class").setContent(new Intent(this,AllBrandActivity.class));
		mTabHost.addTab(tabSpec1);
		mTabHost.addTab(tabSpec2);
		mTabHost.setCurrentTab(0);
	}
	
	public void to_tag1(View view)
	{
		// A tap on the tab already shown changes nothing, so the colours and background only
		// change on a real switch.
		if(mTabHost.getCurrentTab()!=0)
		{
			tag1.setTextColor(getResources().getColor(R.color.origionColor));
			tag2.setTextColor(getResources().getColor(R.color.text_gray));
			tabsLine.setBackground(getResources().getDrawable(R.drawable.left_top));
			mTabHost.setCurrentTab(0);
		}
	}
	public void to_tag2(View view)
	{
		// This mirrors to_tag1, with the highlight and background moved to the right side.
		if(mTabHost.getCurrentTab()!=1)
		{
			tag2.setTextColor(getResources().getColor(R.color.origionColor));
			tag1.setTextColor(getResources().getColor(R.color.text_gray));
			tabsLine.setBackground(getResources().getDrawable(R.drawable.right_top));
			mTabHost.setCurrentTab(1);
		}
	}
	
}
