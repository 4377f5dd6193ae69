/*
 * Adds no behaviour to RelativeLayout and declares only the constructor used when inflating from
 * XML.
 */
package com.pr.zpzk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the haitao_header layout, which holds the picture pager and its dots.
 */
public class MyView extends RelativeLayout {

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
