package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasatec.gametimelibrary.models.TeamInfo;

/**
 * An image view showing a team's logo.
 */
public class LogoView extends ImageView {

    public LogoView(Context context) {
        super(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        teamInfo.setLogoDrawable(this);
    }
}
