/*
 * Shows one pager page of game tiles as a list driven by a GamesControl. newInstance stores the
 * mode, date and team as fragment arguments; onActivityCreated turns them into a GamesControl and
 * binds its adapter to the list. onResume registers the control's receiver and reloads, while
 * onPause unregisters. Tapping a game opens game details, carrying the current mode, date and team
 * so the schedule state can be restored.
 */
package com.quasatec.gametime.scoresscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScoresScreenTilesFragment extends ListFragment {

    private GamesControl gamesControl;

    /**
     * Arguments, unlike constructor parameters, are kept by the framework when it recreates the
     * fragment, so each page keeps its mode, date and team.
     */
    public static ScoresScreenTilesFragment newInstance(ScoresScreen.ScoresScreenMode scoresScreenMode, GregorianCalendar date, TeamInfo selectedTeamInfo) {
    	
        ScoresScreenTilesFragment f = new ScoresScreenTilesFragment();

        // Supply scoresScreenMode input as an argument.
        Bundle args = new Bundle();
        args.putSerializable(ScoresScreen.Extras.MODE_KEY, scoresScreenMode);
        args.putSerializable(ScoresScreen.Extras.DATE_KEY, date);
        args.putSerializable(ScoresScreen.Extras.TEAM_INFO_KEY, selectedTeamInfo);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.scores_screen_scores_list_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers first so that updates arriving during the reload are received; both calls rely
        // on onActivityCreated having built gamesControl earlier in the lifecycle.
        registerReciever();
        reloadFragment();
    }


    /***
     * registers the broadcast listener if the gameControl exists
     */
    private void registerReciever() {
        if (gamesControl != null) {
            gamesControl.registerReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Guarded because gamesControl is created only in onActivityCreated.
        if (gamesControl != null) {
            gamesControl.unregisterReceiver();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ListFragment locates its list by android.R.id.list, so the inflated layout has to
        // provide that id.
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        View progressBar = getView().findViewById(R.id.loading_spinner);
        initGamesControl(list, progressBar);
        // Removes the list dividers between game tiles.
        getListView().setDividerHeight(0);
        setListAdapter(gamesControl.getGamesAdapter());

        setGameTileClickListener();
    }

    /**
     * gets the arguments passed into this fragment and sets up the gamesControl
     * @param list the listview to display the list of games
     * @param progressBar the loading spinner
     */
    private void initGamesControl(ListView list, View progressBar) {
        // Without arguments the page falls back to date mode on a schedule date derived from
        // today, and no team is set.
        if (getArguments() == null) { // use default values
            gamesControl = new GamesControl(ScoresScreen.ScoresScreenMode.DATE_MODE, list, progressBar, getActivity());
            gamesControl.setDate(CalendarUtilities.getValidScheduleDateFromToday());
        } else {
            ScoresScreen.ScoresScreenMode scoresScreenMode = (ScoresScreen.ScoresScreenMode) getArguments().getSerializable(ScoresScreen.Extras.MODE_KEY);
            GregorianCalendar date = (GregorianCalendar) getArguments().getSerializable(ScoresScreen.Extras.DATE_KEY);
            TeamInfo selectedTeamInfo = (TeamInfo) getArguments().getSerializable(ScoresScreen.Extras.TEAM_INFO_KEY);

            gamesControl = new GamesControl(scoresScreenMode, list, progressBar, getActivity());
            // Both the team and the date are set whatever the mode, so either one may be null, for
            // example the team in date mode.
            gamesControl.setCurrentTeam(selectedTeamInfo);
            gamesControl.setDate(date);
        }
    }

    /**
     * sets the click listener for the games so that it will move to the gameDetails screen upon a click
     */
    private void setGameTileClickListener() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored and open nothing.
                Game game = (Game) parent.getAdapter().getItem(position);
                if (game != null){
                    Intent gameDetailsIntent = new Intent(getActivity(), GameDetailsScreen.class);
                    gameDetailsIntent.putExtra("game", (Parcelable) game);
                    gameDetailsIntent.putExtra("origin", "Scores");

                    // transfer the values to keep previous scores screen state
                    if (gamesControl != null) {
                        // Sends the mode, date and team along so the game-details screen can pass
                        // them back and rebuild this schedule view.
                        gameDetailsIntent.putExtra("from_scores_screen", true);
                        gameDetailsIntent.putExtra(ScoresScreen.Extras.MODE_KEY, gamesControl.getScoresScreenMode());
                        gameDetailsIntent.putExtra(ScoresScreen.Extras.DATE_KEY, gamesControl.getDate());
                        gameDetailsIntent.putExtra(ScoresScreen.Extras.TEAM_INFO_KEY, gamesControl.getCurrentTeam());
                    }

                    getActivity().startActivity(gameDetailsIntent);
                }
            }
        });
    }

    private void reloadFragment() {
        // Dereferences gamesControl without a check, relying on onActivityCreated to have run
        // before onResume.
        gamesControl.reload();
    }

    public GamesControl getGamesControl() {
        return gamesControl;
    }

    /***
     * create a string value indicating the content of this.view
     */
    @Override
    public String toString() {
        String out;

        if (gamesControl == null) {
            out =  super.toString();
        } else {
            // Builds the label with no separator: a date-mode page for the 5th gives
            // "mode=DATE_MODEdateDay=5", and a team-mode page gives only "mode=TEAM_MODE".
            out = String.format("mode=%s", gamesControl.getScoresScreenMode());

            if (gamesControl.getScoresScreenMode() == ScoresScreen.ScoresScreenMode.DATE_MODE) {
                out += String.format("dateDay=%s",  gamesControl.getDate().get(Calendar.DAY_OF_MONTH));
            }
        }

        return out;
    }
}
