/*
 * Lays out a horizontal strip of adapter-supplied views inside a ViewGroup, one frame at a time.
 * animateOneFrame drives each frame. It applies a pending jump or one step of an animated scroll
 * and shifts the shared pixel offset mOffset. It then drops views that lie more than a
 * density-scaled threshold past either edge and fills gaps with views from
 * AdapterDrawerViewManager. Last, drawViews clamps the offset and lays out every view left to
 * right from it. animateTo, jumpTo and setSelected only record a request and invalidate the
 * ViewGroup, so the change shows on the next frame.
 */
package com.telrelor.parallaxscroll;

import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.telrelor.parallaxscroll.AbstractParallaxScrollView.SnapPosition;

import java.util.List;

/**
 * Manages the creating, animation, positioning, recycling and caching of views 
 * using an {@link Adapter}
 * 
 *
 * @param <ADAPTER> The {@link Adapter} type.
 * 
 * @see AbstractParallaxScrollView
 */
class AdapterDrawer <ADAPTER extends Adapter> {
		
	/* 
	 * The speed, in dp, used for animateTo(). dp because we would like to 
	 * make the speed the same for all devices regardless of screen density.
	 */
	private static final int ANIMATE_SCROLL_SPEED_IN_DP = 10000;
	
	/* Stop the animation if the math is close to a pixel or less. We are in whole
	numbers anyways. We don't required any more precision then that. */
	private static final double ANIMATE_STOP_THRESHOLD = .5;
	
	/* The threashold for adding and removing views past the edge of the screen in dp. */
	private static final int THREASHOLD_IN_DP = 300;
	
	/* The target position we are animating to. */
	private int mAnimateToPosition = -1;
	
	/* The current offset. This is the # of pixels we have shifted the views. */
	private double mOffset = 0;
	
	/* Observer used to to determine if the dataset changed. */
	private final DataSetObserver mDatasetObserver = new DataSetObserver() {
		// Both adapter notifications go through the same reset path.
		@Override
		public void onChanged() {
			onDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			onDataSetChanged();
		}
	};
	
	/* True if we need to remeasure all views. */
	private boolean mRemeasure;
	
	/* Jump to this position. */
	private int mJumpTo = -1;
	
	/* Used to mAnimate and position each view. */
	private final int mThreashold, mAnimateScrollSpeed;
	
	/* The selected item. */
	private int mSelected;
	
	/* Whether or not the selected view is highlighted. true by default */
	private boolean isSelectedHighlightEnabled = true;
	
	/* The {@link ViewGroup} on which this will be drawn. */
	private ViewGroup mViewGroup;
	
	/* Last parent width and height. */
	private int mLastParentWidth, mLastParentHeight;
	
	/* The adapter to use. */
	private ADAPTER mBaseAdapter;
	
	/* Left and right margin. */
	private int mLeftAndRightMargin;
	
	/* True if scroll is circuar. */ 
	private boolean mIsCircularScroll;
	
	/*
	 * How the drawer reacts after a scroll occurs. Snap to the left, center, 
	 * right, with or wthout margins
	 */
	private SnapPosition mSnapPosition;
	
	/* True to always be in background. */
	private boolean mIsBackground;
	
	/* True if we registered for the mDatasetObserver. */
	private boolean mRegisteredDataSetObserver;

	/* Adds and removes views, caches view, and does some bookkeeping.*/
	private AdapterDrawerViewManager<ADAPTER> mAdapterDrawerViewManager;
	
