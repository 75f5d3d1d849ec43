package com.telrelor.parallaxscroll;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the views an {@link AdapterDrawer} shows: a run of consecutive adapter positions, left to
 * right, wrapping round in circular mode. Views taken off either end are kept per view type and
 * handed back to the adapter for reuse.
 *
 * @param <ADAPTER> The {@link Adapter} type.
 */
class AdapterDrawerViewManager<ADAPTER extends Adapter> {

	private final ADAPTER mAdapter;
	private final ViewGroup mViewGroup;
	private final boolean mIsCircularScroll;

	/* The views on the drawer, left to right, and the adapter position of each. */
	private final LinkedList<View> mViews = new LinkedList<View>();
	private final LinkedList<Integer> mPositions = new LinkedList<Integer>();

	/* Views taken off the drawer, by view type. */
	private final SparseArray<LinkedList<View>> mRecycledViews = new SparseArray<LinkedList<View>>();

	/* The view type each view was made for, so it is kept for reuse under that type. */
	private final IdentityHashMap<View, Integer> mViewTypes = new IdentityHashMap<View, Integer>();

	/* The position the first view will show while the drawer has no views. */
	private int mStartPosition = 0;

	AdapterDrawerViewManager(AdapterDrawer<ADAPTER> adapterDrawer, ADAPTER adapter, ViewGroup viewGroup, boolean isCircularScroll) {
		mAdapter = adapter;
		mViewGroup = viewGroup;
		mIsCircularScroll = isCircularScroll;
	}

	int getAdapterCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	boolean isEmpty() {
		return getAdapterCount() == 0;
	}

	boolean hasViews() {
		return !mViews.isEmpty();
	}

	/**
	 * Takes every view off after the data changed, so they are made again from the start.
	 * @return true, as the drawer must start over.
	 */
	boolean reDrawViews() {
		reset();
		mStartPosition = 0;
		return true;
	}

	/**
	 * Takes every view off the drawer, keeping them for reuse.
	 */
	void reset() {
		while (!mViews.isEmpty()) {
			removeView(mViews.getFirst(), true);
		}
	}

	/**
	 * Takes every view off and forgets the views kept for reuse.
	 */
	void clear() {
		reset();
		mRecycledViews.clear();
		mViewTypes.clear();
	}

	/**
	 * The next view added to an empty drawer shows this position.
	 */
	void moveToPosition(int position) {
		mStartPosition = position;
	}

	View getRecycledViewOnLeft(ADAPTER adapter) {
		int position = mViews.isEmpty() ? mStartPosition : nextPosition(mPositions.getFirst() - 1);
		if (position < 0) {
			return null;
		}
		View view = getView(adapter, position);
		mViews.addFirst(view);
		mPositions.addFirst(position);
		return view;
	}

	View getRecycledViewOnRight(ADAPTER adapter) {
		int position = mViews.isEmpty() ? mStartPosition : nextPosition(mPositions.getLast() + 1);
		if (position < 0) {
			return null;
		}
		View view = getView(adapter, position);
		mViews.addLast(view);
		mPositions.addLast(position);
		return view;
	}

	/**
	 * The position to show next to the ends, wrapped in circular mode; -1 when there is none
	 * (past an end, or every position is already shown).
	 */
	private int nextPosition(int position) {
		int count = getAdapterCount();
		if (mViews.size() >= count) {
			return -1;
		}
		if (mIsCircularScroll) {
			return (position % count + count) % count;
		}
		return position >= 0 && position < count ? position : -1;
	}

	private View getView(ADAPTER adapter, int position) {
		int type = adapter.getItemViewType(position);
		LinkedList<View> recycled = mRecycledViews.get(type);
		View convertView = recycled == null || recycled.isEmpty() ? null : recycled.removeFirst();
		View view = adapter.getView(position, convertView, mViewGroup);
		if (convertView != null && convertView != view) {
			mViewTypes.remove(convertView);
		}
		mViewTypes.put(view, type);
		return view;
	}

	boolean removeViewFromLeft(View view) {
		return !mViews.isEmpty() && mViews.getFirst() == view && removeView(view, true);
	}

	boolean removeViewFromRight(View view) {
		return !mViews.isEmpty() && mViews.getLast() == view && removeView(view, false);
	}

	private boolean removeView(View view, boolean fromLeft) {
		if (fromLeft) {
			mPositions.removeFirst();
			mViews.removeFirst();
		} else {
			mPositions.removeLast();
			mViews.removeLast();
		}
		mViewGroup.removeView(view);
		int type = mViewTypes.get(view);
		LinkedList<View> recycled = mRecycledViews.get(type);
		if (recycled == null) {
			recycled = new LinkedList<View>();
			mRecycledViews.put(type, recycled);
		}
		recycled.add(view);
		return true;
	}

	List<View> getOrderedViews() {
		return new ArrayList<View>(mViews);
	}

	View getLeftMostView() {
		return mViews.isEmpty() ? null : mViews.getFirst();
	}

	View getRightMostView() {
		return mViews.isEmpty() ? null : mViews.getLast();
	}

	/**
	 * The adapter position a view shows, or -1 when it is not on this drawer.
	 */
	int getPosition(View view) {
		int index = mViews.indexOf(view);
		return index < 0 ? -1 : mPositions.get(index);
	}

	View getViewAtIndex(int position) {
		int index = mPositions.indexOf(position);
		return index < 0 ? null : mViews.get(index);
	}

	/**
	 * The first view, from the left, that reaches past the given x.
	 */
	View getLeftMostViewOnScreen(int atPixelX) {
		for (View view : mViews) {
			if (view.getLeft() + view.getMeasuredWidth() > atPixelX) {
				return view;
			}
		}
		return null;
	}

	/**
	 * The last view that starts before the given distance from the right edge.
	 */
	View getRightMostViewOnScreen(int parentWidth, int atPixelX) {
		View rightMost = null;
		for (View view : mViews) {
			if (view.getLeft() < parentWidth - atPixelX) {
				rightMost = view;
			}
		}
		return rightMost;
	}

	/**
	 * The adapter position of the view across the middle of the parent, or -1.
	 */
	int getCenterPosition(int parentWidth) {
		int center = parentWidth / 2;
		for (int i = 0; i < mViews.size(); i++) {
			View view = mViews.get(i);
			if (view.getLeft() <= center && view.getLeft() + view.getMeasuredWidth() >= center) {
				return mPositions.get(i);
			}
		}
		return -1;
	}
}
