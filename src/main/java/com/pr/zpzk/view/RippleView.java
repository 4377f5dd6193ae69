/*
 * onTouchEvent keeps the touch-down point, performClick animates a radius from 0 to the view's
 * diagonal, and dispatchDraw paints the circle at that point on each frame.
 */
package com.pr.zpzk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable layout: a tap spreads a circle from the touch point over the view, and when the
 * circle has covered it the OnRippleCompleteListener is called.
 */
public class RippleView extends RelativeLayout {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX, mY, mRadius;
	private OnRippleCompleteListener onCompletionListener;

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		// Translucent black: an alpha of 0x33 is 51 of 255, about 20 percent, so the children stay
		// visible beneath.
		mPaint.setColor(0x33000000);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		onCompletionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mX = event.getX();
			mY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		ValueAnimator ripple = ValueAnimator.ofFloat(0,
				(float) Math.hypot(getWidth(), getHeight()));
		ripple.setDuration(400);
		ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ripple.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Zeroing the radius stops dispatchDraw from painting, and the listener fires only
				// after the 400 ms have run.
				mRadius = 0;
				invalidate();
				if (onCompletionListener != null) {
					onCompletionListener.onComplete(RippleView.this);
				}
			}
		});
		ripple.start();
		// Ordinary click listeners run now, at the start of the animation, not at its end.
		return super.performClick();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Painted after the children so the circle lies over them.
		if (mRadius > 0) {
			canvas.drawCircle(mX, mY, mRadius, mPaint);
		}
	}
}
