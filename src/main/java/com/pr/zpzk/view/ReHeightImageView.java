/*
 * Lets ImageView measure first, then rescales the height from the measured width.
 */
package com.pr.zpzk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the picture's own proportions.
 */
public class ReHeightImageView extends ImageView {

	public ReHeightImageView(Context context) {
		super(context);
	}

	public ReHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		// Skipped when there is no drawable or its size is unknown, which keeps ImageView's own
		// height.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = getMeasuredWidth();
			// Multiplies before dividing to keep precision: a width of 600 with a 400 by 300
			// picture gives 450.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		}
	}
}
