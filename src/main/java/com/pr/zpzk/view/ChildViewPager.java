/*
 * Works in dispatchTouchEvent, before the pager's own handling: the down event records the start
 * point, each move decides whether the parent may intercept, and the up event compares the travel
 * with the touch slop.
 */
package com.pr.zpzk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager inside a scrolling parent: the parent does not take its sideways swipes, and a tap
 * (a touch that hardly moves) is reported to the OnSingleTouchListener.
 */
public class ChildViewPager extends ViewPager {
	private float mDownX, mDownY;
	private int mTouchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public interface OnSingleTouchListener {
		void OnSingleTouch();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Measured from the last down point; on a down event they are stale but not read.
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Blocks the parent straight away, so it cannot take the gesture before the first move
			// is judged.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Up-and-down moves still scroll the parent.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
			// Example: with a slop of 16, ending 5 right and 3 down of the start is a tap; ending
			// 20 across is not.
			if (dx < mTouchSlop && dy < mTouchSlop && onSingleTouchListener != null) {
				onSingleTouchListener.OnSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
