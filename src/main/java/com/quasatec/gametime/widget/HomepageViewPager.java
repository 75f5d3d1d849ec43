package com.quasatec.gametime.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's hero pager (layout id hero_pager), paged by HeroViewPagerAdapter.
 */
public class HomepageViewPager extends ViewPager {

    public HomepageViewPager(Context context) {
        super(context);
    }

    public HomepageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
