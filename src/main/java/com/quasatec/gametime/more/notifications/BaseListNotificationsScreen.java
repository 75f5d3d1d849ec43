/*
 * Base activity for notification settings lists. onCreate inflates the layout and asks the
 * subclass to fill list through generateDataForList. It then builds a NotificationScreenAdapter
 * over that list and attaches it with this activity as the click listener. onItemClick flips the
 * tapped row's checkbox or switch and copies the new state into its NotificationItem, so
 * subclasses that call it first see the updated state.
 */
package com.quasatec.gametime.more.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.models.NotificationItem;

import java.util.List;

abstract class BaseListNotificationsScreen extends BaseGameTimeActivity implements AdapterView.OnItemClickListener {
    protected NotificationScreenAdapter adapter;
    /**
     * Subclasses should populate this field with the values they desire,
     * this will be used to populate the notification list
     */
    protected List<NotificationItem> list;
    /**
     * Rows kept out of the adapter. Subclasses move items between this and list, then notify the
     * adapter.
     */
    protected List<NotificationItem> hiddenList;

    /**
     * Background colour taken from the "sponsorColor" extra, or a default resource colour.
     * Subclasses forward it to the screens they open.
     */
    protected int sponsorColor;

    //view specific options
    protected boolean shouldAddFooter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_notifications_screen);

        final ListView listView = (ListView) findViewById(R.id.notifications_listview);

        // Must run before the adapter is created, because the adapter is given list directly, so
        // the subclass must have set list by then.
        generateDataForList();

        if (shouldAddFooter) {
            addFooter(listView);
        }
        adapter = new NotificationScreenAdapter(list, this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Read after generateDataForList, so sponsorColor is not yet set while a subclass builds
        // its rows.
        sponsorColor = getIntent().getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));
        findViewById(R.id.list_background).setBackgroundColor(sponsorColor);

        this.configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.ALERTS );
    }

    protected abstract void generateDataForList();

    private void addFooter(ListView listView){
        LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View listViewFooter = mInflater.inflate(R.layout.notifications_listview_footer, null, false);
        listView.addFooterView(listViewFooter, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Do not add any menu options
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int position, long arg3) {


        NotificationScreenAdapter.ViewHolder viewHolder = (NotificationScreenAdapter.ViewHolder) view.getTag();
        NotificationItem item = (NotificationItem) ((Adapter) listview.getAdapter()).getItem(position);
        if (item.getType() == NotificationItem.TYPE_CHECKBOX || item.getType() == NotificationItem.TYPE_TEAM || item.getType() == NotificationItem.TYPE_SPONSOR) {
            // Toggles the widget first and copies its new value into the item, so view and model
            // agree. Row types other than these are left unchanged.
            viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            item.setChecked(viewHolder.checkBox.isChecked());
        } else if (item.getType() == NotificationItem.TYPE_MASTER_SWITCH) {
            viewHolder.switchBox.setChecked(!viewHolder.switchBox.isChecked());
            item.setChecked(viewHolder.switchBox.isChecked());
        }
    }

    /**
     * Joins, in list order and separated by ", ", the remainder of every value that starts with
     * prefix. For example, ["pts20", "rbs8", "pts30"] with "pts" gives "20, 30". Returns null for
     * a null list or when no value matches.
     */
    protected String getNumberString(List<String> trackedValues, String prefix) {
        String output = null;
        if (trackedValues != null) {
            StringBuffer stringBuffer = new StringBuffer();

            for (String currentValue : trackedValues) {
                if (currentValue.startsWith(prefix)) {
                    if (stringBuffer.length() != 0) {
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append(currentValue.substring(prefix.length()));
                }
            }
            if (stringBuffer.length() != 0) {
                output = stringBuffer.toString();
            }
        }

        return output;
    }

}
