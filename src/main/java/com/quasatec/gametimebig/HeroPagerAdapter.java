/*
 * Feeds a ViewPager with hero pages built from a list of HeroViewPagerPageInfo entries and keeps a
 * separate text bar in the hosting activity in step with the chosen page. setPages swaps in the
 * list, optionally asking the factory to preload each image to disk, then calls
 * notifyDataSetChanged. instantiateItem asks HeroViewPagerViewFactory for a view by page type,
 * tags it with its position and adds it, returning that position as the page key that
 * isViewFromObject and destroyItem match against the tag. updateTitle finds the bar's views in the
 * activity by id and restyles them per page type. LEAGUE_PASS pages alternate between two stored
 * view fields that callers can read and reset with clearViews.
 */
package com.quasatec.gametimebig;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerViewFactory;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.Collections;
import java.util.List;

public class HeroPagerAdapter extends PagerAdapter {
    /**
     * Starts as Collections.emptyList(), which is immutable; setPages replaces it with the
     * caller's list, and clearList then mutates whichever list is current.
     */
    private List<HeroViewPagerPageInfo> pages = Collections.emptyList();
    private HeroViewPagerViewFactory viewGenerator;
    private BaseImageLoadingActivity activity;
    /**
     * Toggles between 0 and 1 across LEAGUE_PASS instantiations: 0 means the next one is stored in
     * leaguePassHeroView, 1 means it goes to leaguePassHeroViewMirrored and the counter resets to
     * 0.
     */
    private int lpHeroCounter = 0;
    private View leaguePassHeroView, leaguePassHeroViewMirrored;

