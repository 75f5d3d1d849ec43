package com.quasatec.gametimelibrary.parsers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;

/**
 * The ad configuration: heroes, banners, sponsors and promotions the screens show. Filled by
 * AdConfigParser from the ad config JSON, whose keys are the field names. Any entry may be
 * missing, in which case its getter returns null.
 */
public class AdConfig {

    private Attribute freePreview;
    private Attribute interstitial;
    private Attribute pencil;
    private Attribute allStarPencil;
    private Attribute radioBanner;
    private Attribute predictiveGaming;
    private Attribute lpSalesSheet;
    private Attribute[] offersAndPromotions;
    private Attribute alerts;
    private Attribute alertsCloseGame;
    private Attribute[] customHeros;
    private Attribute[] samsungHeros;
    private Attribute hero;
    private Attribute allStarHero;
    private Attribute playoffsHero;
    private Attribute leaguePassHero;
    private Attribute fanNightVoting;
    private Attribute espnCelebrityHero;
    private PlayoffSeriesHubs playoffsSeriesHubs;

    public Attribute getFreePreview() {
        return freePreview;
    }

    public Attribute getInterstitial() {
        return interstitial;
    }

    public Attribute getPencil(boolean isForAllStars) {
        return isForAllStars ? allStarPencil : pencil;
    }

    public Attribute getRadioBanner() {
        return radioBanner;
    }

    public Attribute getPredictiveGaming() {
        return predictiveGaming;
    }

    public Attribute getLPSalesSheet() {
        return lpSalesSheet;
    }

    public Attribute[] getOffersAndPromotions() {
        return offersAndPromotions;
    }

    public Attribute getAlerts() {
        return alerts;
    }

    public Attribute getAlertsCloseGame() {
        return alertsCloseGame;
    }

    public Attribute[] getCustomHeros() {
        return customHeros;
    }

    public Attribute[] getSamsungHeros() {
        return samsungHeros;
    }

    public Attribute getHero() {
        return hero;
    }

    public Attribute getAllStarHero() {
        return allStarHero;
    }

    public Attribute getPlayoffsHero() {
        return playoffsHero;
    }

    public Attribute getLeaguePassHero() {
        return leaguePassHero;
    }

    public Attribute getFanNightVoting() {
        return fanNightVoting;
    }

    public Attribute getEspnCelebrityHero() {
        return espnCelebrityHero;
    }

    public PlayoffSeriesHubs getPlayoffsSeriesHubs() {
        return playoffsSeriesHubs;
    }

    /**
     * One configured ad unit. A tap opens its url according to the link type: "video" plays it in
     * the video player, "external" hands it to the system, anything else opens it in the web view.
     */
    public static class Attribute {
        public static final String LINK_TYPE_VIDEO = "video";
        public static final String LINK_TYPE_EXTERNAL = "external";

        private boolean enabled;
        private boolean sponsor;
        private String id;
        private int recipient;
        private String imageUrl;
        private String url;
        private String linkType;
        private String title;
        private String description;
        private String label;
        private String type;
        private String channel;
        private String color;
        private String gameImage;
        private String gameStart;
        private String gameEnd;
        private String bannerImage;
        private boolean bannerEnabled;
        private String button1;
        private String button2;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSponsor() {
            return sponsor;
        }

        /**
         * The id is text in the feed; a missing or non-numeric id throws NumberFormatException.
         */
        public int getId() {
            return Integer.parseInt(id);
        }

        /**
         * 0 for everyone, 1 for League Pass subscribers only, 2 for non-subscribers only.
         */
        public int getRecipient() {
            return recipient;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public String getChannel() {
            return channel;
        }

        /**
         * The colour given as "#RRGGBB" or "#AARRGGBB", or null when none is given or it cannot be
         * read.
         */
        public Integer getColor() {
            if (color == null || color.length() == 0) {
                return null;
            }
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        public String getGameImage() {
            return gameImage;
        }

        public String getGameStart() {
            return gameStart;
        }

        public String getGameEnd() {
            return gameEnd;
        }

        public String getBannerImage() {
            return bannerImage;
        }

        public boolean getBannerEnabled() {
            return bannerEnabled;
        }

        public String getButton1() {
            return button1;
        }

        public String getButton2() {
            return button2;
        }

        /**
         * Opens the link, if there is one.
         */
        public void linkClicked(Activity activity, Class<?> webViewClass, Class<?> videoPlayerClass,
                                AnalyticsVideoInfo videoAnalyticsInfo) {
            Intent intent = getLinkedClickIntent(activity, webViewClass, videoPlayerClass, videoAnalyticsInfo);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }

        /**
         * Builds the intent a tap starts, or null when there is no url.
         */
        public Intent getLinkedClickIntent(Activity activity, Class<?> webViewClass, Class<?> videoPlayerClass,
                                           AnalyticsVideoInfo videoAnalyticsInfo) {
            if (url == null || url.length() == 0) {
                return null;
            }
            Intent intent;
            if (LINK_TYPE_VIDEO.equalsIgnoreCase(linkType)) {
                intent = new Intent(activity, videoPlayerClass);
                intent.putExtra("url", url);
                intent.putExtra("description", description);
                intent.putExtra("image", imageUrl);
                intent.putExtra("cc_available", false);
                if (videoAnalyticsInfo != null) {
                    intent.putExtra("video_analytics_info", videoAnalyticsInfo);
                }
            } else if (LINK_TYPE_EXTERNAL.equalsIgnoreCase(linkType)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(activity, webViewClass);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
            }
            return intent;
        }
    }
}
