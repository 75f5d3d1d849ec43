package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.ArrayList;

/**
 * The videos of an All-Star event (tablet): one tile each, a tap plays the video.
 */
public class AllStarMediaListAdapter extends BaseAdapter {

    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<AllStarMediaItem> mediaList;
    private String latestFeedUrl;
    private final String eventName;
    private boolean isPaid;

    public AllStarMediaListAdapter(Activity activity, ArrayList<AllStarMediaItem> mediaList, String latestFeedUrl,
                                   String eventName) {
        this.activity = activity;
        this.mediaList = mediaList;
        this.latestFeedUrl = latestFeedUrl;
        this.eventName = eventName;
        imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * The feed the list comes from, handed to the player as the video's web link.
     */
    public void setLatestFeedUrl(String latestFeedUrl) {
        this.latestFeedUrl = latestFeedUrl;
    }

    public void setMediaList(ArrayList<AllStarMediaItem> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public AllStarMediaItem getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.video_tile, parent, false);
        }
        final AllStarMediaItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.content)).setText(eventName);
        ((TextView) convertView.findViewById(R.id.date)).setText(
                CalendarUtilities.formatDate(item.publishDate, AllStarEventDetailsFormatter.DEFAULT_MEDIA_ITEM_DATE_FORMAT));
        if (imageLoader != null && item.imageUrl != null) {
            imageLoader.loadImage((ImageView) convertView.findViewById(R.id.thumb), item.imageUrl);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, Library.getVideoPlayerActivityClass());
                    intent.putExtra("url", item.videoUrl);
                    intent.putExtra("description", item.title);
                    intent.putExtra("webLink", latestFeedUrl);
                    intent.putExtra("image", item.imageUrl);
                    intent.putExtra("isPremium", isPaid);
                    intent.putExtra("cc_available", false);
                    activity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public void onDestroy() {
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
        activity = null;
    }
}
