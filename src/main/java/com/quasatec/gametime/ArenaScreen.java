/*
 * Shows arena details for one team. The team arrives as a serialized "teamInfo" extra, and the
 * arena comes from a feed map keyed by the team's key. onCreate binds the views and creates the
 * feed accessor. onResume registers the accessor's receiver and then either fetches the feed or
 * reuses the static Arena.arenaMap cache; both paths end in arenaCallback. When the team's arena
 * is found, the screen fills in its text and wires the phone, directions, tickets and map buttons,
 * each of which sends an interaction analytics hit before opening the dialer or WebViewScreen.
 */
package com.quasatec.gametime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Arena;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.ArenaParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.HashMap;

public class ArenaScreen extends GameTimeActivityWithAudio {

	private static final String ARENA_PHONE_NUMBER = "Arena Phone Number";
    private static final String PARKING_AND_DIRECTIONS = "Parking & Directions";
    private static final String TICKETS = "Tickets";
    private static final String ARENA = "Arena";
    private static final String CALL_ARENA = "Call Arena";
    private static final String PARKING = " Parking";
    private static final String MAP = " Map";
    private static final String BGO_APP_PAGEVIEW = "BGO_APP_PAGEVIEW";

    /**
     * Seating URLs ending in this suffix are routed through the viewer URL below instead of being
     * loaded directly.
     */
    private static final String FILE_EXT = ".pdf";
    private static final String GOOGLE_DOCS_PDF_LOADER_URL = "http://docs.google.com/gview?embedded=true&url=";

    private TeamInfo teamInfo;
    private String teamAbbr;
    private Arena arena;
	private ImageView teamLogoImage;
	private TextView teamNameText;
	private TextView arenaName;
	private Button phoneButton;
	private Button directionButton;
	private Button ticketsButton;
	private Button mapButton;

    FeedAccessor<HashMap<String, Arena>> arenaAccessor;

