package com.xtremelabs.utilities.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation used to expand or collapse a View to a given height
 * 
 */
public class ChangeHeightAnimation extends Animation {

	private View mAnimatedView;

	private int mEndHeight;
	private int mStartHeight;

	private boolean mShowView;

	private boolean mWasEndedAlready = false;

	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	
	/**
	 * ChangeHeightAnimation constructor
	 * 
	 * @param view View to expand or collapse
	 * @param duration Time in milliseconds the animation should span
	 * @param startHeight Height at which to start the animation
	 * @param endHeight Height at which to end the animation
	 */
	public ChangeHeightAnimation(View view, int duration, int startHeight, int endHeight) {

		// Set the duration of the animation
		setDuration(duration);
		
		// Set fields
		mAnimatedView = view;
		// The view's layout params must be MarginLayoutParams or this cast throws. Heights are
		// written straight into this same object, so each frame changes the view without a
		// setLayoutParams call.
		mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mStartHeight = startHeight;
		mEndHeight = endHeight;
		
		// Make sure the  view is visible
		view.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		super.applyTransformation(interpolatedTime, t);
		
		// Check if currently transformed to the start height
		if (mViewLayoutParams.height == mStartHeight) {
			// Whichever end the height currently sits at decides the direction. A height at
			// neither end keeps the last direction, which starts as end-to-start, so replaying the
			// animation toggles it.
			mShowView = true;
		}

		// Check if currently transformed to the end height
		if (mViewLayoutParams.height == mEndHeight) {
			// Checked after the start test, so when both heights are equal this one wins and the
			// run goes from end to start.
			mShowView = false;
		}

		// If the view should be shown, transform it 
		// from the start to end height
		if (mShowView) {
			transformView(interpolatedTime, mStartHeight, mEndHeight);
		}
		// Otherwise, transform it from the end to the
		// start height
		else {
			transformView(interpolatedTime, mEndHeight, mStartHeight);			
		}
	}
	
	/**
	 * Transforms  the animated view to a given height
	 * 
	 * @param interpolatedTime Current interpolated time of animation
	 * @param startValue Height to transform the animated view from
	 * @param endValue Height to transform the animated view to
	 */
	private void transformView(float interpolatedTime, int startValue, int endValue) {

		// Transform the view at a defined time period
		if (interpolatedTime < 1f) {    

			// Reset on every mid-run frame so the final snap below happens once per run. Height is
			// start plus span times time, truncated: 0 to 200 at 0.25 gives 50.
			mWasEndedAlready = false;
			
			// Update the height based on the time interval the animation 
			// is taking and the total height value span
			mViewLayoutParams.height = (int) ((endValue - startValue) * interpolatedTime) + startValue;
			
			// Layout the View according to the new parameters
			mAnimatedView.requestLayout();
		}
		
		// This time period of the animation has ended
		else if (mWasEndedAlready == false) { 
			
			// Make sure the view is at the end value
			mViewLayoutParams.height = endValue;
			
			// Layout the View according to the new parameters
			mAnimatedView.requestLayout();

			// Further frames at time 1 or more do nothing until a frame below 1 clears this flag.
			mWasEndedAlready = true;
		} 
	}
}