	@SuppressWarnings("deprecation")
	public AdapterDrawer(ADAPTER adapter, int spaceBetweenContent, SnapPosition snapPosition, boolean isCircularScroll, boolean isBackground, ViewGroup viewGroup) {
		// The view group must be set first, because the dp conversions below read its display
		// metrics.
		mViewGroup = viewGroup;
		Resources r = mViewGroup.getContext().getResources();
		// Converting once here keeps the scroll speed in pixels. For example, on a density of 2 it
		// becomes 20000 px per second.
		mAnimateScrollSpeed = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, ANIMATE_SCROLL_SPEED_IN_DP, r.getDisplayMetrics());
		mThreashold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THREASHOLD_IN_DP, r.getDisplayMetrics());;
		
		mBaseAdapter = adapter;
		// Each view gets half of this value on each side, so views end up spaceBetweenContent * 2
		// apart. Because the value is even, the later mLeftAndRightMargin / 2 divisions are exact.
		mLeftAndRightMargin = spaceBetweenContent * 2;
		mSnapPosition = snapPosition;
		mIsCircularScroll = isCircularScroll;
		mIsBackground = isBackground;
		// The manager receives the same adapter, view group and circular flag, so both objects see
		// the same data.
		mAdapterDrawerViewManager = new AdapterDrawerViewManager<ADAPTER>(this, mBaseAdapter, mViewGroup, mIsCircularScroll);
	}
	
	@SuppressWarnings("deprecation")
	private void onDataSetChanged() {
		// The offset, selection and animation target are only reset when the manager reports that
		// it rebuilt its views. In every case the view group is invalidated so a new frame is
		// drawn.
		if (mAdapterDrawerViewManager.reDrawViews()) {
			mOffset = 0;
			mSelected = 0;
			mAnimateToPosition = -1;
		}
		mViewGroup.invalidate();
	}
	
	public synchronized double animateOneFrame(ViewGroup v, int w, int h, double xUsedToMove, double framesPerSecond) {
		// The incoming move is negated so that it can be added straight to mOffset. A positive
		// result from animateToPosition, subtracted below, therefore shifts the views to the left.
		xUsedToMove = -xUsedToMove;

		if (mAdapterDrawerViewManager.isEmpty()) {
			return 0;
		}
		// Any scroll from the caller cancels a pending animateTo.
		if (xUsedToMove != 0) {
			mAnimateToPosition = -1;
		}
		double animateToMove = 0;
		final int parentWidth = v.getMeasuredWidth();
		final int parentHeight = v.getMeasuredHeight();
		// These sizes are kept for setX, getCenterPosition and getRightMostPositionOnScreen, which
		// run outside this call.
		mLastParentWidth = parentWidth;
		mLastParentHeight = parentHeight;
		/*
		 * If the user wants us to jump to a specific position, ignore the other adapters and just
		 * jump to the new position. Clear the cache to add the new views again. 
		 */
		if (mJumpTo != -1) {
			// The jump lays out its view from scratch and returns 0, so the caller's move for this
			// frame is dropped.
			xUsedToMove = jumpToIgnoringOtherAdapter(v, w, h, parentWidth, parentHeight);
		} else if (!mIsBackground && mAnimateToPosition != -1) {	
			double animateTo = animateToPosition(parentWidth, framesPerSecond);
			
			// This caps one frame's step at seven eighths of the parent width. The division is an
			// integer division: 1080 / 8 * 7 = 945.
			double animateAwayFromLimit = (parentWidth / 8 * 7);
			if (animateTo > 0) {
				animateToMove = Math.min(animateTo, animateAwayFromLimit);
			} else {
				animateToMove = Math.max(animateTo, -animateAwayFromLimit);
			}
			xUsedToMove -= animateToMove;
			
		}
		// The removals run before the additions, so newly added views are not removed in the same
		// frame. removeViewFromLeft and addViewOnLeft adjust mOffset so that it keeps marking the
		// left edge of the leftmost kept view.
		if (mAdapterDrawerViewManager.hasViews()) {
			mOffset += xUsedToMove;
			removeViewFromLeft(v);
			removeViewsFromRight(v, w, h, parentWidth);
			addViewsOnRight(v, w, h, parentWidth, parentHeight);
			addViewOnLeft(v, w, h, parentHeight);	
		} else {
			addViewsOnRight(v, w, h, parentWidth, parentHeight);
		}
		drawViews(parentWidth, w, h);
		// The returned value is the animation step that was actually applied, before the caller's
		// own move.
		return animateToMove;
	}

	private double jumpToIgnoringOtherAdapter(ViewGroup v, int w, int h,
			final int parentWidth, final int parentHeight) {
		
		// The manager is reset so that the strip is rebuilt starting from the jump target.
		mAdapterDrawerViewManager.reset();
		mAdapterDrawerViewManager.moveToPosition(mJumpTo);
		// The left-side lookup is tried first, and the right side is the fallback. The code
		// assumes one of the two returns a view.
		View view = mAdapterDrawerViewManager.getRecycledViewOnLeft(mBaseAdapter);
		if (view == null) {
			view = mAdapterDrawerViewManager.getRecycledViewOnRight(mBaseAdapter);
		}
		ViewGroup.LayoutParams lp = measureView(w, h, view);
		int viewsWidth = view.getMeasuredWidth();
		double viewsWidthExtraPadding = mLeftAndRightMargin + viewsWidth;
		
		// The offset is set so that the single target view sits at the snap position. Later frames
		// fill in its neighbours around it.
		mOffset = getSnapToOffset(viewsWidthExtraPadding, mSnapPosition, parentWidth);
		
		// Layout view
		int viewsHeight = view.getMeasuredHeight();
		int top = (parentHeight - viewsHeight) / 2;
		int bottom = top + viewsHeight;
		int left = (int) mOffset;
		int right = left + viewsWidth;
		view.layout(left, top, right, bottom);
		
		if (lp == null) {
			if (mIsBackground) {
				// Background drawers insert at index 0 so their views sit behind the view group's
				// other children.
				v.addView(view, 0);
			} else {
				v.addView(view);
			}
		} else {
			if (mIsBackground) {
				v.addView(view, 0, lp);
			} else {
				v.addView(view, lp);
			}
			
		}
		// Clearing the request here means the next frame scrolls normally.
		mJumpTo = -1;
		return 0;
	}

	private double getSnapToOffset(double viewsWidthExtraPadding,
			SnapPosition mSnapPosition, int parentWidth) {
		double offsetTo = 0;
		// Two cases fall through on purpose. With margins, half the margin is added and then the
		// plain case applies. For example, with parentWidth 1000, view 300 and margin 40 (padded
		// width 340): floatLeftWithMargin gives 20, floatRight gives 660, floatRightWithMargin
		// gives 640, and center gives 330.
		switch(mSnapPosition) {
		case floatLeftWithMargin:
			offsetTo += (mLeftAndRightMargin / 2);
		case floatLeft:
			offsetTo += 0;
			break;
		case floatRightWithMargin:
			offsetTo += (mLeftAndRightMargin / 2);
		case floatRight:
			offsetTo = parentWidth - viewsWidthExtraPadding - offsetTo;
			break;
		
		default:
			offsetTo = (parentWidth - viewsWidthExtraPadding) /2;
		}
		return offsetTo;
	}

	@SuppressWarnings("deprecation")
	private int positionViews(List<View> views, int w, int h) {
		int totalWidth = 0;
		final int margin = mLeftAndRightMargin / 2;
		for (View view : views) {
			// mRemeasure is set by invalidate(), so a layout change is picked up during the next
			// placement.
			if (mRemeasure) {
				measureView(w, h, view);
			}
			int viewWidth = view.getMeasuredWidth() + mLeftAndRightMargin;
			setX(view, totalWidth + margin + (int) mOffset);
			int position =  mAdapterDrawerViewManager.getPosition(view);
			// Only the selected adapter position receives the highlight. All other views have
			// their selection cleared, so at most the selected position stays highlighted.
			if (position == mSelected) {
				view.setSelected(isSelectedHighlightEnabled);
			} else {
				view.setSelected(false);
			}
			totalWidth+= viewWidth;
		}
		return totalWidth;
	}
	
	/**
	 * Used for setting the selected effect enabled or not
	 * @return True if you want every selected view to be highlighted or not
	 */
	public boolean isSelectedHighlightEnabled() {
		return isSelectedHighlightEnabled;
	}

	/**
	 * Used for setting the selected effect enabled or not
	 * @param isSelectedHighlightEnabled Determines whether or not every selected view is be highlighted 
	 */
	public void setSelectedHighlightEnabled(boolean isSelectedHighlightEnabled) {
		this.isSelectedHighlightEnabled = isSelectedHighlightEnabled;
	}

	private void drawViews(int parentWidth, int w, int h) {
		List<View> views = mAdapterDrawerViewManager.getOrderedViews();

		// Views are placed first with the current offset. If the checks below change mOffset, a
		// second pass lays them out again.
		final int totalWidth = positionViews(views, w, h);
		// When the strip is narrower than the parent, the non-circular center mode keeps mOffset
		// between leftForCenter - totalWidth + leftmost width and leftForCenter, and moves the
		// selection to the end it hits. For example, with parent 1000, leftmost 300 and total 580,
		// the range is 70 to 350. The other modes centre the whole strip instead.
		if (totalWidth < parentWidth) {

			if (!mIsCircularScroll && mSnapPosition == SnapPosition.center) {
				View leftMost = mAdapterDrawerViewManager.getLeftMostView();
				double leftForCenter = (parentWidth - leftMost.getMeasuredWidth()) / 2;
				if (mOffset < leftForCenter - totalWidth
						+ leftMost.getMeasuredWidth() ) {
					mSelected = mAdapterDrawerViewManager.getAdapterCount() -1;
					mOffset = leftForCenter - totalWidth
							+ leftMost.getMeasuredWidth();
				} else if (mOffset > leftForCenter) {
					mSelected = 0;
					mOffset = leftForCenter;
				} else {
					// The offset is already within range, so the first placement stands.
					return;
				}
			} else {
				mOffset = (parentWidth - totalWidth) / 2;
			}
		} else if (mOffset + totalWidth < parentWidth) {
			if (!mIsCircularScroll && mSnapPosition == SnapPosition.center) {
				View leftMost = mAdapterDrawerViewManager.getLeftMostView();
				double leftForCenter = (parentWidth - leftMost.getMeasuredWidth()) / 2;
				if (mOffset < leftForCenter - totalWidth
						+ leftMost.getMeasuredWidth() ) {
					mSelected = mAdapterDrawerViewManager.getAdapterCount() -1;
					mOffset = leftForCenter - totalWidth
							+ leftMost.getMeasuredWidth();
				} else {
					return;
				}
			} else {
				mOffset = parentWidth - totalWidth;
			}
		} else if (mOffset > 0) {
			if (!mIsCircularScroll && mSnapPosition == SnapPosition.center) {
				View leftMost = mAdapterDrawerViewManager.getLeftMostView();
				double leftForCenter = (parentWidth - leftMost.getMeasuredWidth()) / 2;
				if (mOffset > leftForCenter) {
					mSelected = 0;
					mOffset = leftForCenter;
				} else {
					return;
				}
			} else {
				mOffset = 0;
			}
		} else {
			// The strip covers the parent, so no correction is needed.
			return;
		}
		positionViews(views, w, h);
		
		
	}

	private void addViewsOnRight(ViewGroup v, int w, int h, final int parentWidth, final int parentHeight) {
		int viewsWidth = getWidthOfViews();
		// The loop adds views until the strip's right edge reaches the threshold past the parent,
		// or until the manager has no next view.
		while (mOffset + viewsWidth < parentWidth + mThreashold) {
			View view = mAdapterDrawerViewManager.getRecycledViewOnRight(mBaseAdapter);
			if (view == null) {
				break;
			}
			ViewGroup.LayoutParams lp = measureView(w, h, view);
			
			int newViewWidth = view.getMeasuredWidth();
			int viewsHeight = view.getMeasuredHeight();
			int top = (parentHeight - viewsHeight) / 2;
			int bottom = top + viewsHeight;
			// The view is laid out off screen to the left for now. The positionViews pass in
			// drawViews then moves it to its real x.
			int left = -newViewWidth;
			int right = left + newViewWidth;
			view.layout(left, top, right, bottom);
			// The running width is kept so that the loop condition does not have to sum every view
			// again.
			viewsWidth += mLeftAndRightMargin + newViewWidth;

			if (lp == null) {
				if (mIsBackground) {
					v.addView(view, 0);
				} else {
					v.addView(view);
				}
			} else {
				if (mIsBackground) {
					v.addView(view, 0, lp);
				} else {
					v.addView(view, lp);
				}
			}
	
		}
	}

	@SuppressWarnings("deprecation")
	private ViewGroup.LayoutParams measureView(int w, int h, View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			((AbstractParallaxScrollView<?, ?>)mViewGroup).measureChildView(view);
			lp = null;
		} else {
			// Passing 0 padding measures the child against the full w and h given for the frame.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(w, 0, lp.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(h, 0, lp.height);
			view.measure(childWidthSpec, childHeightSpec);
		}
		return lp;
	}
	
	/**
	 * Sums the padded widths of the views currently held, in the same way positionViews totals
	 * them.
	 */
	private int getWidthOfViews() {
		int newviewsWidth = 0;
		for (View view : mAdapterDrawerViewManager.getOrderedViews()) {
			int newViewWidth = view.getMeasuredWidth();
			newviewsWidth += mLeftAndRightMargin + newViewWidth;
		}
		return newviewsWidth;
	}

	private void addViewOnLeft(ViewGroup v, int w, int h, final int screenHeight) {
		// The loop prepends views while the strip's left edge is no further left than the
		// threshold, or until the manager runs out of views.
		while (mOffset >= -mThreashold) {
			View view = mAdapterDrawerViewManager.getRecycledViewOnLeft(mBaseAdapter);
			if (view == null) {
				break;
			}
			ViewGroup.LayoutParams lp = measureView(w, h, view);
			int newViewWidth = view.getMeasuredWidth();
			int viewsHeight = view.getMeasuredHeight();
			int top = (screenHeight - viewsHeight) / 2;
			int bottom = top + viewsHeight;
			int left = -newViewWidth;
			int right = left + newViewWidth;
			view.layout(left, top, right, bottom);
			double viewsWidth = mLeftAndRightMargin + newViewWidth;
			// The offset moves left by the new view's padded width, so the views already shown
			// keep their screen positions.
			mOffset -= viewsWidth;
			
			if (lp == null) {
				if (mIsBackground) {
					v.addView(view, 0);
				} else {
					v.addView(view);
				}
			} else {
				if (mIsBackground) {
					v.addView(view, 0, lp);
				} else {
					v.addView(view, lp);
				}
				
			}
		}
	}

	private void removeViewFromLeft(ViewGroup v) {
		View left = mAdapterDrawerViewManager.getLeftMostView();
		if (left == null) {
			return;
		}
		int viewsWidth = left.getMeasuredWidth() +  mLeftAndRightMargin;
		// A view is removed once its padded right edge is more than the threshold left of the
		// screen. Its width is added to mOffset so that the offset still marks the new leftmost
		// view. A failed removal throws IllegalArgumentException.
		while (left != null && left.getLeft() + viewsWidth < -mThreashold) {
			viewsWidth = left.getMeasuredWidth() +  mLeftAndRightMargin;
			boolean success = mAdapterDrawerViewManager.removeViewFromLeft(left);
			if (!success) {
				throw new IllegalArgumentException("Unable to remove view: " + left);
			} else {
				mOffset+=viewsWidth;
			}
			left = mAdapterDrawerViewManager.getLeftMostView();	
		}
	}
	
	private void removeViewsFromRight(ViewGroup v, int w, int h, int parentWidth) {
		View right = mAdapterDrawerViewManager.getRightMostView();
		
		// Views are trimmed from the right once their left edge, less half a margin, is beyond the
		// threshold. mOffset is not changed, because it is measured from the left.
		while (right != null && right.getLeft() - mLeftAndRightMargin/2 > parentWidth + mThreashold) {
			boolean success = mAdapterDrawerViewManager.removeViewFromRight(right);
			if (!success) {
				throw new IllegalArgumentException("Unable to remove view: " + right);
			}
			right = mAdapterDrawerViewManager.getRightMostView();
		}
	}

	/**
	 * @return The position of the view in the center of the screen or less than 0 if 
	 * no view is in the center.
	 */
	int getCenterPosition() {
		// This uses the width recorded by the last animateOneFrame, so it reflects the previous
		// frame's layout.
		return mAdapterDrawerViewManager.getCenterPosition(mLastParentWidth);
	}
	
	private double animateToPosition(int width, double framesPerSecond) {
		double animateToMove;
		if (mAnimateToPosition < 0) {
			animateToMove = 0;
		} else {
			// This is the maximum step for one frame. For example, 20000 px per second at 60 fps
			// gives about 333 px.
			animateToMove = ((double)mAnimateScrollSpeed) /  framesPerSecond;
			View view = getViewAtIndex(mAnimateToPosition);
			if (view != null) {
				double startMargin = 0;
				double endMargin = 0;
				if (mSnapPosition == SnapPosition.floatLeftWithMargin) {
						startMargin = (mLeftAndRightMargin / 2);
						
				} else if (mSnapPosition == SnapPosition.floatRightWithMargin) {
					endMargin = (mLeftAndRightMargin / 2);
				}
				boolean isOnScreen = isViewOnScreen(view, width, startMargin, endMargin);
				// Both flags include the snap margins. A view that overflows both sides is treated
				// as too wide to snap, and the animation is cancelled.
				boolean offToLeft = view.getLeft() - startMargin < 0; 
				boolean offToRight = view.getLeft() + view.getMeasuredWidth() + endMargin > width;  
				
				boolean viewTooWide =  offToLeft && offToRight; 
				double centerFromLeft = (width - view.getMeasuredWidth()) / 2.0;
				
				// This is the distance between the view's left edge and the left edge that would
				// centre it, with no sign. The center handlers add the direction.
				double toLeft = Math.abs(centerFromLeft - view.getLeft());
				if (viewTooWide) {
					mAnimateToPosition = -1;
					animateToMove = 0;
				} else {
					double animate = 0;
					if (isOnScreen) {
						animate = handleOnScreenAnimateTo(width, animateToMove, view, centerFromLeft, toLeft);
					} else if (offToLeft) {
						animate = handleOffScreenToLeftAnimateTo(width, animateToMove, view, toLeft);
					} else if (offToRight) {
						animate = hondleOffScreenToRightAnimateTo(width, animateToMove, view, toLeft);
					}
					
					/* Limit the move to the animation speed for this frame */
					if (animate < 0) {
						animate = Math.max(-animateToMove, animate);
					} else if (animate > 0) {
						animate = Math.min(animateToMove, animate);
					}
					
					/* Stop when the move is tiny or when it no longer needs the full speed */
					if (Math.abs(animate) <= ANIMATE_STOP_THRESHOLD || 
							Math.abs(Math.abs(animate) - Math.abs(animateToMove)) > ANIMATE_STOP_THRESHOLD) {
						mAnimateToPosition = -1;
					}
					animateToMove = animate;
				}
			} else {
				// When the target view is not held yet, the code moves at full speed toward it,
				// using the adapter position at the centre. mAnimateToPosition stays set, so later
				// frames snap once the view appears.
				int centerPostion = getCenterPosition();
				if (centerPostion == -1) {
					animateToMove = 0;
				} else {
					int distance = Math.abs(centerPostion - mAnimateToPosition);
					int otherDistance = mBaseAdapter.getCount() - distance;
					// In circular mode the shorter way around is taken. For example, with count
					// 10, centre 8 and target 1, the direct distance is 7 and the wrap distance is
					// 3, so the step stays positive and scrolls through 9 and 0. Non-circular mode
					// would move the other way.
					if (otherDistance < distance && mIsCircularScroll) {
						if (centerPostion < mAnimateToPosition) {
							animateToMove = -animateToMove;
						}
					} else {
						if (centerPostion >= mAnimateToPosition) {
							animateToMove = -animateToMove;
						}
					}
				}
			}
		}

		return animateToMove;
	}

	@SuppressWarnings("deprecation")
	private double hondleOffScreenToRightAnimateTo(int width,
			double animateToMove, View view, double toLeft) {
		// The starting value is how far the view's right edge overshoots the parent width. The
		// floatRight cases add the margin to this value.
		double moveRight = view.getLeft() + view.getMeasuredWidth() - width;
		
		double margin = 0;
		switch (mSnapPosition) {
		case center:
			moveRight = toLeft;
			break;
			
		// The fallthrough applies half the margin only in the WithMargin variant. The left edge
		// minus the margin is the positive distance that brings the view to the left snap line.
		case floatLeftWithMargin:
			margin = (mLeftAndRightMargin / 2);
		case floatLeft:
			moveRight = view.getLeft() - margin;
			break;
			
		case floatRightWithMargin:
			margin = (mLeftAndRightMargin / 2);
		case floatRight:
			moveRight += margin;
			break;
		}
		animateToMove = moveRight;
		return animateToMove;
	}

	@SuppressWarnings("deprecation")
	private double handleOffScreenToLeftAnimateTo(int width,
			double animateToMove, View view, double toLeft) {
		double moveLeft = view.getLeft();
		
		double margin = 0;
		switch (mSnapPosition) {
		
		case floatLeftWithMargin:
			margin = (mLeftAndRightMargin / 2);
		case floatLeft:
			moveLeft += -margin;
			break;
			
		case center:
			moveLeft = -toLeft;
			break;
			
		case floatRightWithMargin:
			margin = (mLeftAndRightMargin / 2);
		// The floatRight cases return a negative move that puts the view's right edge plus margin
		// at the parent width. For example, with left -200, width 300, margin 20 and parent 1000,
		// the result is -880, and the view ends at 680..980.
		case floatRight:
			moveLeft += margin;
			double rightMostX = moveLeft + view.getMeasuredWidth();
			moveLeft = rightMostX - width;
			break;
		}
			
		animateToMove = moveLeft;
		return animateToMove;
	}

	@SuppressWarnings("deprecation")
	private double handleOnScreenAnimateTo(int width, double animateToMove,
			View view, double centerFromLeft, double toLeft) {
		double margin = 0;
		switch (mSnapPosition) {
		case floatLeftWithMargin:
			margin = (mLeftAndRightMargin / 2);
		case floatLeft:
			animateToMove = view.getLeft() - margin;
			break;
			
		case center:
			// The sign follows the side of the centre the view is on. A positive value shifts the
			// views left.
			animateToMove = centerFromLeft < view.getLeft() ? toLeft : -toLeft;
			break;
			
		case floatRightWithMargin:
			margin = (mLeftAndRightMargin / 2);
		case floatRight:
			// The view's right edge plus margin, minus the width, gives how far the view must move
			// for its right side to rest on the snap line.
			animateToMove = view.getLeft() + view.getMeasuredWidth() + margin -width;
			break;
			
		default:
			animateToMove = 0;
			break;
		}
		return animateToMove;
	}
	
	/**
	 * Checks if a view is on the screen
	 * @param view The view to check.
	 * @param width The width of the screen.
	 * @return true if the view, including the given start and end margins, lies fully within 0 and width.
	 */
	private boolean isViewOnScreen(View view, int width, double startMargin, double endMargin) {
		if (view == null) {
			return false;
		}
		double left = view.getLeft();
		// Touching either boundary still counts as on screen.
		return left - startMargin >= 0 && left + view.getMeasuredWidth() + endMargin <= width;
	}
	
	View getViewAtIndex(int position) {
		return mAdapterDrawerViewManager == null ? null : mAdapterDrawerViewManager.getViewAtIndex(position);
	}

	public int getIndexOf(View view) {
		return mAdapterDrawerViewManager == null ? -1 : mAdapterDrawerViewManager.getPosition(view);
	}
	
	public synchronized void animateTo(ViewGroup v, int position) {
		// A request is ignored while a jump is pending. The selection changes at once, before the
		// scroll finishes.
		if (position >= 0 && position < mAdapterDrawerViewManager.getAdapterCount() && mJumpTo == -1) {
			mAnimateToPosition = position;
			mSelected = position;
			v.invalidate();
		}
	}
	
	/**
	 * A jump replaces any animation in progress. These synchronized methods share the instance
	 * lock with animateOneFrame, so a request and a frame do not interleave.
	 */
	public synchronized void jumpTo(ViewGroup v, int position) {
		if (position >= 0 && position < mAdapterDrawerViewManager.getAdapterCount()) {
			mAnimateToPosition = -1;
			mJumpTo = position;
			mSelected = position;
			v.invalidate();
		}
	}

	public ADAPTER getAdapter() {
		return mBaseAdapter;
	}
	
	/**
	 * Clears the cached views.
	 * @return true if the cached views were cleared
	 */
	public boolean clearDrawingCache() {
		// The result only reports whether a manager existed to be cleared.
		boolean refreshed = false;
		if (mAdapterDrawerViewManager != null) {
			refreshed = true;
			mAdapterDrawerViewManager.clear();
		}
		return refreshed;
	}
	
	public void registerDatasSetObserver() {
		/* Observe the mBaseAdapter for changes */
		if (mBaseAdapter != null && !mRegisteredDataSetObserver) {
			mRegisteredDataSetObserver = true;
			mBaseAdapter.registerDataSetObserver(mDatasetObserver);
		}
	}
	
	public void unregisterDataSerObserver() {
		if (mBaseAdapter != null && mRegisteredDataSetObserver) {
			mRegisteredDataSetObserver = false;
			mBaseAdapter.unregisterDataSetObserver(mDatasetObserver);
		}
		
	}
	
	private void setX(View view, int x) {
		int left = x;
		int right = left + view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		// The view is centred vertically in the parent height recorded by the last
		// animateOneFrame.
		int top = (mLastParentHeight - height) / 2;
		int bottom = top + height;
		view.layout(left, top, right, bottom);
	}

	public int getLeftMostPositionOnScreen(int atPixelX) {
		return mAdapterDrawerViewManager == null ? -1 : getIndexOf(mAdapterDrawerViewManager.getLeftMostViewOnScreen(atPixelX));
	}
	
	public int getRightMostPositionOnScreen(int atPixelX) {
		// The right-side lookup also needs the last recorded parent width, so that it can measure
		// from the right edge.
		return mAdapterDrawerViewManager == null ? -1 : getIndexOf(mAdapterDrawerViewManager.getRightMostViewOnScreen(mLastParentWidth, atPixelX));
	}
	
	public void setSelected(AbstractParallaxScrollView<?, ?> v, int position) {
		if (mAdapterDrawerViewManager != null && !mAdapterDrawerViewManager.isEmpty() && position >=0 && position < mAdapterDrawerViewManager.getAdapterCount()) {
			this.mSelected = position;
			v.invalidate();
		}
	}

	public int getSnapPosition() {
		// Maps each snap mode to the x coordinate where views line up: 0, or half the margin for
		// the WithMargin variants. Center mode falls back to the centre position.
		switch(mSnapPosition) {
		case floatLeft:
			return getLeftMostPositionOnScreen(0);
		case floatRight:
			return getRightMostPositionOnScreen(0);
		case floatLeftWithMargin:
			return getLeftMostPositionOnScreen(mLeftAndRightMargin / 2);
		case floatRightWithMargin:
			return getRightMostPositionOnScreen(mLeftAndRightMargin / 2);
		default:
			return getCenterPosition();
		}
	}
	
	public void invalidate() {
		// Only a flag is set here. The actual remeasuring happens in positionViews during later
		// frames.
		mRemeasure = true;
	}

}
