/*
 * Adds an Audio action-bar item when the master config turns on live radio, and opens the audio
 * screen when it is picked. The icon depends on an all-star flag that callers set beforehand.
 */
package com.quasatec.gametime;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

public abstract class GameTimeActivityWithAudio extends BaseGameTimeActivity {
	/**
	 * Item id matched in onOptionsItemSelected.
	 */
	private static final int AUDIO = 1;

	protected static final int AUDIO_SUBMENU_GROUP = 1;
	private boolean isAllStar;

	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (MasterConfig.getInstance().getLiveRadio()) {
			menu.add(AUDIO_SUBMENU_GROUP, AUDIO, 1, "Audio");
			if (isForAllStars()) {
				// Assumes the Audio item ends up at position 1, that is, after exactly one item
				// added by the superclass.
				menu.getItem(1).setIcon(R.drawable.audio_icon_allstar)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu.getItem(1).setIcon(AssetList.AUDIO_BUTTON.get())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}

		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		// The superclass result is ignored; the method always returns true.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case AUDIO:
			AudioScreen.startAudioScreen(this);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Must be set before the options menu is created for the all-star icon to be used.
	 */
	public void setIsForAllStars(final boolean isAllStar) {
		this.isAllStar = isAllStar;
	}

	public boolean isForAllStars() {
		return isAllStar;
	}

}
