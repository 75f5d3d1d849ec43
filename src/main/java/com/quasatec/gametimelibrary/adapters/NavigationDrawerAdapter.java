/*
 * Supplies rows for a navigation drawer list, with two row kinds: one header row and regular item
 * rows. getView picks the row kind from getItemViewType. Rows marked invisible get an empty
 * placeholder layout. Headers and items then get their colours, title and icon from the setup
 * helpers. Colours not set through the setters are filled with defaults on first use and stored in
 * the fields, so later rows reuse them. The item whose navigation type equals drawerNavigationType
 * is drawn as selected. Home and team-switch items show the favourite team's uppercased mascot
 * name and logo when a favourite team is set.
 */
package com.quasatec.gametimelibrary.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ScreenUtilities;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * When this has a non-empty mascot name, it replaces the title and icon of home and
     * team-switch items.
     */
    private TeamInfo favTeamInfo;
    private ArrayList<NavigationDrawerItem> navigationDrawerItems;
    /**
     * The colour fields are null until set or first defaulted; once defaulted, the stored value
     * sticks.
     */
    private Integer drawerItemHeaderColor;
    private Integer drawerItemDividerColor;
    private Integer drawerItemBgColor;
    /**
     * Navigation type of the current screen; the item with the same type is drawn as selected.
     */
    private NavigationDrawerItem.DrawerNavigationType drawerNavigationType;
    private Integer drawerItemSelectedBgColor;
    private Integer drawerItemSelectedTextColor;

    public NavigationDrawerAdapter(Activity activity, ArrayList<NavigationDrawerItem> navigationDrawerItems) {
        this.activity = activity;
        this.navigationDrawerItems = navigationDrawerItems;
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        return navigationDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) != null) {
            if (getItem(position).getType() == NavigationDrawerItem.DrawerType.HEADER) {
                return NavigationDrawerItem.DrawerType.HEADER.ordinal();
            } else if (getItem(position).getType() == NavigationDrawerItem.DrawerType.ITEM) {
                return NavigationDrawerItem.DrawerType.ITEM.ordinal();
            }
        }

        return NavigationDrawerItem.DrawerType.ITEM.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per DrawerType constant, so every ordinal returned by getItemViewType is
        // in range for the list's recycler.
        return NavigationDrawerItem.DrawerType.values().length;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than throwing.
        return (navigationDrawerItems == null) ? 0 : navigationDrawerItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        // A hidden item always gets a fresh placeholder inflated, ignoring convertView, and it
        // skips the header and item setup.
        if (getItem(position) != null && !getItem(position).getItemVisiblity()) {
            view = View.inflate(activity, R.layout.null_list_view_item, null);
        } else if (type == NavigationDrawerItem.DrawerType.HEADER.ordinal()) {
            view = inflateNBAHeaderDrawerItem(position, convertView);
        } else if (type == NavigationDrawerItem.DrawerType.ITEM.ordinal()) {
            view = inflateRegularDrawerItem(position, convertView);
        } else {
            view = inflateRegularDrawerItem(position, convertView);
        }
        // The divider fix runs only outside the summer league build; placeholder rows have no
        // divider, so nothing happens for them.
        if(!Library.isForSummerLeagueApp()) {
            removeDividerFromLastElement(position, view);
        }
        return view;
    }

    private void removeDividerFromLastElement(int position, View view) {
        View drawerItemDivider = view.findViewById(R.id.drawer_item_divider);
        if(drawerItemDivider != null) {
            // The divider is set visible on every other row, because a recycled view may have had
            // it hidden while it was the last row; for example, with 5 rows, position 4 hides it
            // and positions 0 to 3 show it.
            if (position == getCount() - 1) {
                drawerItemDivider.setVisibility(View.GONE);
            } else {
                drawerItemDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDrawerItemBgColor(int drawerItemBgColor) {
        this.drawerItemBgColor = drawerItemBgColor;
    }

    public void setDrawerItemHeaderColor(int drawerItemHeaderColor) {
        this.drawerItemHeaderColor = drawerItemHeaderColor;
    }

    public void setDrawerItemDividerColor(int drawerItemDividerColor) {
        this.drawerItemDividerColor = drawerItemDividerColor;
    }

    public void setDrawerItemSelectedBgColor(int drawerItemSelectedBgColor) {
        this.drawerItemSelectedBgColor = drawerItemSelectedBgColor;
    }

    public void setDrawerItemSelectedTextColor(int color) {
        this.drawerItemSelectedTextColor = color;
    }

    public void setFavTeamInfo(TeamInfo favTeamInfo) {
        this.favTeamInfo = favTeamInfo;
    }

    protected View inflateRegularDrawerItem(int position, View convertView) {
        // A recycled view is reused unless it has zero height; in that case a new one is built.
        if (convertView == null || convertView.getHeight() == 0) {
            LinearLayout adapter = new LinearLayout(activity);
            // With a non-null root, View.inflate attaches the layout to the new LinearLayout and
            // returns that wrapper, so convertView becomes the wrapper.
            convertView = View.inflate(activity, R.layout.drawer_list_item, adapter);
        }
        setupDrawerItem(position, convertView);
        return convertView;
    }

    protected View inflateNBAHeaderDrawerItem(int position, View convertView) {
        // A recycled view without the team section cannot be a header row, so a new header is
        // inflated instead.
        if (convertView == null || convertView.findViewById(R.id.drawer_header_team_section) == null) {
            LinearLayout adapter = new LinearLayout(activity);
            convertView = View.inflate(activity, R.layout.drawer_list_item_header, adapter);
        }
        setupHeaderItem(position, convertView);
        return convertView;
    }

    private void setupHeaderItem(int position, View convertView) {
        // The type is checked again, so a non-header position passed in leaves the view untouched.
        if (getItemViewType(position) == NavigationDrawerItem.DrawerType.HEADER.ordinal()) {
            RelativeLayout drawerHeaderLayout = (RelativeLayout) convertView.findViewById(R.id.drawer_header_layout);
            LinearLayout drawerHeaderTeamSection = (LinearLayout) convertView.findViewById(R.id.drawer_header_team_section);
            ImageView drawerHeaderDefaultSection = (ImageView) convertView.findViewById(R.id.drawer_header_default_section);
            View drawerItemDivider = convertView.findViewById(R.id.drawer_item_divider);
            ImageView drawerHeaderSummerLeagueSection = (ImageView) convertView.findViewById(R.id.drawer_header_summer_league_section);

            setDrawerItemDividerColor(drawerItemDivider);
            setDrawerHeaderBgColor(drawerHeaderLayout);
            loadDrawerHeaderForDefault(drawerHeaderTeamSection, drawerHeaderDefaultSection, drawerHeaderSummerLeagueSection);
        }
    }

    protected void loadDrawerHeaderForDefault(LinearLayout drawerHeaderTeamSection, ImageView drawerHeaderDefaultSection,
                                              ImageView drawerHeaderSummerLeagueSection) {

        // In the summer league build the summer league image replaces the default image; otherwise
        // only the default image is made visible and the summer league image is left as inflated.
        // The team section is hidden in both cases.
        if(Library.isForSummerLeagueApp()){
            drawerHeaderSummerLeagueSection.setVisibility(View.VISIBLE);
            drawerHeaderDefaultSection.setVisibility(View.GONE);
        }
        else {
            drawerHeaderDefaultSection.setVisibility(View.VISIBLE);
        }
        drawerHeaderTeamSection.setVisibility(View.GONE);
    }

    protected void setDrawerHeaderBgColor(RelativeLayout drawerHeaderLayout) {
        if(drawerHeaderLayout != null) {
            if (drawerItemHeaderColor == null) {
                // The default is stored in the field, so the header setter only takes effect if it
                // is called before the first header is drawn.
                drawerItemHeaderColor = Library.isForSummerLeagueApp() ? 0xFF212121 : 0xFF006BB6;
            }
            drawerHeaderLayout.setBackgroundColor(drawerItemHeaderColor);
        }
    }

    private void setupDrawerItem(int position, View convertView) {
        // Only ITEM rows get their background, divider, title and icon set; other types are
        // returned as inflated.
        if (getItemViewType(position) == NavigationDrawerItem.DrawerType.ITEM.ordinal()) {
            RelativeLayout drawerLayout = (RelativeLayout) convertView.findViewById(R.id.drawer_item_layout);
            View drawerItemDivider = convertView.findViewById(R.id.drawer_item_divider);
            ImageView drawerIcon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
            TextView drawerTitle = (TextView) convertView.findViewById(R.id.drawer_item_title);

            setDrawerItemBgColor(position, drawerLayout);
            setDrawerItemDividerColor(drawerItemDivider);
            setDrawerItemTitle(position, drawerTitle);
            setDrawerItemIcon(position, drawerIcon);
        }
    }

    protected void setDrawerItemIcon(int position, ImageView drawerIcon) {

        if(drawerIcon != null && getItem(position) != null) {

            NavigationDrawerItem.DrawerNavigationType currentNavType = getItem(position).getNavigationType();
            // Home and team-switch items go through the favourite-team path, and every other item
            // uses its own icon resource.
            if (currentNavType == NavigationDrawerItem.DrawerNavigationType.HOME
                    || currentNavType == NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH) {
                setDrawerIconForHomeItem(position, drawerIcon);
            } else {
                drawerIcon.setImageResource(getItem(position).getIcon());
            }
        }
    }

    protected void setDrawerItemTitle(int position, TextView drawerTitle) {
        if(drawerTitle != null && getItem(position) != null) {
            NavigationDrawerItem.DrawerNavigationType currentNavType = getItem(position).getNavigationType();
            if (currentNavType == NavigationDrawerItem.DrawerNavigationType.HOME
                    || currentNavType == NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH) {
                setDrawerTitleForHomeItem(position, drawerTitle);
            } else {
                drawerTitle.setText(getItem(position).getTitle());
            }
        }
    }

    protected void setDrawerTitleForHomeItem(int position, TextView drawerTitle) {
        if (isFavTeamSelected()) {
            // Example: a mascot name of "Hawks" is shown as "HAWKS".
            drawerTitle.setText(favTeamInfo.getMascotName().toUpperCase());
        } else {
            drawerTitle.setText(getItem(position).getTitle());
        }
    }

    protected void setDrawerIconForHomeItem(int position, ImageView drawerIcon) {
        if (isFavTeamSelected()) {
            // The logo quality string is worked out from the screen density, with XHDPI passed as
            // the threshold.
            favTeamInfo.setMenuLogoDrawable(drawerIcon, ScreenUtilities.getQualityStringFromScreenDensityWithThreshold(activity, null, ScreenUtilities.ScreenDensity.XHDPI));
        } else {
            drawerIcon.setImageResource(getItem(position).getIcon());
        }
    }

    protected boolean isFavTeamSelected() {
        // Returns true only when the team is set and its mascot name is non-null and non-empty.
        return favTeamInfo != null && favTeamInfo.getMascotName() != null &&
                !favTeamInfo.getMascotName().equals("");
    }

    protected void setDrawerItemDividerColor(View drawerItemDivider) {

        if(drawerItemDivider != null) {
            // Picks a divider colour once, in this order: an explicit divider colour, then the
            // header colour if it was set or defaulted earlier, then the build default. For
            // example, if a header has already been drawn with its default, later dividers take
            // that header colour.
            if (drawerItemDividerColor == null) {
                if (drawerItemHeaderColor != null) {
                    drawerItemDividerColor = drawerItemHeaderColor;
                } else {
                    drawerItemDividerColor = Library.isForSummerLeagueApp() ? 0xFF212121 : 0xFF006BB6;
                }
            }
            drawerItemDivider.setBackgroundColor(drawerItemDividerColor);
        }
    }

    protected void setDrawerItemBgColor(int position, RelativeLayout drawerLayout) {

         if(drawerLayout != null) {
             // The default is stored when the first item is drawn and reused for every row after
             // that.
             if (drawerItemBgColor == null) {
                 drawerItemBgColor = Library.isForSummerLeagueApp() ? 0xFF212121 : 0xFF054F8B;
             }

             // The selected row gets the selected background and text colour, and every other row
             // is reset to the normal colours. The reset matters because a recycled view may have
             // been the selected row before.
             if (navItemIsForCurrentScreen(position)) {
                 setSelectedBackground(drawerLayout);
                 setSelectedItemTextColor(drawerLayout);
             } else {
                 drawerLayout.setBackgroundColor(drawerItemBgColor);
                 setDefaultTextColor(drawerLayout);
             }
         }
    }

    private void setSelectedBackground(RelativeLayout drawerLayout) {
        if (drawerItemSelectedBgColor == null) {
            // Outside the summer league build this default equals the normal item background, so
            // only the text colour marks the selected row unless a selected colour is set.
            drawerItemSelectedBgColor = Library.isForSummerLeagueApp() ? 0xFF212121 : 0xFF054F8B;
        }
        drawerLayout.setBackgroundColor(drawerItemSelectedBgColor);
    }

    private void setSelectedItemTextColor(RelativeLayout drawerLayout) {
        TextView drawerTitle = (TextView) drawerLayout.findViewById(R.id.drawer_item_title);
        if (drawerTitle != null) {
            if (drawerItemSelectedTextColor != null) {
                drawerTitle.setTextColor(drawerItemSelectedTextColor);
            } else {
                // Without an explicit selected text colour, the summer league build uses its own
                // colour and other builds use white.
                drawerTitle.setTextColor(Library.isForSummerLeagueApp() ? 0xFFF61046 : Color.WHITE);
            }
        }
    }

    private void setDefaultTextColor(RelativeLayout drawerLayout) {
        TextView drawerTitle = (TextView) drawerLayout.findViewById(R.id.drawer_item_title);
        if (drawerTitle != null) {
            drawerTitle.setTextColor(Color.WHITE);
        }
    }

    private boolean navItemIsForCurrentScreen(int position) {
        // Returns false for null items; with drawerNavigationType still null, nothing matches an
        // item that has a non-null navigation type.
        return getItem(position) != null && drawerNavigationType == getItem(position).getNavigationType();
    }

    public void setNavigationDrawerItems(ArrayList<NavigationDrawerItem> drawerNavigationItems) {
        // This only replaces the reference; the list redraws only after notifyDataSetChanged is
        // called on the adapter.
        this.navigationDrawerItems = drawerNavigationItems;
    }

    public void setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType drawerNavigationType) {
        this.drawerNavigationType = drawerNavigationType;
    }

    public void onDestroy() {
        // Drops the Activity reference held by this adapter so it is not kept alive after the
        // screen is destroyed.
        activity = null;
    }
}
