/*
 * Builds a five-tab main screen where each tab hosts its own activity, and drives a hand-made
 * bottom bar of labels and icons. onCreate asks for an app update check, opens the "UserInfo"
 * preferences, finds the five labels and icons, registers five tabs in a fixed order and starts on
 * the first. Each to_tagN handler takes a View, as layout click handlers do. It works only when
 * its tab is not already current: it logs an analytics event, colours its own label and icon as
 * active, greys the other four, then switches tab. onResume and onPause report the screen to Umeng
 * analytics as a pair.
 */
package com.pr.zpzk;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {
	TabHost mTabHost;
	/**
	 * tagN and imageN belong to the tab at index N-1, so to_tag1 highlights tag1 and image1 for
	 * tab 0.
	 */
	TextView tag1, tag2, tag3, tag4, tag5;
	ImageView image1, image2, image3, image4, image5;

	SharedPreferences userPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Umeng update check, started before the layout is set; it takes the application context,
		// not this activity.
		UmengUpdateAgent.update(getApplicationContext());

		userPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();

		tag1 = (TextView) findViewById(R.id.tag1);
		tag2 = (TextView) findViewById(R.id.tag2);
		tag3 = (TextView) findViewById(R.id.tag3);
		tag4 = (TextView) findViewById(R.id.tag4);
		tag5 = (TextView) findViewById(R.id.tag5);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);

		TabSpec spec1 = mTabHost.newTabSpec("home");
		TabSpec spec2 = mTabHost.newTabSpec("class");
		TabSpec spec3 = mTabHost.newTabSpec("brand");
		TabSpec spec4 = mTabHost.newTabSpec("hot");
		TabSpec spec5 = mTabHost.newTabSpec("mine");

		tag1.setText("首页");
		tag2.setText("促销");
		tag3.setText("品牌");
		tag4.setText("正品");
		tag5.setText("我的");

		// Each content is an Intent, so the TabHost runs that activity inside the tab. Three
		// indicators share the text "cuxiao", but the spec tags stay unique.
		spec1.setIndicator("home").setContent(
				new Intent(this, HomeActivity2.class));
		spec2.setIndicator("cuxiao").setContent(
				new Intent(this, CuxiaoActivity.class));
		spec3.setIndicator("cuxiao").setContent(
				new Intent(this, BrandActivity.class));
		spec4.setIndicator("cuxiao").setContent(
				new Intent(this, HomeProductActivity.class));

		spec5.setIndicator("mine").setContent(
				new Intent(this, ActivityMine.class));

		// The order of addTab fixes the indices home 0, class 1, brand 2, hot 3, mine 4, which the
		// to_tagN guards compare against.
		mTabHost.addTab(spec1);
		mTabHost.addTab(spec2);
		mTabHost.addTab(spec3);
		mTabHost.addTab(spec4);
		mTabHost.addTab(spec5);
		// The starting colours and icons come from the layout alone, because to_tag1 is not called
		// here, and would do nothing since the current tab is already 0.
		mTabHost.setCurrentTab(0);

	}

	/**
	 * Pairs with MobclickAgent.onResume so the analytics SDK can time how long this screen is
	 * shown.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onDestroy() {
		super.onDestroy();
	};

	/**
	 * For example, tapping home while tab 0 is shown logs no "home" event and redraws nothing.
	 */
	public void to_tag1(View v) {
		if (mTabHost.getCurrentTab() != 0) {
			MobclickAgent.onEvent(this, "home");
			tag1.setTextColor(getResources().getColor(R.color.origionColor));
			tag4.setTextColor(getResources().getColor(R.color.text_gray));
			tag3.setTextColor(getResources().getColor(R.color.text_gray));
			tag2.setTextColor(getResources().getColor(R.color.text_gray));
			tag5.setTextColor(getResources().getColor(R.color.text_gray));

			image1.setImageResource(R.drawable.icon_home);
			image2.setImageResource(R.drawable.icon_cx_2);
			image3.setImageResource(R.drawable.icon_dp_2);
			image4.setImageResource(R.drawable.icon_bk_2);
			image5.setImageResource(R.drawable.icon_my_2);
			mTabHost.setCurrentTab(0);
		}
	}

	public void to_tag2(View v) {
		if (mTabHost.getCurrentTab() != 1) {
			// The analytics event id is "fl", while the tab's own tag is "class".
			MobclickAgent.onEvent(this, "fl");
			tag4.setTextColor(getResources().getColor(R.color.text_gray));
			tag2.setTextColor(getResources().getColor(R.color.origionColor));
			tag1.setTextColor(getResources().getColor(R.color.text_gray));
			tag3.setTextColor(getResources().getColor(R.color.text_gray));
			tag5.setTextColor(getResources().getColor(R.color.text_gray));

			image1.setImageResource(R.drawable.icon_home_2);
			image2.setImageResource(R.drawable.icon_cx);
			image3.setImageResource(R.drawable.icon_dp_2);
			image4.setImageResource(R.drawable.icon_bk_2);
			image5.setImageResource(R.drawable.icon_my_2);
			mTabHost.setCurrentTab(1);
		}
	}

	public void to_tag3(View v) {
		if (mTabHost.getCurrentTab() != 2) {
			MobclickAgent.onEvent(this, "brand_tag");
			tag3.setTextColor(getResources().getColor(R.color.origionColor));
			tag1.setTextColor(getResources().getColor(R.color.text_gray));
			tag4.setTextColor(getResources().getColor(R.color.text_gray));
			tag2.setTextColor(getResources().getColor(R.color.text_gray));
			tag5.setTextColor(getResources().getColor(R.color.text_gray));

			image1.setImageResource(R.drawable.icon_home_2);
			image2.setImageResource(R.drawable.icon_cx_2);
			image3.setImageResource(R.drawable.icon_dp);
			image4.setImageResource(R.drawable.icon_bk_2);
			image5.setImageResource(R.drawable.icon_my_2);
			mTabHost.setCurrentTab(2);
		}
	}

	/**
	 * Unlike the other handlers, this one sets the active colour on its own label after greying
	 * tag2, tag1 and tag3. Since each label gets exactly one colour, the order does not matter.
	 */
	public void to_tag4(View v) {
		if (mTabHost.getCurrentTab() != 3) {
			MobclickAgent.onEvent(this, "bk");
			tag2.setTextColor(getResources().getColor(R.color.text_gray));
			tag1.setTextColor(getResources().getColor(R.color.text_gray));
			tag3.setTextColor(getResources().getColor(R.color.text_gray));
			tag4.setTextColor(getResources().getColor(R.color.origionColor));
			tag5.setTextColor(getResources().getColor(R.color.text_gray));

			image1.setImageResource(R.drawable.icon_home_2);
			image2.setImageResource(R.drawable.icon_cx_2);
			image3.setImageResource(R.drawable.icon_dp_2);
			image4.setImageResource(R.drawable.icon_bk);
			image5.setImageResource(R.drawable.icon_my_2);
			mTabHost.setCurrentTab(3);
		}
	}

	/**
	 * Selects tab 4, "mine", the last index added in onCreate.
	 */
	public void to_tag5(View v) {
		if (mTabHost.getCurrentTab() != 4) {
			MobclickAgent.onEvent(this, "my");
			tag5.setTextColor(getResources().getColor(R.color.origionColor));
			tag1.setTextColor(getResources().getColor(R.color.text_gray));
			tag3.setTextColor(getResources().getColor(R.color.text_gray));
			tag4.setTextColor(getResources().getColor(R.color.text_gray));
			tag2.setTextColor(getResources().getColor(R.color.text_gray));

			image1.setImageResource(R.drawable.icon_home_2);
			image2.setImageResource(R.drawable.icon_cx_2);
			image3.setImageResource(R.drawable.icon_dp_2);
			image4.setImageResource(R.drawable.icon_bk_2);
			image5.setImageResource(R.drawable.icon_my);
			mTabHost.setCurrentTab(4);
		}
	}

}
