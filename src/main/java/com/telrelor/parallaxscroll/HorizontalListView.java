package com.telrelor.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * A horizontally scrolling list of the views of one adapter.
 *
 * @param <ADAPTER> The {@link Adapter} type.
 */
public class HorizontalListView<ADAPTER extends Adapter> extends AbstractParallaxScrollView<ADAPTER, Adapter> {

	public interface OnItemClickListener {
		void onItemClick(HorizontalListView<?> listView, View view, int position, long id);
	}

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(ADAPTER adapter) {
		setAdapters(null, adapter);
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		mGestureDetector.setIsLongpressEnabled(isLongpressEnabled);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		setOnItemClickListener(new AbstractParallaxScrollView.OnItemClickListener<ADAPTER, Adapter>() {
			@Override
			public void onForegroundItemClick(AbstractParallaxScrollView<ADAPTER, Adapter> parent, Adapter foregroundAdapter,
					View view, int index, long id) {
				listener.onItemClick(HorizontalListView.this, view, index, id);
			}

			@Override
			public void onBackgroundItemClick(AbstractParallaxScrollView<ADAPTER, Adapter> parent, Adapter backgroundAdapter,
					View view, int index, long id) {
			}
		});
	}

	/**
	 * Brings the item at the position into place, scrolling to it when animated.
	 */
	@Override
	public void setSelected(int position, boolean animated) {
		super.setSelected(position, animated);
	}

	public int getLeftMostPositionOnScreen() {
		return getLeftMostForegroundPositionOnScreen();
	}
}
