/*
 * Drives a score-difference bar made of four shaded/empty TextView pairs: current lead and biggest
 * lead, for the away and home sides. Each pair splits its LinearLayout space by weights that add
 * up to MAX_SCORE_DIVISION_SECTIONS. The constructor looks up the views through the activity and
 * paints the shaded sections in team colours. Each updateScoreDifferenceBar call parses the two
 * current scores and the two biggest-lead values from a GameDetail. It redraws only the parts
 * whose numbers changed since the previous call, cached in the int fields. It then shows the bar
 * once the game is past scheduled and scores are not hidden.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TeamStatManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.ColorUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

public class GameDetailsScoreDifferenceBarControl {
    private Game game;
    private Activity activity;

    private RelativeLayout scoreDifferenceBarLayout;
    private TextView awayBiggestLeadShadedSection;
    private TextView awayBiggestLeadEmptySection;
    private TextView homeBiggestLeadShadedSection;
    private TextView homeBiggestLeadEmptySection;
    private TextView awayCurrentLeadShadedSection;
    private TextView awayCurrentLeadEmptySection;
    private TextView homeCurrentLeadShadedSection;
    private TextView homeCurrentLeadEmptySection;

    private LinearLayout.LayoutParams shadedSectionResetParam;
    private LinearLayout.LayoutParams emptySectionResetParam;

    /**
     * The -1 values make the first update redraw both bars, unless the incoming values are also
     * -1. Unparsable values become 0, so they also differ from -1.
     */
    private int awayTeamScore = -1;
    private int homeTeamScore = -1;
    private int awayBiggestLeadScore = -1;
    private int homeBiggestLeadScore = -1;

    /**
     * Each shaded section's weight plus its empty section's weight totals this value, so a lead of
     * n fills n/20 of its side. Leads above 20 fill the whole side.
     */
    private static int MAX_SCORE_DIVISION_SECTIONS = 20;
    /**
     * Only the biggest-lead sections get this alpha through ColorUtilities.applyAlpha; the
     * current-lead sections keep the plain team colour.
     */
    private static final int BIGGEST_LEAD_SHADE_ALPHA_VALUE = 120;

    public GameDetailsScoreDifferenceBarControl(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;

        // The reset pair is weight 0 shaded and weight 20 empty, which shows a side as fully
        // empty. The same two instances are shared by both the away and home views.
        this.shadedSectionResetParam = getParamsToSetForAGivenWeight(0);
        this.emptySectionResetParam = getParamsToSetForAGivenWeight(MAX_SCORE_DIVISION_SECTIONS);
        initializeViews();
        initializeShadedBarWithTeamColors();
    }

    private void initializeViews() {
        scoreDifferenceBarLayout = (RelativeLayout)
                activity.findViewById(R.id.game_details_score_difference_bar_layout);
        awayBiggestLeadShadedSection = (TextView)
                activity.findViewById(R.id.away_team_biggest_lead_fill_section);
        awayBiggestLeadEmptySection = (TextView)
                activity.findViewById(R.id.away_team_biggest_lead_empty_section);
        homeBiggestLeadShadedSection = (TextView)
                activity.findViewById(R.id.home_team_biggest_lead_fill_section);
        homeBiggestLeadEmptySection = (TextView)
                activity.findViewById(R.id.home_team_biggest_lead_empty_section);
        awayCurrentLeadShadedSection = (TextView)
                activity.findViewById(R.id.away_team_current_lead_fill_section);
        awayCurrentLeadEmptySection = (TextView)
                activity.findViewById(R.id.away_team_current_lead_empty_section);
        homeCurrentLeadShadedSection = (TextView)
                activity.findViewById(R.id.home_team_current_lead_fill_section);
        homeCurrentLeadEmptySection = (TextView)
                activity.findViewById(R.id.home_team_current_lead_empty_section);
    }

    private void initializeShadedBarWithTeamColors() {
        int awayTeamColor = game.getAwayTeam().getTeamInfo().getTeamColour();
        int homeTeamColor = game.getHomeTeam().getTeamInfo().getTeamColour();
        awayCurrentLeadShadedSection.setBackgroundColor(awayTeamColor);
        homeCurrentLeadShadedSection.setBackgroundColor(homeTeamColor);
        awayBiggestLeadShadedSection.setBackgroundColor(
                ColorUtilities.applyAlpha(awayTeamColor, BIGGEST_LEAD_SHADE_ALPHA_VALUE));

        homeBiggestLeadShadedSection.setBackgroundColor(
                ColorUtilities.applyAlpha(homeTeamColor, BIGGEST_LEAD_SHADE_ALPHA_VALUE));
    }

    public void updateScoreDifferenceBar(GameDetail gameDetail) {
        TeamDetail awayTeamDetail = gameDetail.getAwayTeamDetail();
        TeamDetail homeTeamDetail = gameDetail.getHomeTeamDetail();

        // If either side's detail is missing, the cached scores, the bars and the visibility are
        // all left as they were.
        if (awayTeamDetail != null && homeTeamDetail != null) {
            // A missing or non-numeric "s" value is read as 0 by getScoreInteger, not rejected.
            int awayTeamScoreNew = getScoreInteger(awayTeamDetail.getString("s"));
            int homeTeamScoreNew = getScoreInteger(homeTeamDetail.getString("s"));
            TeamStatManager awayTeamManager = new TeamStatManager(awayTeamDetail);
            TeamStatManager homeTeamManager = new TeamStatManager(homeTeamDetail);
            int awayBiggestLeadScoreNew = getScoreInteger(awayTeamManager.getBiggestLead());
            int homeBiggestLeadScoreNew = getScoreInteger(homeTeamManager.getBiggestLead());

            // The bar is re-laid out only when a score actually changed. Both cached scores are
            // replaced together so the lead is computed from one consistent pair.
            if (scoresUpdated(awayTeamScoreNew, homeTeamScoreNew)) {
                awayTeamScore = awayTeamScoreNew;
                homeTeamScore = homeTeamScoreNew;
                updateCurrentLeadingBar();
            }

            if (biggestLeadScoresUpdated(awayBiggestLeadScoreNew, homeBiggestLeadScoreNew)) {
                awayBiggestLeadScore = awayBiggestLeadScoreNew;
                homeBiggestLeadScore = homeBiggestLeadScoreNew;
                updateBiggestLeadBars();
            }

            // Visibility is only ever switched on here; this class never hides the bar again.
            if (showDifferenceBarForLiveAndFinal(gameDetail)) {
                scoreDifferenceBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean biggestLeadScoresUpdated(int awayBiggestLeadScoreNew, int homeBiggestLeadScoreNew) {
        return ((awayBiggestLeadScore != awayBiggestLeadScoreNew)
                || (homeBiggestLeadScore != homeBiggestLeadScoreNew));
    }

    private boolean scoresUpdated(int awayTeamScoreNew, int homeTeamScoreNew) {
        return ((awayTeamScore != awayTeamScoreNew) || (homeTeamScore != homeTeamScoreNew));
    }

    private void updateCurrentLeadingBar() {
        // Both sides are cleared first because the lead can change sides. Only the leading side is
        // re-weighted below, so the trailing side stays empty.
        resetAllCurrentLeadingBars();

        // On a tie both sides keep their reset weights, so the current-lead bar shows nothing.
        if (notATieGame()) {
            // For example, away 57 and home 49 gives away leading with a lead of 8. That yields
            // shaded weight 8 and empty weight 12 on the away side.
            setCurrentLeadingBarShade(isAwayTeamLeading(),
                    Math.abs(awayTeamScore - homeTeamScore));
        }
    }

    private void updateBiggestLeadBars() {
        setBiggestLeadBarsShade();
    }

    private void resetAllCurrentLeadingBars() {
        awayCurrentLeadShadedSection.setLayoutParams(shadedSectionResetParam);
        homeCurrentLeadShadedSection.setLayoutParams(shadedSectionResetParam);
        awayCurrentLeadEmptySection.setLayoutParams(emptySectionResetParam);
        homeCurrentLeadEmptySection.setLayoutParams(emptySectionResetParam);
    }

    private void setCurrentLeadingBarShade(boolean isAwayTeamLeading, int leadingScore) {
        // The weight is capped at 20, but the text keeps the real lead. A lead of 25 gives shaded
        // 20, empty 0 and the label "25".
        int shadedSectionWeight =
                (leadingScore <= MAX_SCORE_DIVISION_SECTIONS)
                        ? leadingScore : MAX_SCORE_DIVISION_SECTIONS;
        int emptySectionFillWeight = MAX_SCORE_DIVISION_SECTIONS - shadedSectionWeight;

        if (isAwayTeamLeading) {
            awayCurrentLeadShadedSection.setLayoutParams(getParamsToSetForAGivenWeight(shadedSectionWeight));
            awayCurrentLeadEmptySection.setLayoutParams(getParamsToSetForAGivenWeight(emptySectionFillWeight));
            awayCurrentLeadShadedSection.setText(Integer.toString(leadingScore));
        }
        else {
            homeCurrentLeadShadedSection.setLayoutParams(getParamsToSetForAGivenWeight(shadedSectionWeight));
            homeCurrentLeadEmptySection.setLayoutParams(getParamsToSetForAGivenWeight(emptySectionFillWeight));
            homeCurrentLeadShadedSection.setText(Integer.toString(leadingScore));
        }
    }

    /**
     * Unlike the current lead, both sides are drawn at once and each side is clamped on its own.
     * For example, away biggest lead 3 and home 12 gives away 3/17 and home 12/8.
     */
    private void setBiggestLeadBarsShade() {
        int awayShadedSectionWeight =
                (awayBiggestLeadScore <= MAX_SCORE_DIVISION_SECTIONS)
                        ? awayBiggestLeadScore : MAX_SCORE_DIVISION_SECTIONS;
        int awayEmptySectionFillWeight = MAX_SCORE_DIVISION_SECTIONS - awayShadedSectionWeight;
        int homeShadedSectionWeight =
                (homeBiggestLeadScore <= MAX_SCORE_DIVISION_SECTIONS)
                        ? homeBiggestLeadScore : MAX_SCORE_DIVISION_SECTIONS;
        int homeEmptySectionFillWeight =
                MAX_SCORE_DIVISION_SECTIONS - homeShadedSectionWeight;

        awayBiggestLeadShadedSection.setLayoutParams(getParamsToSetForAGivenWeight(awayShadedSectionWeight));
        awayBiggestLeadEmptySection.setLayoutParams(getParamsToSetForAGivenWeight(awayEmptySectionFillWeight));
        homeBiggestLeadShadedSection.setLayoutParams(getParamsToSetForAGivenWeight(homeShadedSectionWeight));
        homeBiggestLeadEmptySection.setLayoutParams(getParamsToSetForAGivenWeight(homeEmptySectionFillWeight));
    }

    /**
     * With width 0, LinearLayout sizes each child purely by its weight's share of the total. That
     * only works while these views sit in a LinearLayout parent.
     */
    private LinearLayout.LayoutParams getParamsToSetForAGivenWeight(int sectionWeight) {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, sectionWeight);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, blank or non-digit text. Each of
     * those cases is logged and returns 0, which can turn a bad value into a drawn score of 0.
     */
    private int getScoreInteger(String score) {
        int parsedScore = 0;
        try {
            parsedScore = Integer.parseInt(score);
        }
        catch (NumberFormatException e) {
            Logger.e("Parsing score for Score Difference Bar error! Error: " + e);
        }

        return parsedScore;
    }

    /**
     * Uses the cached scores, so it must run after awayTeamScore and homeTeamScore are updated.
     */
    private boolean notATieGame() {
        return (awayTeamScore != homeTeamScore);
    }
    
    private boolean isAwayTeamLeading() {
        return (awayTeamScore > homeTeamScore);
    }

    /**
     * The game must be past SCHEDULED, the bar must not already be visible, and the hide-scores
     * preference must be off. The visibility check means setVisibility runs at most once while the
     * bar stays shown.
     */
    private boolean showDifferenceBarForLiveAndFinal(GameDetail gameDetail) {
        return ((gameDetail.getGameStatus() != GameStatus.SCHEDULED)
                && (scoreDifferenceBarLayout.getVisibility() != View.VISIBLE)
                && (!shouldHideScores()));
    }

    private boolean shouldHideScores() {
        // The preference is read on every update, so a change takes effect on the next update
        // while the bar is not yet visible.
        return SharedPreferencesManager.getHideScoresFlag();
    }

    /**
     * Only the activity reference is cleared. updateScoreDifferenceBar uses the cached views and
     * not activity, so it still runs after this call.
     */
    public void onDestory() {
        activity = null;
    }
}
