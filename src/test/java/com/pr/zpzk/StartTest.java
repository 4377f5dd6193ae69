/*
 * Runs the app's start as a user would: LoadingActivity finishes and starts MainActivity, whose
 * tabs are filled by StubBackend.showTab, since Robolectric's TabHost does not start tab
 * activities. launch waits for the home screen's text and banner image, draws the whole window
 * into a bitmap and writes it as a PNG, which NATIVE graphics mode makes a real rendering. The tab
 * test switches through every tab and checks that only the chosen one has the highlight colour and
 * icon.
 */
package com.pr.zpzk;

import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as users run it: LoadingActivity, then MainActivity with its five tabs on the stub
 * backend. launch() also writes target/start.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before public void setUp() throws Exception { start(); }

	@After public void tearDown() { stop(); }

	/**
	 * LoadingActivity must finish itself, start MainActivity and have stored screenWidth under
	 * UserInfo before the main screen is built from the intent it sent.
	 */
	MainActivity launchMain() throws Exception {
		LoadingActivity loading = open(LoadingActivity.class);
		waitFor(() -> loading.isFinishing());
		Intent next = started(loading);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.getSharedPreferences("UserInfo", 0).contains("screenWidth"));
		MainActivity main = open(MainActivity.class, next);
		// showTab starts the current tab's activity and puts it into the tab content, which
		// nothing else does under Robolectric.
		showTab(main);
		return main;
	}

	@Test public void launch() throws Exception {
		MainActivity main = launchMain();
		View home = main.getCurrentActivity().getWindow().getDecorView();
		waitFor(() -> texts(home).contains("花间"));
		// The banner image arrives after the text, from its own load, so it is waited for
		// separately.
		waitFor(() -> bannerShown(home));
		View root = main.getWindow().getDecorView();
		// The root must be laid out before this point, because a zero width or height would make
		// createBitmap fail.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			// The file is written relative to the working directory, so a target folder must exist
			// there.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen (" + main.getCurrentActivity().getClass().getSimpleName()
				+ ", target/start.png):\n" + texts(root));
		assertTrue(main.getCurrentActivity() instanceof HomeActivity2);
	}

	/** Whether a banner page shows its loaded image. */
	static boolean bannerShown(View v) {
		// Searches the tree depth first. A view with the id images is cast to ImageView, so that
		// id must only be used on image views.
		if (v.getId() == R.id.images && ((ImageView) v).getDrawable() != null)
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (bannerShown(((android.view.ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}

	@Test public void eachTabShowsItsScreenAndHighlightsItself() throws Exception {
		MainActivity main = launchMain();
		Class<?>[] screens = { HomeActivity2.class, CuxiaoActivity.class, BrandActivity.class,
				HomeProductActivity.class, ActivityMine.class };
		int[] tags = { R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5 };
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 };
		int[] on = { R.drawable.icon_home, R.drawable.icon_cx, R.drawable.icon_dp, R.drawable.icon_bk, R.drawable.icon_my };
		int[] off = { R.drawable.icon_home_2, R.drawable.icon_cx_2, R.drawable.icon_dp_2, R.drawable.icon_bk_2, R.drawable.icon_my_2 };
		// Expected colours are read from the app's resources, so a change in the colour values
		// does not break the test.
		int orange = main.getResources().getColor(R.color.origionColor);
		int gray = main.getResources().getColor(R.color.text_gray);
		// The order 1, 2, 3, 4, 0 makes every switch leave another tab and ends the test back on
		// home.
		for (int t : new int[] { 1, 2, 3, 4, 0 }) {
			((View) main.findViewById(tags[t]).getParent()).performClick();
			showTab(main);
			assertTrue(screens[t].isInstance(main.getCurrentActivity()));
			for (int i = 0; i < 5; i++) {
				assertEquals(i == t ? orange : gray, ((TextView) main.findViewById(tags[i])).getCurrentTextColor());
				ImageView image = main.findViewById(images[i]);
				// getCreatedFromResId names the drawable resource the icon was loaded from, which
				// tells the active icon from the inactive one.
				assertEquals(i == t ? on[i] : off[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		}
	}
}