    public HeroPagerAdapter(BaseImageLoadingActivity activity) {
        super();
        this.activity = activity;
        this.viewGenerator = new HeroViewPagerViewFactory(activity);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public List<HeroViewPagerPageInfo> getPages() {
        return pages;
    }

    /**
     * Returns the factory, building a new one from the stored activity only if the field is null;
     * the constructor already sets it.
     */
    public HeroViewPagerViewFactory getViewGenerator() {
        if (viewGenerator == null) {
            viewGenerator = new HeroViewPagerViewFactory(activity);
        }
        return viewGenerator;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it, or clearList, change what
     * getCount reports; when preLoadImages is true each page's image URL goes to the factory
     * before notifyDataSetChanged makes the pager rebuild.
     */
    public void setPages(List<HeroViewPagerPageInfo> pages, boolean preLoadImages) {
        this.pages = pages;

        if (preLoadImages) {
            for (HeroViewPagerPageInfo page : pages) {
                viewGenerator.preloadImageToDisk(page.getImageUrl());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place without notifyDataSetChanged, so the pager is not told the
     * count changed.
     */
    public void clearList(){
        pages.clear();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The View-based overload only casts and delegates to the ViewGroup version below.
        return instantiateItem((ViewGroup)container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = null;

        // With a null or empty list no view is added, yet the position is still returned as the
        // key.
        if (pages != null && pages.size() > 0) {
            final HeroViewPagerPageInfo info = pages.get(position);

            // HERO and the draft and celebrity types all build the same hero page from image, text
            // and listener; types with no case here, such as ESPN_LIVE or DRAFT_VOD, leave page
            // null so nothing is added.
            switch (info.getType()) {
                case HERO:
                    page = viewGenerator.getHeroPage(info.getImageUrl(), false, info.getText(),
                            info.getClickListener());
                    break;
                case VIDEO:
                    page = viewGenerator.getVideoPage(info.getVideo(), info.getClickListener());
                    break;
                case ESPN_DRAFT_SCHEDULED:
                case ESPN_DRAFT_LIVE:
                case CELEB_LIVE:
                case CELEB_UPCOMING:
                    page = viewGenerator.getHeroPage(info.getImageUrl(), false, info.getText(),
                            info.getClickListener());
                    break;
                case LEAGUE_PASS:
                    // League pass pages alternate between the main view and its mirrored copy
                    if (lpHeroCounter == 0) {
                        lpHeroCounter++;
                        page = viewGenerator.getLeaguePassPage(info.getImageUrl(), info.getClickListener(),
                                info.getLeaguePassMainTitle(), info.getLeaguePassSecondaryTitle());
                        leaguePassHeroView = page;
                    } else {
                        page = viewGenerator.getLeaguePassPage(info.getImageUrl(), info.getClickListener(),
                                info.getLeaguePassMainTitle(), info.getLeaguePassSecondaryTitle());
                        leaguePassHeroViewMirrored = page;
                        lpHeroCounter = 0;
                    }
                    break;
                default:
                    break;
            }

            if (page != null) {
                // The tag is the boxed position, so isViewFromObject can match it against the
                // Integer returned below and destroyItem can find the view with findViewWithTag.
                page.setTag(position);
                container.addView(page);
            }
        }

        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.getTag().equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The int position autoboxes to an Integer that equals() the tag set in instantiateItem,
        // which locates the view to remove.
        container.removeView(container.findViewWithTag(position));
    }

    public void updateTitle(int pos) {
        // Out-of-range positions are ignored; for example pos 3 on a three-page list does nothing.
        if (pos < pages.size() && pos >= 0) {
            HeroViewPagerPageInfo info = pages.get(pos);
            updateTitle(info);
        }
    }

    protected void updateTitle(HeroViewPagerPageInfo info) {
        // The bar's views are looked up in the activity on every call, so its current layout must
        // contain these ids.
        LinearLayout heroInfoContainer = (LinearLayout) activity
                .findViewById(R.id.hero_info_container);
        TextView heroText = (TextView) activity.findViewById(R.id.hero_title);
        TextView heroDescription = (TextView) activity.findViewById(R.id.hero_description);
        LinearLayout heroBackground = (LinearLayout) activity.findViewById(R.id.reg_hero_text_bar);

        heroText.setText(info.getText());

        String description = info.getDescription();
        // The description row is shown only for non-empty text; otherwise it is blanked and set to
        // GONE so it takes no space.
        if (StringUtilities.nonEmptyString(description)) {
            heroDescription.setText(description);
            heroDescription.setVisibility(View.VISIBLE);
        } else {
            heroDescription.setText("");
            heroDescription.setVisibility(View.GONE);
        }
        // VIDEO, HERO and LEAGUE_PASS get the hero_bar colour, DRAFT_VOD black, the live types red
        // and clickable, the scheduled types grey and disabled; any other type leaves the bar as
        // the previous page styled it.
        switch (info.getType()) {
            case VIDEO:
            case HERO:
            case LEAGUE_PASS:
                setUpVideoBar(heroInfoContainer, heroBackground, info.getClickListener());
                break;
            case DRAFT_VOD:
                setUpDraftVodBar(heroInfoContainer, heroBackground, info.getClickListener());
                break;
            case ESPN_LIVE:
            case CELEB_LIVE:
            case ESPN_DRAFT_LIVE:
                setUpESPNLiveBar(heroInfoContainer, heroBackground, info.getClickListener());
                break;
            case ESPN_SCHEDULED:
            case CELEB_UPCOMING:
            case ESPN_DRAFT_SCHEDULED:
                setUpESPNScheduledBar(heroInfoContainer, heroBackground);
                break;
            default:
                break;
        }
    }


    public void setUpESPNScheduledBar(LinearLayout heroInfoContainer, LinearLayout heroBackground) {
        // Disables the container but does not clear the click listener an earlier page may have
        // set.
        heroInfoContainer.setEnabled(false);
        heroBackground.setBackgroundResource(R.color.game_tile_grey);
        heroInfoContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Left padding is 10dp converted to pixels, or a raw 15px when activity is null; the other
        // bar setups use the same rule.
        heroInfoContainer.setPadding(
                activity != null ? (int) ScreenUtilities.getPixelsFromDP(activity, 10) : 15, 0, 0, 0);
    }

    /**
     * Sets the listener but leaves the enabled state as a previous page left it.
     */
    public void setUpDraftVodBar(LinearLayout heroInfoContainer, LinearLayout heroBackground, View.OnClickListener clickListener) {
        heroInfoContainer.setOnClickListener(clickListener);
        heroBackground.setBackgroundResource(R.color.black);
        heroInfoContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        heroInfoContainer.setPadding(
                activity != null ? (int) ScreenUtilities.getPixelsFromDP(activity, 10) : 15, 0, 0, 0);
    }

    public void setUpESPNLiveBar(LinearLayout heroInfoContainer, LinearLayout heroBackground, View.OnClickListener clickListener) {
        heroInfoContainer.setOnClickListener(clickListener);
        heroInfoContainer.setEnabled(true);
        heroBackground.setBackgroundResource(R.color.game_tile_red);
        heroInfoContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        heroInfoContainer.setPadding(
                activity != null ? (int) ScreenUtilities.getPixelsFromDP(activity, 10) : 15, 0, 0, 0);
    }

    protected void setUpVideoBar(LinearLayout container, LinearLayout bar,
                                 View.OnClickListener clickListener) {
        container.setEnabled(true);
        container.setOnClickListener(clickListener);
        bar.setBackgroundResource(R.color.hero_bar);
        container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.setPadding(
                activity != null ? (int) ScreenUtilities.getPixelsFromDP(activity, 10) : 15, 0, 0, 0);

    }

    public View getLeaguePassHeroView() {
        return leaguePassHeroView;
    }

    public View   getLeaguePassHeroViewMirrored() {
        return leaguePassHeroViewMirrored;
    }

    public void clearViews() {
        // Drops both stored league-pass views; the next LEAGUE_PASS instantiation refills them,
        // but lpHeroCounter is not reset.
        leaguePassHeroView         = null;
        leaguePassHeroViewMirrored = null;
    }
}
