/*
 * Base activity for the notification settings screens: it builds a list view from rows that a
 * subclass supplies, and it handles the shared tap behavior. onCreate sets the layout and calls
 * generateDataForList, which must fill list. It may add a footer, then wraps list in the adapter
 * and reads the sponsor background color. On a tap, the tapped row's checkbox or switch is flipped
 * and the item is updated before the subclass reacts. getNumberString joins prefixed stored values
 * for display.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.models.NotificationItem;

import java.util.List;

abstract class BaseListNotificationsScreen extends BaseConnectionTabletActivity implements AdapterView.OnItemClickListener{
    protected List<NotificationItem> list;
    protected List<NotificationItem> hiddenList;

    protected NotificationScreenAdapter adapter;
    protected int sponsorColor;
    protected boolean shouldAddFooter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_notifications_screen);
        ListView lv = (ListView)findViewById(R.id.notifications_listview);
        // Subclasses must have list assigned by the time this returns, because the adapter is
        // built from it below.
        generateDataForList();
        View adsBanner = findViewById(R.id.ads_banner);
        // The footer is added only when the ad banner is visible, and it is added before
        // setAdapter, which older ListView versions require.
        shouldAddFooter = adsBanner != null && View.VISIBLE == adsBanner.getVisibility();
        if(shouldAddFooter){
            addFooter(lv);            
        }
        adapter = new NotificationScreenAdapter(list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        
        // When the launching intent carries no sponsor color, the default notification color
        // resource is used.
        sponsorColor = getIntent().getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));
        findViewById(R.id.list_background).setBackgroundColor(sponsorColor);
    }

    private void addFooter(ListView lv) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notifications_listview_footer, null, false);
        lv.addFooterView(view, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on resume, so changes a subclass made to the items before calling super
        // show up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    protected abstract void generateDataForList();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only checkbox-like rows and the master switch toggle here. Other row types pass through
        // unchanged. Either way the widget is flipped first and its new state copied into the
        // item.
        NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder) view.getTag();
        NotificationItem item = (NotificationItem) parent.getAdapter().getItem(position);

        if (item.getType() == NotificationItem.TYPE_CHECKBOX || item.getType() == NotificationItem.TYPE_TEAM || item.getType() == NotificationItem.TYPE_SPONSOR) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            item.setChecked(holder.checkBox.isChecked());
        } else if (item.getType() == NotificationItem.TYPE_MASTER_SWITCH) {
            holder.switchBox.setChecked(!holder.switchBox.isChecked());
            item.setChecked(holder.switchBox.isChecked());
        }
    }

    /**
     * Collects the values that start with the prefix, strips the prefix and joins them with ", ".
     * For ["pts20","rbs10","pts30"] and "pts" this gives "20, 30". It returns null when values is
     * null or nothing matches.
     */
    protected String getNumberString(List<String> values, String prefix) {
        String returnValue = null;
        if (values != null) {
            StringBuffer valueString = new StringBuffer();
            for (String value : values) {
                if (value.startsWith(prefix)) {
                    if (valueString.length() != 0) {
                        valueString.append(", ");
                    }
                    valueString.append(value.substring(prefix.length()));
                }
            }

            if (valueString.length() != 0) {
                returnValue = valueString.toString();
            }
        }

        return returnValue;
    }

}
