/*
 * Holds one team's identity, naming, broadcast, ticket and social data, and derives four logo URLs
 * from the lowercased key and a base URL taken from MasterConfig. Both data constructors and
 * deserialization go through init, so name defaults and URLs are computed in one place; custom
 * writeObject/readObject store only the raw fields, and the URLs are rebuilt on read. The logo
 * setters map a size (and optional quality) to a URL and look it up in ImageCache: a hit is shown
 * at once, while a miss blanks the view and records an ImageCacheListener in a lazily created set.
 * Teams sort by key.
 */
package com.quasatec.gametimelibrary.models;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class TeamInfo implements Serializable, Comparable<TeamInfo> {
    private static final long serialVersionUID = -7774008226698593513L;

    /**
     * Static finals, so both base URLs are read from the MasterConfig singleton once, when the
     * class is initialized; later config changes do not alter URLs built afterwards.
     */
    private static final String BASE_LOGO_URL = MasterConfig.getInstance().getLogosUrl();
    private static final String BASE_HISTORICAL_TEAM_LOGO_URL = MasterConfig.getInstance().getHistoricalLogosUrl();

    /**
     * Size names matched case-insensitively by setLogoDrawable(ImageView, String); any other value
     * selects the base logo.
     */
    private static final String LARGE = "Large";
    private static final String X_LARGE = "XLarge";
    private static final String MENU2 = "Menu";

    /**
     * Suffixes appended to the lowercased key, e.g. key "XYZ" gives base + "xyz_icon_lrg.png" for
     * the large logo.
     */
    private static final String ICON_LRG_PNG = "_icon_lrg.png";
    private static final String ICON_XLRG_PNG = "_xlg.png";
    private static final String ICON_PNG = "_icon.png";
    private static final String ICON_MENU_PNG = "_icon_menu.png";

    /**
     * Size codes switched on in getLogoURL(int, String); an unknown code falls through to BASE.
     */
    private static final int BASE = 0;
    private static final int LRG = 1;
    private static final int XLG = 2;
    private static final int MENU = 3;

    private String key, city, mascotName, broadcaster, audioUrl, logoUrl, largeLogoUrl, xLargeLogoUrl, menuLogoUrl;
    private String urlName, fullName, displayName, ticketUrl, twitterHashtag, twitterHandle;
    private int conference;
    private int colour, menuLogo;

    //This is used to lazy load the target images.  If the images do not exist, then when they are received they will arrive
    // to this instance and be set on the imageviews here.
    private transient HashSet<WeakReference<ImageCacheListener>> listeners;

    /**
     * When isHistoricalOverrideTeam is set, the logo URLs are built from the historical logo base URL.
     */
    public TeamInfo(String key, String city, String mascotName,
                    String broadcaster, int conference, String audioUrl, int colour,
                    int menuLogo, String urlName, String fullName,
                    String displayName, String ticketUrl, String twitterHashtag, String twitterHandle, boolean isHistoricalOverrideTeam) {
        init(key, city, mascotName, broadcaster, conference, audioUrl,
                colour, menuLogo, urlName, fullName, displayName,
                ticketUrl, twitterHashtag, twitterHandle, isHistoricalOverrideTeam);
    }

    /**
     * Same as the full constructor with the historical flag false, so logos come from the regular
     * base URL.
     */
    public TeamInfo(String key, String city, String mascotName,
                    String broadcaster, int conference, String audioUrl, int colour,
                    int menuLogo, String urlName, String fullName,
                    String displayName, String ticketUrl, String twitterHashtag, String twitterHandle) {
        init(key, city, mascotName, broadcaster, conference, audioUrl,
                colour, menuLogo, urlName, fullName, displayName,
                ticketUrl, twitterHashtag, twitterHandle, false);
    }

    /**
     * Shared by both constructors and readObject. key must be non-null because it is lowercased,
     * and mascotName must be non-null whenever urlName is null. Defaults apply only to null, not
     * empty, input: city "Springfield", mascot "Hawks", null fullName and displayName give
     * "Springfield Hawks" and "Hawks".
     */
    private void init(String key, String city, String mascotName,
                      String broadcaster, int conference, String audioUrl, int colour,
                      int menuLogo, String urlName, String fullName,
                      String displayName, String ticketUrl, String twitterHashtag, String twitterHandle, boolean isHistoricalOverrideTeam) {
        this.key = key;
        this.city = city;
        this.mascotName = mascotName;
        this.broadcaster = broadcaster;
        this.conference = conference;
        this.audioUrl = audioUrl;
        this.colour = colour;
        this.menuLogo = menuLogo;
        this.urlName = urlName == null ? mascotName.toLowerCase() : urlName;
        this.fullName = fullName == null ? this.city + ' ' + this.mascotName : fullName;
        this.displayName = displayName == null ? this.mascotName : displayName;

        String baseUrl;
        if (isHistoricalOverrideTeam) {
            baseUrl = BASE_HISTORICAL_TEAM_LOGO_URL;
        } else {
            baseUrl = BASE_LOGO_URL;
        }
        
        // URLs are fixed here; the URL getters only return these fields, so changing key later
        // would not update them.
        String lowerCaseKey = this.key.toLowerCase();
        this.xLargeLogoUrl = baseUrl + lowerCaseKey + ICON_XLRG_PNG;
        this.largeLogoUrl = baseUrl + lowerCaseKey + ICON_LRG_PNG;
        this.logoUrl = baseUrl + lowerCaseKey + ICON_PNG;
        this.menuLogoUrl = baseUrl + lowerCaseKey +
                ICON_MENU_PNG;

        this.ticketUrl = ticketUrl;

        this.twitterHashtag = twitterHashtag;
        this.twitterHandle = twitterHandle;
    }

    /**
     * Prefetch a team's logo so it's cached quickly
     */
    public void precacheTeamLogo() {
        // A null view means the call only probes the cache and, on a miss, registers a listener
        // without touching any view.
        setLogoDrawable(null);
    }

    /**
     * Prefetch a team's large logo so it's cached quickly
     */
    public void precacheTeamLargeLogo() {
        setLargeLogoDrawable(null);
    }

    /**
     * Leaves every field null or zero: the URL getters return null, so setLogoDrawable logs and
     * returns, and compareTo needs a non-null key.
     */
    public TeamInfo() {
    }

    /**
     * Writes the object to the output
     *
     * @param out The output stream
     * @throws java.io.IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Field order here must match readObject exactly. Nulls are written as "" because writeUTF
        // rejects null, so after a round trip nulls come back as empty strings and init's null
        // defaults no longer apply.
        out.writeUTF(getValidNonNullString(key));
        out.writeUTF(getValidNonNullString(city));
        out.writeUTF(getValidNonNullString(mascotName));
        out.writeUTF(getValidNonNullString(broadcaster));
        out.writeInt(conference);
        out.writeUTF(getValidNonNullString(audioUrl));
        out.writeInt(colour);
        out.writeInt(menuLogo);
        out.writeUTF(getValidNonNullString(urlName));
        out.writeUTF(getValidNonNullString(fullName));
        out.writeUTF(getValidNonNullString(displayName));
        out.writeUTF(getValidNonNullString(ticketUrl));
        out.writeUTF(getValidNonNullString(twitterHashtag));
        out.writeUTF(getValidNonNullString(twitterHandle));
    }

    private String getValidNonNullString(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * Reads the object from the input
     *
     * @param serialInput The input stream
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream serialInput) throws IOException,
            ClassNotFoundException {
        // Reads in the same order writeObject wrote; passing false to init rebuilds the logo URLs
        // from the regular base URL, not the historical one.
        String key = serialInput.readUTF();
        String city = serialInput.readUTF();
        String mascotName = serialInput.readUTF();
        String broadcaster = serialInput.readUTF();
        int conference = serialInput.readInt();
        String audioUrl = serialInput.readUTF();
        int colour = serialInput.readInt();
        int menuLogo = serialInput.readInt();
        String urlName = serialInput.readUTF();
        String fullName = serialInput.readUTF();
        String displayName = serialInput.readUTF();
        String ticketUrl = serialInput.readUTF();
        String twitterHashtag = serialInput.readUTF();
        String twitterHandle = serialInput.readUTF();
        this.init(key, city, mascotName, broadcaster, conference, audioUrl, colour,
                menuLogo, urlName, fullName, displayName, ticketUrl, twitterHashtag, twitterHandle, false);
    }

    public String getAudioURL() {
        return audioUrl;
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    public String getCity() {
        return city;
    }

    public int getConference() {
        return conference;
    }

    public String getDebugString() {
        String ret = toString() + "\n";
        ret += "conference: " + conference + "\n";
        ret += "shorthand: " + urlName + "\n";
        ret += "city: " + city + "\n";
        ret += "key: " + key + "\n";
        ret += "audioURL: " + audioUrl + "\n";
        ret += "broadcaster: " + broadcaster + "\n";
        return ret;
    }

    public String getKey() {
        return key;
    }

    public String getXLargeLogoURL() {
        return xLargeLogoUrl;
    }

    public String getLargeLogoURL() {
        return largeLogoUrl;
    }

    public String getLogoURL() {
        return logoUrl;
    }

    public String getMenuLogoURL() {
        return menuLogoUrl;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getTwitterHashtag() {
        return twitterHashtag;
    }

    public String getTwitterHandle() {
        // Strips one leading "@", e.g. "@team" becomes "team"; null, empty or unprefixed handles
        // are returned unchanged.
        if (StringUtilities.nonEmptyString(twitterHandle) && twitterHandle.startsWith("@")) {
            return twitterHandle.substring(1);
        } else {
            return twitterHandle;
        }
    }

    public String getTwitterHandleWithAmpersat() {
        // Adds "@" when missing, e.g. "team" becomes "@team"; null or empty handles are returned
        // unchanged.
        if (StringUtilities.nonEmptyString(twitterHandle) && !twitterHandle.startsWith("@")) {
            return "@" + twitterHandle;
        } else {
            return twitterHandle;
        }
    }

    public void setLogoDrawable(ImageView imageView) {
        setLogoDrawable(imageView, BASE, null);
    }

    public void setLargeLogoDrawable(ImageView imageView) {
        setLogoDrawable(imageView, LRG, null);
    }

    public void setXLargeLogoDrawable(ImageView imageView) {
        setLogoDrawable(imageView, XLG, null);
    }

    public void setMenuLogoDrawable(ImageView imageView, String quality) {
        setLogoDrawable(imageView, MENU, quality);
    }

    /**
     * Null or unrecognized logoSize selects the base logo; no quality suffix is applied on this
     * path.
     */
    public void setLogoDrawable(ImageView imageView, String logoSize) {
        int size = BASE;
        if (LARGE.equalsIgnoreCase(logoSize)) {
            size = LRG;
        } else if (X_LARGE.equalsIgnoreCase(logoSize)) {
            size = XLG;
        } else if (MENU2.equalsIgnoreCase(logoSize)) {
            size = MENU;
        }

        setLogoDrawable(imageView, size, null);
    }

    /**
     * Resolves the URL, then tries the in-memory cache. Any exception from the lookup is swallowed
     * and treated as a miss. On a miss the view is set transparent and a listener holding the URL
     * and view is added; on a hit the view shows the bitmap directly.
     */
    private void setLogoDrawable(ImageView imageView, int size, String quality) {
        String url = getLogoURL(size, quality);

        // Null when the selected URL field is unset, as after the no-arg constructor with no
        // quality given.
        if (url == null) {
            Logger.i("TeamInfo.setLogoDrawable() - url is null");
            return;
        }

        Bitmap bmp = null;
        try {
            bmp = ImageCache.getBitmapDirectlyFromCache(url);
        } catch (Exception e) {
        }
        if (bmp == null) {
            if (imageView != null) {
                imageView.setImageResource(android.R.color.transparent);
            }
            Logger.i("Bmp null - not loading from memory - URL: %s", url);
            // Locking on this guards only creation of the set, so concurrent first misses do not
            // each build one.
            synchronized (this) {
                if (listeners == null) {
                    listeners = new HashSet<WeakReference<ImageCacheListener>>();
                }
            }
            listeners.add(new WeakReference<ImageCacheListener>(new ImageCacheListener(url, imageView, true)));

        } else if (imageView != null) {
            // The tag records which URL the view currently shows, set before the bitmap.
            imageView.setTag(url);
            imageView.setImageBitmap(bmp);
        }
    }

    public String getAnalyticsTeamName() {
        return getMascotName();
    }

    public String getArenaTeamName() {
        return getFullTeamName();
    }

    /**
     * Return the team mascot name.
     *
     * @return
     */
    public String getMascotName() {
        // Key "DLS" always yields "Select"; otherwise displayName, with null mapped to "".
        return "DLS".equals(key) ? "Select" : (displayName == null ? "" : displayName);
    }

    /**
     * Return a team name that is long enough to disambiguate the team.
     *
     * @return
     */
    public String getName() {
        return getFullTeamName();
    }

    public String getUrlName() {
        return urlName;
    }

    public int getTeamColour() {
        return colour;
    }

    public int getMenuLogo() {
        return menuLogo;
    }

    public String getFullTeamName() {
        return fullName;
    }

    /**
     * Picks the URL field for the size code; when quality is non-null, "_" + quality (e.g. "_hd")
     * is passed to UrlUtilities.insertStringBeforeLastDot along with that URL.
     */
    private String getLogoURL(int size, String quality) {
        String logoUrl;

        switch (size) {
            case LRG:
                logoUrl = getLargeLogoURL();
                break;
            case XLG:
                logoUrl = getXLargeLogoURL();
                break;
            case MENU:
                logoUrl = getMenuLogoURL();
                break;
            case BASE:
            default:
                logoUrl = getLogoURL();
                break;
        }

        if (quality != null) {
            logoUrl = UrlUtilities.insertStringBeforeLastDot(logoUrl, "_" + quality);
        }

        return logoUrl;
    }

    @Override
    public int compareTo(TeamInfo another) {
        // Orders by the case-sensitive natural order of key; a null key on either side throws.
        return key.compareTo(another.key);
    }
}
