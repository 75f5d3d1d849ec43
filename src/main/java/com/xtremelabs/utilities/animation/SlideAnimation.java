package com.xtremelabs.utilities.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation used to slide a View up or down by changing its bottom margin
 * 
 */
public class SlideAnimation extends Animation {

	private View mAnimatedView;

	private int mMarginEnd;
	private int mMarginStart;

	private boolean mShowView;

	private boolean mWasEndedAlready = false;

	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	
	/**
	 * SlideAnimation constructor
	 * 
	 * @param view View to slide
	 * @param duration Time in milliseconds the animation should span
	 * @param startMargin Bottom margin at which to start the animation
	 * @param endMargin Bottom margin at which to end the animation
	 */
	public SlideAnimation(View view, int duration, int startMargin, int endMargin) {

		// Set the duration of the animation
		setDuration(duration);
		
		// Set fields
		mAnimatedView = view;
		// The view's layout params must be MarginLayoutParams or this cast throws. Margins are
		// written straight into this same object, so each frame changes the view without a
		// setLayoutParams call.
		mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mMarginStart = startMargin;
		mMarginEnd = endMargin;
		
		// Make sure the view is visible
		view.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		super.applyTransformation(interpolatedTime, t);
		
		// Check if currently transformed to the start margin
		if (mViewLayoutParams.bottomMargin == mMarginStart) {
			// Whichever end the bottom margin currently sits at decides the direction. A margin at
			// neither end keeps the last direction, which starts as end-to-start, so replaying the
			// animation toggles it.
			mShowView = true;
		}

		// Check if currently transformed to the end margin
		if (mViewLayoutParams.bottomMargin == mMarginEnd) {
			// Checked after the start test, so when both margins are equal this one wins and the
			// run goes from end to start.
			mShowView = false;
		}

		// If the view should be shown, transform it 
		// from the start to end margin
		if (mShowView) {
			transformView(interpolatedTime, mMarginStart, mMarginEnd);
		}
		// Otherwise, transform it from the end to the
		// start margin
		else {
			transformView(interpolatedTime, mMarginEnd, mMarginStart);			
		}
	}
	
	/**
	 * Transforms  the animated view to a given margin
	 * 
	 * @param interpolatedTime Current interpolated time of animation
	 * @param startValue Margin to transform the animated view from
	 * @param endValue Margin to transform the animated view to
	 */
	private void transformView(float interpolatedTime, int startValue, int endValue) {

		// Transform the view at a defined time period
		if (interpolatedTime < 1f) {    

			// Reset on every mid-run frame so the final snap below happens once per run. Margin is
			// start plus span times time, truncated: 0 to -120 at 0.5 gives -60.
			mWasEndedAlready = false;
			
			// Update the margin based on the time interval the animation 
			// is taking and the total margin value span
			mViewLayoutParams.bottomMargin = (int) ((endValue - startValue) * interpolatedTime) + startValue;
			
			// Layout the View according to the new parameters
			mAnimatedView.requestLayout();
		}
		
		// This time period of the animation has ended
		else if (mWasEndedAlready == false) { 
			
			// Make sure the view is at the end value
			mViewLayoutParams.bottomMargin = endValue;
			
			// Layout the View according to the new parameters
			mAnimatedView.requestLayout();

			// Further frames at time 1 or more do nothing until a frame below 1 clears this flag.
			mWasEndedAlready = true;
		} 
	}
}
