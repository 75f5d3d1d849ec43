/*
 * Looks up which view ids a game tile uses for its time, status, date, network, series name and
 * live text, keyed by screen mode, orientation and game status. A static block fills one shared
 * map at class load, storing one six-slot array per combination through addToMap. Each instance
 * packs its three inputs into a bit code in the constructor, and that code alone drives hashCode
 * and equals. So a newly built instance finds the array stored by an equal one. The getters read
 * single slots from that array, and a zero slot means the role has no view in that layout.
 */
package com.quasatec.gametime.util;

import com.midavel.summerleague.R;
import com.quasatec.gametime.scoresscreen.ScoresScreen.ScoresScreenMode;
import com.quasatec.gametimelibrary.models.GameStatus;

import java.util.HashMap;

/**
 * Maps a screen mode, orientation and game status to the view ids used by a game tile.
 * Two instances are equal when their screen mode, orientation and game status bits match.
 */
public class GameTileMap {
    /**
     * Positions of each view id in the arrays stored in the resource map.
     */
    private static final int INDEX_TIME = 0,
            INDEX_GAME_STATUS = 1,
            INDEX_DATE = 2,
            INDEX_NETWORK = 3,
            INDEX_SERIES_NAME = 4,
            INDEX_LIVE_TEXT = 5;

    // Bit flags built from the orientation, screen mode and game status.
    private final byte hashCode;
    /**
     * Set before generateHashCode runs, because the hash code is built from this, isPortrait and
     * status.
     */
    private final ScoresScreenMode screenMode;
    private final boolean isPortrait;
    private final GameStatus status;
    /**
     * Computed once in the constructor from screenMode and status, and never taken from the
     * resource map.
     */
    private final boolean isDateDisplayed;

    /**
     * Shared by all instances and filled only in the static block, before any getter can run.
     */
    private final static HashMap<GameTileMap, Integer[]> resourceMap = new HashMap<GameTileMap, Integer[]>();

    /**
     * Adds values for each set of UI elements visible.
     * 0 = timeView
     * 1 = status view
     * 2 = date view
     * 3 = network view
     * 4 = series name view
     * 5 = live mode indicator view
     *
     * @param type The Screen Mode
     * @param isPortrait If we want the portrait view
     * @param status The game status
     * @param gameTimeId play clock time view
     * @param dateId date view
     * @param networkId network text view
     * @param statusId quarter, upcoming text
     * @param seriesNameId series status
     * @param liveText live mode status
     *
     */
    private static void addToMap(ScoresScreenMode type, boolean isPortrait, GameStatus status,
                                 int gameTimeId, int dateId, int networkId, int statusId,
                                 int seriesNameId, int liveText) {
        // The array order differs from the parameter order: statusId is stored in slot 1 and
        // dateId in slot 2. This matches the INDEX_ constants, so call sites pass time, date,
        // network, status, series name, live text. For example, DASH portrait SCHEDULED stores
        // time=header_right at slot 0, date=header_left at slot 2 and network=footer_right at slot
        // 3. A later put for an equal key replaces the earlier array.
        resourceMap.put(new GameTileMap(type, isPortrait, status), new Integer[]{
                gameTimeId,
                statusId,
                dateId,
                networkId,
                seriesNameId,
                liveText
        });
    }