	private static final String TEL = "tel:";
	private static final String TOAST_ERROR_RETRIEVING_INFO = "Error retrieving arena information.";
	/**
	 * Static, so one Toast object is reused across instances of this screen; onArenaNotFound
	 * cancels it before showing it again.
	 */
	private static Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.arena_screen);
		setActionBarTitle(getString(R.string.arena_info).toUpperCase());

		// getExtras() must be non-null, so callers have to start this screen with extras; a
		// missing "teamInfo" entry yields null and is handled below.
		teamInfo = (TeamInfo) getIntent().getExtras().getSerializable("teamInfo");

        if (teamInfo == null) {
            // Finishing inside onCreate makes Android skip onResume, so the uninitialised
            // arenaAccessor is not reached on this path.
            finish();
            return;
        }

        teamAbbr = teamInfo.getKey();
        findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
        // Views must be looked up after setContentView and before any callback runs, because the
        // configure methods below use these fields.
        initializeClassVariables();

        // Only created here; onResume decides whether to fetch, and results reach arenaCallback.
        arenaAccessor = new FeedAccessor<HashMap<String,Arena>>(this, MasterConfig.getInstance().getArenaUrl(), ArenaParser.class);
		arenaAccessor.addListener(arenaCallback);
	}

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(ARENA.toLowerCase(), Section.HOME.toString(), "Arena Info",
                ARENA.toLowerCase(), "home|arena",
                "Portrait", "false");
        PageViewAnalytics.setEvar(eVar.TEAM_NAME, teamInfo.getAnalyticsTeamName());
        PageViewAnalytics.setEvar(eVar.SUBSECTION, Section.HOME.toString() + ":" + ARENA.toLowerCase());
        PageViewAnalytics.sendAnalytics();
    }

	/**
	 * Handles both a fresh feed result and the cached map that onResume replays directly. An empty
	 * map counts as a failed retrieval and closes the screen.
	 */
	FeedAccessor.OnRetrieved<HashMap<String, Arena>> arenaCallback = new FeedAccessor.OnRetrieved<HashMap<String, Arena>>() {
		@Override
		public void onRetrieved(HashMap<String, Arena> arenaMap) {
			if (arenaMap.size() == 0) {
				onArenaNotFound();
				return;
			} else {
                onArenaRetrieved(arenaMap);
			}
		}

        private void onArenaRetrieved(HashMap<String, Arena> arenaMap) {

            // Only the first non-empty map is cached. Later results are used for this screen but
            // do not replace Arena.arenaMap, and onResume reuses the cache instead of fetching
            // again.
            if (Arena.arenaMap == null) {
                Arena.arenaMap = arenaMap;
            }

            arena = arenaMap.get(teamAbbr);

            // If the map has no entry for this team key, the spinner stays visible and the buttons
            // are left unconfigured.
            if (arena != null) {

                findViewById(R.id.general_progress_bar).setVisibility(View.INVISIBLE);
                setUpScreenContent(arena);

                configurePhoneButton();
                configureDirectionButton();
                configureTicketsButton();
                configureMapsButton();
            }
        }

        private void onArenaNotFound() {
            // The first failure builds the toast; later ones cancel the shared toast and show it
            // again, so repeated failures do not stack toasts.
            if(toast != null) {
            	toast.cancel();
            } else {
            	toast = Toast.makeText(getApplicationContext(), TOAST_ERROR_RETRIEVING_INFO, Toast.LENGTH_LONG);
            }
            toast.show();
            finish();
        }
	};

	@Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        arenaAccessor.registerReceiver();

        // Each resume either fetches, when nothing is cached yet, or replays the cache
        // synchronously, so the views are refilled every time the screen returns.
        if(Arena.arenaMap == null) {
            arenaAccessor.fetch();
        } else {
        	arenaCallback.onRetrieved(Arena.arenaMap);
        }
    }

      @Override
      protected void onPause() {
          super.onPause();

          // Pairs with registerReceiver in onResume.
          arenaAccessor.unregisterReceiver();
      }

    private void initializeClassVariables() {
		teamLogoImage = (ImageView)findViewById(R.id.team_logo);
		teamNameText = (TextView)findViewById(R.id.team_name);
		arenaName = (TextView)findViewById(R.id.arena_name);
		phoneButton = (Button)findViewById(R.id.phone_button);
		directionButton  = (Button)findViewById(R.id.direction_button);
		ticketsButton  = (Button)findViewById(R.id.tickets_button);
		mapButton  = (Button)findViewById(R.id.map_button);
    }

    /**
     * The map button is disabled when the seating URL is null or empty, and in that case no
     * listener is attached.
     */
    private void configureMapsButton() {
        final String url = getSeatingUrl();
        final boolean hasUrl = (url != null && url.length() > 0);
        mapButton.setEnabled(hasUrl);
        if (hasUrl) {
            mapButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    sendInteractionAnalytics(MAP.toLowerCase().trim());

                    Intent intent = new Intent(ArenaScreen.this, WebViewScreen.class);
                    intent.putExtra("url", url);
                    // set the title of the webview screen
                    intent.putExtra("title", teamInfo != null ? teamInfo.getMascotName() + " ARENA MAP" : "ARENA MAP");

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns "" when no arena is loaded and passes a null seating value through. A value ending
     * in .pdf, such as seats.pdf, becomes GOOGLE_DOCS_PDF_LOADER_URL followed by the value
     * unchanged, while seats.html is returned as is.
     */
    private String getSeatingUrl() {
        String url = "";
        if (arena != null) {
            url = arena.getSeating();

            if (url != null && url.endsWith(FILE_EXT)) {
                url = GOOGLE_DOCS_PDF_LOADER_URL + url;
            }
        }
        return url;
    }


	/**
	 * Always enabled once an arena is shown; the direction URL is read at click time and passed on
	 * without checks.
	 */
	private void configureDirectionButton() {
		directionButton.setEnabled(true);
		directionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                sendInteractionAnalytics("directions");

				Intent intent = new Intent(ArenaScreen.this, WebViewScreen.class);
				intent.putExtra("url", arena.getDirection());

				startActivity(intent);
			}
		});
	}

	private void configureTicketsButton() {
		ticketsButton.setEnabled(true);
		ticketsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                sendInteractionAnalytics(TICKETS.toLowerCase().trim());

				Intent intent = new Intent(ArenaScreen.this, WebViewScreen.class);
				// Read at click time from the arena currently held by the screen.
				String strUrl = arena.getTickets();
				if (strUrl != null) {
					//replace the non-breaking space with regular space as well as trim any spaces from the start/end
					strUrl = strUrl.replace(String.valueOf((char)160), " ").trim();
				}
				intent.putExtra("url", strUrl);
				// set the title of the webview screen
				intent.putExtra("title", teamInfo != null ? teamInfo.getMascotName() + " " + TICKETS.toUpperCase() : TICKETS.toUpperCase());

				startActivity(intent);
			}
		});
	}

	/**
	 * Fills the header and button labels. The phone button shows the number as the feed gives it,
	 * while dialling strips it to digits first.
	 */
	private void setUpScreenContent(Arena arena) {
        teamInfo.setLargeLogoDrawable(teamLogoImage);

        teamNameText.setText(teamInfo.getArenaTeamName());
        teamNameText.setTextColor(teamInfo.getTeamColour());

        arenaName.setText(arena.getName());
		phoneButton.setText(arena.getPhoneNumber());
		directionButton.setText(PARKING_AND_DIRECTIONS);
		ticketsButton.setText(TICKETS);
	}

	private void configurePhoneButton() {
		phoneButton.setEnabled(true);
		phoneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                sendInteractionAnalytics("phone");

				String phoneNumber = removeNonNumerical(arena.getPhoneNumber());
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setData(Uri.parse(TEL + phoneNumber));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ArenaScreen.this, "No installed application to handle phone numbers.", Toast.LENGTH_SHORT).show();
				}
			}

			// Keeps only the ASCII digits, in order, and drops letters, spaces and punctuation.
			// For example, "(555) 123-4567" becomes "5551234567" and "1-800-ARENA" becomes "1800".
			// Expects a non-null string.
			private String removeNonNumerical(String string) {
				StringBuilder builder = new StringBuilder();
				char currentChar;
				boolean letterFlag = false;
				for(int i= 0 ; i <string.length() ; i++) {
					currentChar = string.charAt(i);
					if(Character.isLetter(currentChar)) {
						letterFlag = true;
					} else if(!letterFlag && (currentChar >= '0' && currentChar <= '9')) {
						builder.append(currentChar);
					} else {
						letterFlag = false;
						continue;
					}
					letterFlag = false;
				}
				return builder.toString();
			}
		});
	}

    /**
     * The stat is appended to the action name, giving for example "arena:map" or "arena:phone".
     * The team name comes from teamInfo, which onCreate guarantees is set.
     */
    private void sendInteractionAnalytics(final String stat) {
        InteractionAnalytics.setAnalytics(ARENA.toLowerCase(), Section.HOME.toString(), "Arena Info",
                "Portrait", "false", ARENA.toLowerCase() + ":" + stat);
        InteractionAnalytics.setEvar(eVar.TEAM_NAME, teamInfo.getAnalyticsTeamName());
        InteractionAnalytics.setEvar(eVar.SUBSECTION, Section.HOME.toString() + ":" + ARENA);
        InteractionAnalytics.sendAnalytics();
    }
}
