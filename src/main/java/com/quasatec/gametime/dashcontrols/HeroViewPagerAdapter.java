package com.quasatec.gametime.dashcontrols;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametime.widget.HomepageViewPager;

import java.util.ArrayList;

/**
 * Pages the views HeroViewPagerControl has already built, buffer copies included: pager position
 * i shows views.get(i). Each page is keyed by its own view.
 */
public class HeroViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views = new ArrayList<View>();

    /**
     * Takes a copy of the buffered page list ([C, A, B, C, A] for pages A, B, C), so clearList
     * leaves the caller's list alone. The pager is already bound to this adapter by the caller;
     * the caller also notifies and moves it to the first real page.
     */
    public void setUpInfiniteScrolling(final HomepageViewPager pager, final ArrayList<View> views) {
        this.views.clear();
        if (views != null) {
            this.views.addAll(views);
        }
    }

    public void clearList() {
        views.clear();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View page = views.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * A page no longer in the list is dropped by the pager on the next notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(final Object object) {
        final int position = views.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