    static {
        /* DASH PORTRAIT */

        // Scheduled
        addToMap(ScoresScreenMode.DASH,
                true,
                GameStatus.SCHEDULED,
                R.id.header_right,
                R.id.header_left,
                R.id.footer_right,
                0, 0, 0);

        // live
        addToMap(ScoresScreenMode.DASH,
                true,
                GameStatus.LIVE,
                0,0,
                R.id.footer_right,
                R.id.header_center,
                0,0);

        // final
        addToMap(ScoresScreenMode.DASH,
                true,
                GameStatus.FINAL,
                0,R.id.header_left,
                R.id.footer_right,
                R.id.header_right,
                0,0);


        /* DASH LANDSCAPE */

        addToMap(ScoresScreenMode.DASH,
                false,
                GameStatus.SCHEDULED,
                R.id.header_center,
                R.id.header_left,
                R.id.header_right,
                0,0,
                0);
        // live
        addToMap(ScoresScreenMode.DASH,
                false,
                GameStatus.LIVE,
                0,0,
                R.id.header_right,
                R.id.header_center,
                0,0);
        // final
        addToMap(ScoresScreenMode.DASH,
                false,
                GameStatus.FINAL,
                0, R.id.header_left,
                R.id.header_right,
                R.id.header_center,
                0,0);


        /* TEAM MODE PORTRAIT */

        // SCHEDULED
        addToMap(ScoresScreenMode.TEAM_MODE,
               true,
                GameStatus.SCHEDULED,
                R.id.header_left,
                R.id.header_very_left,
                R.id.header_right,
                0,
                R.id.header_center,
                0);

        // LIVE
        addToMap(ScoresScreenMode.TEAM_MODE,
                true,
                GameStatus.LIVE,
                0,0,
                R.id.header_right,
                R.id.header_left,
                R.id.header_center,
                0);

        // FINAL
        addToMap(ScoresScreenMode.TEAM_MODE,
                true,
                GameStatus.FINAL,
                0,
                R.id.header_very_left,
                R.id.header_right,
                R.id.header_left,
                R.id.header_center,
                0);

        /* TEAM MODE LANDSCAPE */

        // SCHEDULED
        addToMap(ScoresScreenMode.TEAM_MODE,
                false,
                GameStatus.SCHEDULED,
                R.id.header_right,
                R.id.header_left,
                R.id.footer_center,
                0,
                R.id.series_name,
                0);

        // LIVE
        addToMap(ScoresScreenMode.TEAM_MODE,
                false,
                GameStatus.LIVE,
                0,0,
                R.id.footer_center,
                R.id.header_center,
                R.id.series_name,
                0);

        // FINAL
        addToMap(ScoresScreenMode.TEAM_MODE,
                false,
                GameStatus.FINAL,
                0,
                R.id.header_left,
                R.id.footer_center,
                R.id.header_right,
                R.id.series_name,
                0);

        /* DATE MODE PORTRAIT */

        // SCHEDULED
        addToMap(ScoresScreenMode.DATE_MODE,
                true,
                GameStatus.SCHEDULED,
                R.id.header_left,
                0,
                R.id.header_right,
                0,
                R.id.header_center,
                0);

        // LIVE
        addToMap(ScoresScreenMode.DATE_MODE,
                true,
                GameStatus.LIVE,
                0,0,
                R.id.header_right,
                R.id.header_left,
                R.id.header_center,
                0);

        // FINAL
        addToMap(ScoresScreenMode.DATE_MODE,
                true,
                GameStatus.FINAL,
                0,
                0,
                R.id.header_right,
                R.id.header_left,
                R.id.header_center,
                0);

        /* DATE MODE LANDSCAPE */

        // SCHEDULED
        addToMap(ScoresScreenMode.DATE_MODE,
                false,
                GameStatus.SCHEDULED,
                R.id.header_center,
                0,
                R.id.footer_center,
                0,
                R.id.series_name,
                0);

        // LIVE
        addToMap(ScoresScreenMode.DATE_MODE,
                false,
                GameStatus.LIVE,
                0,0,
                R.id.footer_center,
                R.id.header_center,
                R.id.series_name,
                0);

        // FINAL
        addToMap(ScoresScreenMode.DATE_MODE,
                false,
                GameStatus.FINAL,
                0,
                0,
                R.id.footer_center,
                R.id.header_center,
                R.id.series_name,
                0);

        /* All Star PORTRAIT */

        // Scheduled
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                true,
                GameStatus.SCHEDULED,
                R.id.header_center,
                R.id.header_left,
                R.id.header_right,
                0,0,
                0);

