package com.quasatec.gametimelibrary.models;

/**
 * One row of a notification settings list. The constructor used decides the row's type:
 * 0 a header, 1 a check box, 2 the screen's master switch, 3 a row with a sublabel that opens a
 * sub-screen, 4 a team check box, 5 a check box with a sponsor.
 */
public class NotificationItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CHECKBOX = 1;
    public static final int TYPE_MASTER_SWITCH = 2;
    public static final int TYPE_SUBLABEL = 3;
    public static final int TYPE_TEAM = 4;
    public static final int TYPE_SPONSOR = 5;

    private final int type;
    private final String label;
    private boolean checked;
    private String sublabel;
    private String teamId;
    private String sponsorLabel;
    private String sponsorImageUrl;
    private Integer sponsorColor;

    public NotificationItem(String label) {
        this(TYPE_HEADER, label, false);
    }

    public NotificationItem(String label, boolean checked) {
        this(TYPE_CHECKBOX, label, checked);
    }

    public NotificationItem(String label, String sublabel) {
        this(TYPE_SUBLABEL, label, false);
        this.sublabel = sublabel;
    }

    public NotificationItem(String label, boolean checked, boolean isMasterSwitch) {
        this(isMasterSwitch ? TYPE_MASTER_SWITCH : TYPE_CHECKBOX, label, checked);
    }

    public NotificationItem(String label, boolean checked, String teamId) {
        this(TYPE_TEAM, label, checked);
        this.teamId = teamId;
    }

    public NotificationItem(String label, String sponsorLabel, boolean checked, String sponsorImageUrl,
                            Integer sponsorColor) {
        this(TYPE_SPONSOR, label, checked);
        this.sponsorLabel = sponsorLabel;
        this.sponsorImageUrl = sponsorImageUrl;
        this.sponsorColor = sponsorColor;
    }

    private NotificationItem(int type, String label, boolean checked) {
        this.type = type;
        this.label = label;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSublabel() {
        return sublabel;
    }

    public void setSublabel(String sublabel) {
        this.sublabel = sublabel;
    }

    public String getTeamID() {
        return teamId;
    }

    public String getSponsorLabel() {
        return sponsorLabel;
    }

    public String getSponsorImageUrl() {
        return sponsorImageUrl;
    }

    public Integer getSponsorColor() {
        return sponsorColor;
    }
}
