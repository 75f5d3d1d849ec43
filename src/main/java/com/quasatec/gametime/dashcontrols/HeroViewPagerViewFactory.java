/*
 * Builds the pages shown in the home screen's hero pager: image pages, video pages, league pass
 * banners with two titles, and a fixed draft image. The largest screen dimension is measured once,
 * on first use, and cached in a field. Each page's image URL is then rewritten for that size and
 * loaded through the owning activity, with the caller's click listener attached. Video pages go
 * through the image-page path with a URL already picked from the video's image map, so that URL is
 * not resized a second time.
 */
package com.quasatec.gametime.dashcontrols;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.util.UrlUtilities;

/**
 *
 * A Factory class to generate the views for each of the items in the Hero section of the home screen
 *
 */
public class HeroViewPagerViewFactory {

    /**
     * Supplies the layout inflater, the window metrics and the image loading for every page this
     * factory builds.
     */
    private BaseImageLoadingActivity activity;
    /**
     * Zero means not measured yet. getHeroPage and getLeaguePassPage fill it on their first call,
     * and later calls reuse the cached value.
     */
    private int largestPossibleWidth = 0;
    private String favouriteTeam;

    public HeroViewPagerViewFactory(final BaseImageLoadingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the largest dimension in pixels for width or height
     * @param activity:  Context
     */
    private void findAndSetLargestPossibleWidth(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Taking the maximum makes the value independent of orientation: a 1080x1920 screen gives
        // 1920 whether it is held in portrait or landscape.
        largestPossibleWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns the image layout view for the Image Viewpager
     */
    @SuppressLint("InflateParams")
    public View getHeroPage(final String imageUrl, final boolean isImageFromTreeMap,
                                   final String text,
                                   final View.OnClickListener imageClickListener) {
        if (largestPossibleWidth == 0) {
            findAndSetLargestPossibleWidth(activity);
        }
        // The layout is inflated with no parent, so it is only attached to the screen once the
        // caller adds the returned view.
        final View heroImageLayout = activity.getLayoutInflater().inflate(R.layout.hero_image,
                                                                          null);
        ImageView heroImage = (ImageView) heroImageLayout.findViewById(R.id.hero_image);
        String sizeAdjustedImageUrl = imageUrl;
        // URLs taken from a video's image map are used as they are. Any other non-null URL is
        // rewritten for the cached size. A null URL passes through unchanged, and loadImageToView
        // then skips the load.
        if (imageUrl != null && !isImageFromTreeMap){
            sizeAdjustedImageUrl = UrlUtilities.getHeroQualityImageUrl(
                    imageUrl, largestPossibleWidth);
        }

        loadImageToView(heroImage, sizeAdjustedImageUrl, largestPossibleWidth, imageClickListener);
        return heroImageLayout;
    }

    /**
     * Returns the video layout view for the Image Viewpager
     */
    public View getVideoPage(final HomeScreenFeedVideo video,
            final View.OnClickListener videoClickListener) {
        // The best-fit URL is chosen from the video's image map, and passing true stops
        // getHeroPage from rewriting it again.
        final String url = UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages());
        return getHeroPage(url, true, video.getTitle(), videoClickListener);
    }

    /**
     * Loads the image into the view object
     */
    private void loadImageToView(final ImageView heroImage, final String imageUrl,
                                        final int largestPossibleWidth,
                                        View.OnClickListener imageClickListener) {
        // The listener is attached before the null check, so a page with no image URL still
        // responds to taps.
        heroImage.setOnClickListener(imageClickListener);

        if (imageUrl != null) {
            activity.loadImage(heroImage, imageUrl);
        }
    }

    /**
     * Returns the League Pass layout view for the Image Viewpager
     */
    @SuppressLint("InflateParams")
    public View getLeaguePassPage(String leaguePassImageUrl,
            final View.OnClickListener imageClickListener,
            final String leaguePassMainTitle, final String leaguePassSecondaryTitle) {
        if (largestPossibleWidth == 0) {
            findAndSetLargestPossibleWidth(activity);
        }
        final View leaguePassPage = activity.getLayoutInflater().inflate
                (R.layout.league_pass_hero_banner,null);
        final ImageView heroImage = (ImageView) leaguePassPage.findViewById(R.id.hero_image);
        // Here the URL is always rewritten to hero quality with the cached size, with no check for
        // where it came from.
        leaguePassImageUrl = UrlUtilities.getHeroQualityImageUrl(
                leaguePassImageUrl, largestPossibleWidth);

        loadImageToView(heroImage, leaguePassImageUrl, largestPossibleWidth, imageClickListener);

        // The titles are set on the same inflated page after the image load has been requested.
        setLeaguePassPageTitles(leaguePassPage, leaguePassMainTitle, leaguePassSecondaryTitle);
        return leaguePassPage;
    }

    public View getDraftVodPage(final View.OnClickListener draftClickListener) {
        // Built in code from a bundled drawable: there is no inflation, URL or screen measurement,
        // so the cached width is neither needed nor set.
        final ImageView draftImageView = new ImageView(activity);
        draftImageView.setImageResource(R.drawable.draft_watch_vod);
        draftImageView.setOnClickListener(draftClickListener);
        return draftImageView;
    }

    /**
     * Sets the titles in a League Pass page
     */
    public void setLeaguePassPageTitles(final View lpHeroView, final String leaguePassMainTitle,
            final String leaguePassSecondaryTitle) {
        // A null view, or a view lacking either title TextView, is skipped. A null title sets
        // empty text instead of leaving whatever the TextView already showed, so the method can
        // safely be called again on an existing page.
        if(lpHeroView != null) {
            final TextView mainTitleTextView =
                    (TextView) lpHeroView.findViewById(R.id.main_lp_title);
            final TextView secondaryTitleTextView =
                    (TextView) lpHeroView.findViewById(R.id.secondary_lp_title);
            if (mainTitleTextView != null) {
                if (leaguePassMainTitle == null) {
                    mainTitleTextView.setText("");
                } else {
                    mainTitleTextView.setText(leaguePassMainTitle);
                }
            }

            if (secondaryTitleTextView != null) {
                if (leaguePassSecondaryTitle == null) {
                    secondaryTitleTextView.setText("");
                } else {
                    secondaryTitleTextView.setText(leaguePassSecondaryTitle);
                }
            }
        }
    }

    protected String getFavouriteTeam() {
        return favouriteTeam;
    }
}