        // live
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                true,
                GameStatus.LIVE,
                0,0,
                R.id.header_right,
                R.id.header_center,
                0,
                R.id.header_left);

        // final
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                true,
                GameStatus.FINAL,
                0,0,
                R.id.header_right,
                R.id.header_left,
                0,0);

        /* All Star LANDSCAPE */

        // Scheduled
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                false,
                GameStatus.SCHEDULED,
                R.id.header_center,
                R.id.header_left,
                R.id.header_right,
                0,0,
                0);

        // live
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                false,
                GameStatus.LIVE,
                0,0,
                R.id.header_right,
                R.id.header_center,
                0,
                R.id.header_left);

        // final
        addToMap(ScoresScreenMode.ALL_STAR_MODE,
                false,
                GameStatus.FINAL,
                0,0,
                R.id.header_right,
                R.id.header_left,
                0,0);

    }

    /**
     * The three fields are assigned first, because generateHashCode and getIsDateDisplayed read
     * them.
     */
    public GameTileMap(ScoresScreenMode screenMode, boolean isPortrait, GameStatus status) {
        this.screenMode = screenMode;
        this.isPortrait = isPortrait;
        this.status = status;
        this.hashCode = generateHashCode();
        this.isDateDisplayed = getIsDateDisplayed();
    }

    /**
     * Generates the hashcode from the orientation, screen mode and game status bits.
     *
     * @return byte hashcode combination of the characteristics.
     */
    private byte generateHashCode() {
        // The three codes use separate bits: status in bits 0 and 1, screen mode in bits 2 to 4,
        // and portrait in bit 6. So OR-ing them never collides. For example, TEAM_MODE, portrait,
        // LIVE gives 4|64|1 = 69, and DASH, landscape, SCHEDULED gives 0. The largest value,
        // 64|16|2 = 82, still fits in a byte.
        byte hashCode = 0;
        hashCode |= getLandscapeCode();
        hashCode |= getScreenModeCode();
        hashCode |= getGameStatusCode();
        return hashCode;
    }

    private int getLandscapeCode() {
        // Despite the method name, bit 6 is set for portrait and left clear for landscape.
        return (isPortrait) ? 1 << 6 : 0;
    }

    private int getScreenModeCode() {
        int screenModeCode = 0;
        // DASH, and any mode not listed, contributes no bits. It is told apart from the other
        // modes only because they set bit 2, 3 or 4.
        switch (screenMode) {
            case TEAM_MODE :
                screenModeCode = 1 << 2;
                break;
            case DATE_MODE :
                screenModeCode = 1 << 3;
                break;
            case ALL_STAR_MODE :
                screenModeCode = 1 << 4;
                break;
        }
        return screenModeCode;

    }

    private int getGameStatusCode() {
        int gameStatusCode = 0;
        // SCHEDULED, and any status not listed, contributes no bits, so it is the zero case next
        // to LIVE (bit 0) and FINAL (bit 1).
        switch (status) {
            case LIVE :
                gameStatusCode = 1 << 0;
                break;
            case FINAL :
                gameStatusCode = 1 << 1;
                break;
        }
        return gameStatusCode;
    }

    private boolean getIsDateDisplayed(){

        // TEAM_MODE and DASH show the date for FINAL and SCHEDULED but not LIVE. DATE_MODE never
        // shows it, and ALL_STAR_MODE shows it only for SCHEDULED. Any other case falls through to
        // false.
        switch(screenMode){
            case TEAM_MODE:
            case DASH:
                switch (status){
                    case FINAL:
                    case SCHEDULED:
                        return true;
                }
                break;
            case DATE_MODE:
                return false;
            case ALL_STAR_MODE:
                switch (status){
                    case SCHEDULED:
                        return true;
                }
                break;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Widening the byte keeps its value because the code is at most 82. So the hash is a small
        // non-negative number, one per combination.
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object other) {
        // Equality rests only on the packed code, so two instances with the same mode, orientation
        // and status are equal and find the same map entry.
        return (hashCode() == other.hashCode());
    }

    @Override public String toString() {
        // Prints the three inputs, for example {DASH, true, LIVE}, rather than the packed code.
        return "{" + screenMode + ", " + isPortrait + ", " + status + "}";
    }

    public int getTimeView() {
        // Looks up this combination's array each call. If a combination was never registered, get
        // returns null and the index step throws NullPointerException.
        return resourceMap.get(this)[INDEX_TIME];
    }

    /**
     * Reads slot 1, which addToMap fills from its statusId argument, not from the second id
     * argument.
     */
    public int getGameStatusView() {
        return resourceMap.get(this)[INDEX_GAME_STATUS];
    }

    public int getDateView(){
        // Reads slot 2, fed by the dateId argument. This is zero for every DATE_MODE entry and for
        // several LIVE entries.
        return resourceMap.get(this)[INDEX_DATE];
    }

    public int getNetworkView() {
        return resourceMap.get(this)[INDEX_NETWORK];
    }

    public int getSeriesNameView() {
        return resourceMap.get(this)[INDEX_SERIES_NAME];
    }

    public int getLiveTextView() {
        // Nonzero only for ALL_STAR_MODE LIVE entries, which both use header_left.
        return resourceMap.get(this)[INDEX_LIVE_TEXT];
    }

    public boolean isDateDisplayed(){
        // Returns the flag set in the constructor. It can be true even where getDateView returns
        // zero.
        return isDateDisplayed;
    }

    public boolean isByTeam(){
        return screenMode == ScoresScreenMode.TEAM_MODE;
    }

    public boolean isDash(){
        return screenMode == ScoresScreenMode.DASH;
    }
}
