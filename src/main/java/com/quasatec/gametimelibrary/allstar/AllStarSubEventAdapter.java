package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.AllStarSubEvent;

import java.util.List;

/**
 * The sub-events of an All-Star event, one tab-like tile each; a tap opens the sub-event's screen
 * with its title and logo.
 */
public class AllStarSubEventAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<AllStarSubEvent> subEvents;
    private final String eventName;

    public AllStarSubEventAdapter(Activity activity, List<AllStarSubEvent> subEvents, String eventName) {
        this.activity = activity;
        this.subEvents = subEvents;
        this.eventName = eventName;
    }

    @Override
    public int getCount() {
        return subEvents.size();
    }

    @Override
    public AllStarSubEvent getItem(int position) {
        return subEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.all_star_event_tab_item, parent, false);
        }
        final AllStarSubEvent subEvent = getItem(position);
        ((TextView) convertView.findViewById(R.id.allstar_event_tab_item_text)).setText(subEvent.getName());
        convertView.findViewById(R.id.onTouch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        CommonApplication.getApp().getSettings().getAllStarSubEventScreenClass());
                intent.putExtra(AllStarEventDetailsFormatter.SUB_EVENT_TITLE_KEY, subEvent.getName());
                intent.putExtra(AllStarEventDetailsFormatter.SUB_EVENT_LOGO_URL_KEY, subEvent.getLogoUrl());
                intent.putExtra("title", eventName);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
