/*
 * Lists players with a letter heading on rows where the initial changes, and implements
 * SectionIndexer for fast scrolling. The section map records, for each upper-cased first letter,
 * the position where it first appears; the section list keeps those letters in the order met. Both
 * are rebuilt by setPlayers. count is cached and is at least 1, so an empty list still shows a
 * message row. getView compares each row's initial with the previous row's, and may call
 * switchNames on the player, changing the model object itself.
 */
package com.quasatec.gametime.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.PlayerBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<PlayerBasic> visiblePlayers;
    /**
     * Cached row count: visiblePlayers.size(), except 1 when the list is empty.
     */
    private int count;
    /**
     * Upper-cased initial to the first position holding it.
     */
    private HashMap<String, Integer> alphabetIndexerMap = new HashMap<String, Integer>();
    /**
     * Letters in the order first met; a letter's index here is its section number.
     */
    private ArrayList<String> alphabetSectionList = new ArrayList<String>();

    public PlayerAdapter(Context context, List<PlayerBasic> visiblePlayers) {
        this.context = context;
        this.visiblePlayers = visiblePlayers;
        this.count = determineCount();
        setupSectionIndexer(visiblePlayers);
    }

    private void setupSectionIndexer(List<PlayerBasic> p) {
        for (int i = 0; i < p.size(); i++) {
            // Names "adams", "Baker", "Allen" give A at 0 and B at 1, and "Allen" adds nothing; an
            // empty name throws StringIndexOutOfBoundsException.
            String alphabet = p.get(i).getName().substring(0, 1).toUpperCase();
            if (!alphabetIndexerMap.containsKey(alphabet)) {
                alphabetIndexerMap.put(alphabet, i);
                alphabetSectionList.add(alphabet);
            }
        }
    }

    private int determineCount() {
        int playerCount = visiblePlayers.size();

        // An empty list still gets one row for the "no results" message
        if (playerCount <= 0) {
            playerCount = 1;
        }

        return playerCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public PlayerBasic getItem(int position) {
        PlayerBasic returnVal = null;
        
        // Positions past the list, such as the message row of an empty list, return null.
        if (position < visiblePlayers.size()) {
            returnVal = visiblePlayers.get(position);
        }
        return returnVal;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.player_list_item,new LinearLayout(context));
        }
        // With an empty list, position 0 shows the message and any other out-of-range position
        // gets empty text.
        if (position >= visiblePlayers.size()) {
            // No players found
            String message = position == 0 ? "No players matching that name" : "";
            ((TextView) convertView.findViewById(R.id.player_list_name)).setText(message);

        } else {
            // This initial is compared case-sensitively, unlike the upper-cased letters used for
            // sections.
            String nameOne = getItem(position).getName().substring(0, 1);
            String nameTwo;
            if (position != 0) {
                nameTwo = getItem(position - 1).getName();
            } else {
                // At position 0 the previous initial is a space, which sorts before letters, so no
                // switch occurs and the names differ, so the heading is shown.
                nameTwo = " ";
            }
            // When this letter sorts before the previous name's letter, the player's names are
            // switched, and the heading uses the switched name's letter.
            if (nameOne.compareTo(nameTwo.substring(0, 1)) < 0) {
                // The switch changes the list's own PlayerBasic, so it persists for later binds
                // and for getSectionForPosition.
                getItem(position).switchNames();
                nameOne = getItem(position).getName().substring(0, 1);
            }
            // Matching initials hide the heading: "Allen" after "Adams" shows none, "Baker" after
            // "Allen" shows "B".
            if (nameOne.equals(nameTwo.substring(0, 1))) {
                TextView headerLabel = (TextView) convertView.findViewById(R.id.heading);
                headerLabel.setVisibility(View.GONE);
            } else {
                TextView headerLabel = (TextView) convertView.findViewById(R.id.heading);
                headerLabel.setText(nameOne);
                headerLabel.setVisibility(View.VISIBLE);
            }
            ((TextView) convertView.findViewById(R.id.player_list_name)).setText(getItem(position)
                    .getName());
        }

        return convertView;
    }
    
    /**
     * Updates the row count and the section map. Observers are not notified.
     */
    public void setPlayers(List<PlayerBasic> players) {
        // The list is kept by reference, not copied.
        this.visiblePlayers = players;
        this.count = determineCount();
        alphabetIndexerMap.clear();
        alphabetSectionList.clear();
        setupSectionIndexer(players);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first position of the section's letter; with the names above, section 1
        // gives 1.
        return alphabetIndexerMap != null && alphabetSectionList != null ?
                alphabetIndexerMap.get(alphabetSectionList.get(section)) : 0;
    }

    @Override
    public Object[] getSections() {
        return alphabetSectionList.toArray();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the same upper-cased initial as setupSectionIndexer, so each listed player maps to
        // its letter's section index.
        String letter = visiblePlayers.get(position).getName().substring(0, 1).toUpperCase();
        return alphabetSectionList.indexOf(letter);
    }
}
