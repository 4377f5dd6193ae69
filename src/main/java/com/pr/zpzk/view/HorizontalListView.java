/*
 * Builds one child per adapter item with no recycling: fillItems clears and rebuilds them all
 * whenever the adapter is set or reports a change. onMeasure sums the children's widths, onLayout
 * places them left to right and records mContentWidth, and every scroll goes through scrollTo,
 * which keeps the offset within 0..maxScroll(). Children see each touch first; then the
 * GestureDetector drags, starts flings that computeScroll steps, and turns taps into item clicks.
 */
package com.pr.zpzk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out side by side: every item of the adapter is a child, the row scrolls and flings
 * sideways, and a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private GestureDetector mGesture;
	private OverScroller mScroller;
	/**
	 * Padded width of all children, set in onLayout; until the first layout it is 0, so scrolling
	 * stays pinned at 0.
	 */
	private int mContentWidth;
	/**
	 * Applied by the next onLayout and then reset, so one setSelection moves the row once.
	 */
	private int mSelection = -1;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and moves the content left.
				scrollTo(getScrollX() + (int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward fling must lower scrollX; the fling
				// is bounded to 0..maxScroll().
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding the scroll offset gives content coordinates: a tap at x 40 with scrollX
				// 300 lands on the child spanning 300 to 400.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because fillItems adds one
						// child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		fillItems();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position to the start of the row. */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		requestLayout();
	}

	private void fillItems() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter builds a fresh view for every item on
				// each rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is used exactly; wrap_content or match_parent is measured unbounded,
			// and the child then chooses its own width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize caps the summed width at an EXACTLY or AT_MOST bound; children beyond that
		// bound are reached by scrolling.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: padding of 10 on each side and three 100 px children give 330.
		mContentWidth = x + getPaddingRight();
		if (mSelection >= 0 && mSelection < getChildCount()) {
			scrollTo(getChildAt(mSelection).getLeft() - getPaddingLeft(), 0);
		} else {
			scrollTo(getScrollX(), 0);
		}
		mSelection = -1;
	}

	private int maxScroll() {
		// Example: 330 of content in a 200 px view allows 130; content narrower than the view
		// gives 0.
		return Math.max(0, mContentWidth - getWidth());
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector gets every event, even one a child consumed, so drags and taps still work
		// over clickable items.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
