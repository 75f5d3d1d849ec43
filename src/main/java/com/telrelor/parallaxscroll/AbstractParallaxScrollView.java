/*
 * Renders two horizontally scrolling strips, each built from an Adapter through an AdapterDrawer,
 * with the background moving more slowly than the foreground for a parallax effect. A
 * GestureDetector listener turns scrolls into pending pixel displacement, flings into a clamped
 * speed with a start time, and taps into press highlighting, click callbacks and selection. Each
 * onDraw consumes that state: it measures the frame rate, adds a decaying fling step, advances the
 * foreground drawer and feeds the scaled result to the background drawer. It keeps invalidating
 * until motion drops below a pixel, then may snap the foreground once.
 */
package com.telrelor.parallaxscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class AbstractParallaxScrollView<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> extends ViewGroup {

	/**
	 * Decay rate per time unit in flingFunction, where one unit is a tenth of a second; after one
	 * second (t = 10) a fling keeps exp(-2), about 13.5%, of its speed.
	 */
	private static final double FRICTION = 0.2;
	private static final double ZERO = 1.0;
	/**
	 * Fling speeds from the detector are clamped to plus or minus this many pixels per second.
	 */
	private static final double MAX_FLING_SPEED = 20 * 1000.0;
	private static final double PREFERED_FRAMED_RATE = 60.0;
	/**
	 * The fling speed and the per-frame movement must each exceed this in magnitude for onDraw to
	 * keep animating.
	 */
	private static final double MINIMUM_ACCEPTABLE_THREASHOLD = 1.0;
	/**
	 * Default divisor for the background's displacement: with 4, the background moves a quarter as
	 * far as the foreground.
	 */
	private static final int DEFAULT_SCROLL_SPEED_RATIO = 4;
	private static final int DEFAULT_SPACING = 10;

	/**
	 * Read from XML by ordinal, so declaration order decides which integer selects which mode;
	 * reordering changes the meaning of existing layouts.
	 */
	enum SnapPosition {
		center, floatLeft, floatRight, floatLeftWithMargin, floatRightWithMargin, onScreen,
	}

	interface OnItemSelectedListener<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> {
		void onForegroundItemSelected(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter foregroundAdapter, View view, int index, long id);

		void onBackgroundItemSelected(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter backgroundAdapter, View view, int index, long id);

	}

	/**
	 * onItemClick calls at most one of these per tap, preferring the background method when the
	 * view belongs to both drawers.
	 */
	interface OnItemClickListener<FOREGROUND_ADAPTER extends Adapter, BACKGROUND_ADAPTER extends Adapter> {
		void onForegroundItemClick(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter foregroundAdapter, View view, int index, long id);

		void onBackgroundItemClick(AbstractParallaxScrollView<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> parent, Adapter backgroundAdapter, View view, int index, long id);

	}

	private AdapterDrawer<BACKGROUND_ADAPTER> mBackgroundAdapterDrawer = null;
	private AdapterDrawer<FOREGROUND_ADAPTER> mForegroundAdapterDrawer = null;
	/**
	 * Start of frame-rate measurement; it is set at construction, so a first draw more than a
	 * second later falls back to the preferred 60 fps.
	 */
	private long mLastDrawAt = System.nanoTime();
	/**
	 * Scroll pixels awaiting the next draw, in GestureDetector's distanceX sign; onDraw zeroes
	 * them after use.
	 */
	private double mDisplacement = 0;
	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;
	private boolean mTouchDown;
	private boolean mIsSelectedHighlightEnabled = true;
	protected boolean mUseHorizontalScrollLocking = false;
	private boolean mIsLockOnHorizontalAxis;
	private boolean mHorizontalScrollDetected;

	AbstractParallaxScrollView(Context context) {
		super(context);
		init(context, null);
	}

	AbstractParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	AbstractParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setUseHorizontalScrollLock() {
		mUseHorizontalScrollLocking = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event first and its result is returned; for ACTION_DOWN that is
		// onDown's true, which keeps the rest of the gesture coming to this view.
		boolean retVal = mGestureDetector.onTouchEvent(ev);
		boolean up = ev.getAction() == MotionEvent.ACTION_UP;
		boolean cancel = ev.getAction() == MotionEvent.ACTION_CANCEL;
		if (mUseHorizontalScrollLocking) {
			if (!mIsLockOnHorizontalAxis) {
				// Once a horizontal scroll is seen, the lock holds until ACTION_UP or ACTION_CANCEL,
				// and the parent may not intercept while it is set.
				mIsLockOnHorizontalAxis = mHorizontalScrollDetected;
			}
			if (up || cancel) {
				mIsLockOnHorizontalAxis = false;
				mHorizontalScrollDetected = false;
			}
			// Sent on every event, so once up or cancel clears the lock the parent may intercept
			// again.
			getParent().requestDisallowInterceptTouchEvent(mIsLockOnHorizontalAxis);
		}
		// Clearing mTouchDown and invalidating lets the next onDraw run the snap step, which waits
		// for the finger to lift.
		if (up || cancel) {
			mTouchDown = false;
			if (mPressedView != null) {
				mPressedView.setPressed(false);
			}
			mPressedView = null;
			invalidate();
		}
		return retVal;
	}

	protected GestureDetector mGestureDetector;

	private final class GestureListener implements GestureDetector.OnGestureListener {

		private final int SWIPE_MIN_DISTANCE = 25;
		private final int MAX_FOCUS_DISPLACEMENT = 300;
		private final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onDown(MotionEvent e) {
			// Every callback starts with resetTouch, so touching the view stops a running fling
			// and drops pending scroll.
			resetTouch();
			mTouchDown = true;
			// Rearms the one-shot snap for the gesture that is starting.
			mSnapped = false;
			for (int pointerIndex = 0, count = e.getPointerCount(); pointerIndex < count; pointerIndex++) {
				double x = e.getX(pointerIndex);
				final double y = e.getY(pointerIndex);
				// Children are scanned from last to first, so the one drawn on top wins; the first
				// hit across all pointers becomes the pressed view.
				for (int i = getChildCount() - 1; i >= 0; i--) {
					final View child = getChildAt(i);
					float left = child.getLeft();
					float top = child.getTop();
					float right = left + child.getMeasuredWidth();
					float bottom = top + child.getMeasuredHeight();

					boolean xFit = x >= left && x <= right;
					boolean yFit = y >= top && y <= bottom;
					if (xFit && yFit) {
						mPressedView = child;
						child.setPressed(true);
						return true;
					}
				}
			}
			// Returns true even without a hit so the detector keeps tracking the gesture.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			resetTouch();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			resetTouch();
			boolean retVal = false;
			// A fling counts only after more than 25 px of horizontal travel and a horizontal
			// speed above 200 px/s; vertical flings are ignored.
			if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
				if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					fling(velocityX);
					retVal = true;
				}
			}
			return retVal;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Feeds the lock in onTouchEvent: a step such as dx 12, dy 5 counts as horizontal.
			mHorizontalScrollDetected = Math.abs(distanceX) > Math.abs(distanceY);
			// Press feedback is dropped once one step exceeds 25 px or the finger has moved more
			// than 300 px horizontally from the down point, so a drag does not end as a tap.
			if (Math.abs(distanceX) > SWIPE_MIN_DISTANCE || Math.abs(e1.getX() - e2.getX()) > MAX_FOCUS_DISPLACEMENT) {
				if (mPressedView != null) {
					mPressedView.setPressed(false);
					mPressedView = null;
				}
			}

			double pendingDisplacement = mDisplacement;
			resetTouch();
			// This is added, not assigned. If several scroll events arrive before a draw, their
			// distances accumulate, and onDraw then zeroes the total.
			mDisplacement = pendingDisplacement + distanceX;
			invalidate();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

			resetTouch();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			resetTouch();

			// mPressedView is still set only if no scroll moved far enough to clear it.
			if (mPressedView != null) {
				mPressedView.setPressed(false);
				onItemClick(mPressedView);

				if (mForegroundAdapterDrawer != null) {
					int indexOf = mForegroundAdapterDrawer.getIndexOf(mPressedView);
					if (indexOf != -1) {
						// With snapping, a tapped foreground item animates into place; backdating
						// mLastDrawAt by 10 ms makes the next frame's elapsed time at least 10 ms,
						// capping that frame rate at 100.
						if (mSnapToPosition) {
							mForegroundAdapterDrawer.animateTo(AbstractParallaxScrollView.this, indexOf);
							mLastDrawAt = System.nanoTime() - 10000000;
						} else {
							mForegroundAdapterDrawer.setSelected(AbstractParallaxScrollView.this, indexOf);
						}
					}
				}
			}
			mPressedView = null;
			return false;
		}

	}

	private double mFlingSpeed;
	private long mFlingedAt;
	private int mForegroundSideMargin = DEFAULT_SPACING;
	private int mBackgroundSideMargin = DEFAULT_SPACING;
	private boolean mIsCircularScroll;
	private boolean mSnapToPosition;
	private SnapPosition mSnapPosition = SnapPosition.onScreen;
	private float mScrollSpeedRatio = DEFAULT_SCROLL_SPEED_RATIO;
	private OnItemClickListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> mOnItemClickListener;
	private OnItemSelectedListener mOnItemSelectedListener;
	private View mPressedView;
	private boolean mSnapped;

	/**
	 * Clears fling and pending scroll but leaves press state and mTouchDown alone.
	 */
	private void resetTouch() {
		mFlingSpeed = 0;
		mFlingedAt = 0;
		mDisplacement = 0;
	}

	private void init(Context context, AttributeSet attrs) {
		// ViewGroup skips onDraw by default, and all animation here runs from onDraw, so drawing
		// must be enabled.
		setWillNotDraw(false);
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParallaxScrollView, 0, 0);
			try {
				mIsCircularScroll = typedArray.getBoolean(R.styleable.ParallaxScrollView_circularScroll, false);
				mSnapToPosition = typedArray.getBoolean(R.styleable.ParallaxScrollView_snapToPosition, false);
				int snapPositionOrdinal = typedArray.getInteger(R.styleable.ParallaxScrollView_snapPosition, SnapPosition.onScreen.ordinal());
				mIsSelectedHighlightEnabled = typedArray.getBoolean(R.styleable.ParallaxScrollView_isSelectedHighlightEnabled, true);
				// An ordinal outside 0 to 5 makes this index throw.
				mSnapPosition = SnapPosition.values()[snapPositionOrdinal];
				mScrollSpeedRatio = typedArray.getFloat(R.styleable.ParallaxScrollView_scrollSpeedRatio, DEFAULT_SCROLL_SPEED_RATIO);
				mForegroundSideMargin = typedArray.getDimensionPixelSize(R.styleable.ParallaxScrollView_foregroundSideMargin, DEFAULT_SPACING);
				mBackgroundSideMargin = typedArray.getDimensionPixelSize(R.styleable.ParallaxScrollView_backgroundSideMargin, DEFAULT_SPACING);
			} finally {
				// Recycled in finally so the array is returned even when an attribute read throws.
				typedArray.recycle();
			}
		}
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mGestureDetector.setIsLongpressEnabled(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children keep their current position; only their size is refreshed from the last
		// measure.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int left = child.getLeft();
			int top = child.getTop();
			int right = left + child.getMeasuredWidth();
			int bottom = top + child.getMeasuredHeight();
			child.layout(left, top, right, bottom);
		}
	}

	/**
	 * Stores speed and start time for onDraw to decay; 35000 px/s, for example, is stored as
	 * 20000.
	 */
	private void fling(double speed) {
		mFlingedAt = System.nanoTime();
		mFlingSpeed = speed;
		if (mFlingSpeed > MAX_FLING_SPEED) {
			mFlingSpeed = MAX_FLING_SPEED;
		} else if (mFlingSpeed < -MAX_FLING_SPEED) {
			mFlingSpeed = -MAX_FLING_SPEED;
		}
		invalidate();
	}

	/**
	 * Exponential decay: vInitial 1000 and t 5 give 1000 * exp(-1), about 368.
	 */
	private static double flingFunction(double vInitial, double t) {
		double friction = FRICTION;
		double decay = Math.exp(-friction * t);
		return vInitial * decay;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		boolean firstMeasureCall = getMeasuredWidth() == 0;
		if (firstMeasureCall) {

			final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

			MeasureSpec.makeMeasureSpec(widthSize, widthMode);
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (i > 0) { // the first child is not relaid out
					int left = getMeasuredWidth() - child.getMeasuredWidth();
					int top = child.getTop();
					int right = left + child.getMeasuredWidth();
					int bottom = top + child.getMeasuredHeight();
					child.layout(left, top, right, bottom);
				}
			}
		}

		// Kept for onDraw, which hands these specs to both drawers every frame.
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Observers come off the old drawers before the fields are replaced, because afterwards those
	 * drawers can no longer be reached to unregister them.
	 */
	void setAdapters(BACKGROUND_ADAPTER backgroundAdapter, FOREGROUND_ADAPTER foregroundAdapter) {
		unregisterDataSetObservers();

		if (mBackgroundAdapterDrawer != null) {
			mBackgroundAdapterDrawer.clearDrawingCache();
		}
		if (mForegroundAdapterDrawer != null) {
			mForegroundAdapterDrawer.clearDrawingCache();
		}

		// Both drawers share snap mode and circular flag; the boolean marks the background one,
		// and each gets its own side margin.
		mBackgroundAdapterDrawer = new AdapterDrawer<BACKGROUND_ADAPTER>(backgroundAdapter, mBackgroundSideMargin, mSnapPosition, mIsCircularScroll, true, this);
		mBackgroundAdapterDrawer.setSelectedHighlightEnabled(mIsSelectedHighlightEnabled);
		mForegroundAdapterDrawer = new AdapterDrawer<FOREGROUND_ADAPTER>(foregroundAdapter, mForegroundSideMargin, mSnapPosition, mIsCircularScroll, false, this);
		mForegroundAdapterDrawer.setSelectedHighlightEnabled(mIsSelectedHighlightEnabled);

		registerDataSetObsevers();
		invalidate();
	}

	public boolean isSelectedHighlightEnabled() {
		return mIsSelectedHighlightEnabled;
	}

	/**
	 * Stored so drawers later built by setAdapters pick it up, and pushed into any existing
	 * drawers now.
	 */
	public void setSelectedHighlightEnabled(boolean isSelectedHighlightEnabled) {
		mIsSelectedHighlightEnabled = isSelectedHighlightEnabled;
		if (mBackgroundAdapterDrawer != null) {
			mBackgroundAdapterDrawer.setSelectedHighlightEnabled(isSelectedHighlightEnabled);
		}
		if (mForegroundAdapterDrawer != null) {
			mForegroundAdapterDrawer.setSelectedHighlightEnabled(isSelectedHighlightEnabled);
		}
		invalidate();
	}

	void measureChildView(View view) {
		// AT_MOST with this view's current size lets a child be smaller but not larger than the
		// view; before the first layout both sizes are 0.
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/*
	 * Invalidate only the window that is modified ?
	 * Have separate surface for background and foreground and
	 * avoid frequent drawing of the same image again and again
	 * since most of the stuff will be static save for animation.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// save old now
		long oldNow = mLastDrawAt;
		// update the time
		mLastDrawAt = System.nanoTime();
		// elapsed time
		double elapsedTmeInSeconds = ((double) (mLastDrawAt - oldNow) / 1000000000.0);
		// A 16.7 ms gap gives about 60; a gap over a second gives under 1 and is replaced by 60,
		// so dividing the fling step by it cannot inflate one frame's movement.
		double frameRate = 1.0 / elapsedTmeInSeconds;
		if (frameRate < 1) {
			frameRate = PREFERED_FRAMED_RATE;
		}
		double fingerInteractionDisplacement = 0;
		if (mFlingSpeed >= MINIMUM_ACCEPTABLE_THREASHOLD || mFlingSpeed <= -MINIMUM_ACCEPTABLE_THREASHOLD) {
			long currTime = System.nanoTime();
			// Nanoseconds divided by 10^8 in long arithmetic give whole tenths of a second, so the
			// speed drops in 100 ms steps: 250 ms elapsed gives t = 2.
			double x1 = flingFunction(mFlingSpeed, (currTime - mFlingedAt) / 100000000);
			// Negated because GestureDetector velocity is positive for rightward motion while its
			// scroll distanceX is positive for leftward motion.
			double animationFrameDisplacement = -x1;
			// Speed per second over frames per second gives this frame's pixels: 1200 px/s at 60
			// fps moves 20 px.
			fingerInteractionDisplacement = (animationFrameDisplacement) / frameRate;
		}

		double displacement = fingerInteractionDisplacement + mDisplacement;
		double newFrameDisplacement = 0;
		if (mForegroundAdapterDrawer != null) {
			// The foreground drawer returns movement of its own, which is added to the background
			// and can keep frames coming.
			newFrameDisplacement = mForegroundAdapterDrawer.animateOneFrame(this, mWidthMeasureSpec, mHeightMeasureSpec, displacement, frameRate);
		}
		if (mBackgroundAdapterDrawer != null) {
			double backgroundDisplacement = displacement + newFrameDisplacement;
			// Dividing by the ratio makes the parallax: 40 px of foreground movement with ratio 4
			// moves the background 10 px.
			mBackgroundAdapterDrawer.animateOneFrame(this, mWidthMeasureSpec, mHeightMeasureSpec, backgroundDisplacement / mScrollSpeedRatio, frameRate);
		}
		// clear off the offset ?
		mDisplacement = 0;
		// force rendering of frames when there is something to render
		// else dendering happens only as when needed.
		if (fingerInteractionDisplacement > MINIMUM_ACCEPTABLE_THREASHOLD || fingerInteractionDisplacement < -MINIMUM_ACCEPTABLE_THREASHOLD || newFrameDisplacement > MINIMUM_ACCEPTABLE_THREASHOLD
				|| newFrameDisplacement < -MINIMUM_ACCEPTABLE_THREASHOLD) {
			// Still moving by more than a pixel, so another frame is requested; otherwise drawing
			// stops until something invalidates.
			invalidate();
		} else {

			if (mSnapToPosition) {
				// Snaps at most once per gesture, and only after the finger is up.
				if (!mTouchDown && !mSnapped) {
					mSnapped = true;
					if (mForegroundAdapterDrawer != null) {
						int snapPosition = mForegroundAdapterDrawer.getSnapPosition();
						setSelected(snapPosition, true);
					}
				}
			}
		}
		super.onDraw(canvas);
	}

	private void onItemClick(View view) {
		// Each drawer reports -1 for a view it does not hold; a view found in both is reported as
		// a background click.
		int indexOfBackground = mBackgroundAdapterDrawer.getIndexOf(view);
		int indexOfForeground = mForegroundAdapterDrawer.getIndexOf(view);
		boolean isBackground = indexOfBackground != -1;
		boolean isForeground = indexOfForeground != -1;

		if (mOnItemClickListener != null && view != null) {
			BACKGROUND_ADAPTER backgroundAdapter = getBackgroundAdapter();
			FOREGROUND_ADAPTER foregroundAdapter = getForegroundAdapter();
			if (isBackground && backgroundAdapter != null) {
				mOnItemClickListener.onBackgroundItemClick(this, backgroundAdapter, view, indexOfBackground, backgroundAdapter.getItemId(indexOfBackground));
			} else if (isForeground && foregroundAdapter != null) {
				mOnItemClickListener.onForegroundItemClick(this, foregroundAdapter, view, indexOfForeground, foregroundAdapter.getItemId(indexOfForeground));
			}
		}
	}

	void setSelected(int position, boolean animated) {
		// Zeroing the fling speed stops any running fling so it cannot carry the strip past the
		// selected position.
		mFlingSpeed = 0;
		mFlingedAt = System.nanoTime();
		if (animated) {
			mForegroundAdapterDrawer.animateTo(this, position);
		} else {
			mForegroundAdapterDrawer.jumpTo(this, position);
		}
	}

	void setOnItemClickListener(OnItemClickListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnItemSelectedListener() {

	}

	void setOnItemSelectedListener(OnItemSelectedListener<FOREGROUND_ADAPTER, BACKGROUND_ADAPTER> selectedListener) {
		mOnItemSelectedListener = selectedListener;
	}

	FOREGROUND_ADAPTER getForegroundAdapter() {
		return mForegroundAdapterDrawer != null ? mForegroundAdapterDrawer.getAdapter() : null;
	}

	BACKGROUND_ADAPTER getBackgroundAdapter() {
		return mBackgroundAdapterDrawer != null ? mBackgroundAdapterDrawer.getAdapter() : null;
	}

	boolean notifyAdapterModified() {
		// Only the foreground drawer's cache is cleared; the result is whatever that drawer
		// reports.
		boolean clearedData = mForegroundAdapterDrawer.clearDrawingCache();
		return clearedData;
	}

	@Override
	protected void onAttachedToWindow() {
		// Paired with onDetachedFromWindow so the adapters stop notifying this view while it is
		// detached.
		registerDataSetObsevers();
		super.onAttachedToWindow();
	}

	private void registerDataSetObsevers() {
		if (mBackgroundAdapterDrawer != null) {
			mBackgroundAdapterDrawer.registerDatasSetObserver();
		}
		if (mForegroundAdapterDrawer != null) {
			mForegroundAdapterDrawer.registerDatasSetObserver();
		}
	}

	private void unregisterDataSetObservers() {
		if (mBackgroundAdapterDrawer != null) {
			mBackgroundAdapterDrawer.unregisterDataSerObserver();
		}
		if (mForegroundAdapterDrawer != null) {
			mForegroundAdapterDrawer.unregisterDataSerObserver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterDataSetObservers();
		super.onDetachedFromWindow();
	}

	int getLeftMostForegroundPositionOnScreen() {
		// Returns -1 before setAdapters; the three getters below do the same.
		return mForegroundAdapterDrawer == null ? -1 : mForegroundAdapterDrawer.getLeftMostPositionOnScreen(0);
	}

	int getRightMostForegroundPositionOnScreen() {
		return mForegroundAdapterDrawer == null ? -1 : mForegroundAdapterDrawer.getRightMostPositionOnScreen(0);
	}

	int getLeftMostBackgroundPositionOnScreen() {
		return mBackgroundAdapterDrawer == null ? -1 : mBackgroundAdapterDrawer.getLeftMostPositionOnScreen(0);
	}

	int getRightMostBackgroundPositionOnScreen() {
		return mBackgroundAdapterDrawer == null ? -1 : mBackgroundAdapterDrawer.getRightMostPositionOnScreen(0);
	}

	View getView(int index) {
		// Looks the index up in the background drawer only, returning null before setAdapters.
		return mBackgroundAdapterDrawer == null ? null : mBackgroundAdapterDrawer.getViewAtIndex(index);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Requests a draw after a visibility change so pending motion or a snap is processed.
		invalidate();
	}

}
