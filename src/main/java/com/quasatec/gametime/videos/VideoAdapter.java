/*
 * Binds a vector of RSS video items to list tiles, one tile per item. getView reuses a recycled
 * view when one is given and otherwise inflates the video tile layout. It then fills the title,
 * description and date text and the thumbnail. The thumbnail is the image that best fits the
 * ImageView's current width, loaded through the owning activity, or a default drawable when no URL
 * is chosen. The vector is held by reference, not copied.
 */
package com.quasatec.gametime.videos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.util.TreeMap;
import java.util.Vector;

public class VideoAdapter extends BaseAdapter {
    protected BaseImageLoadingActivity activity;
    private Vector<RssItem> videos;

    public VideoAdapter(BaseImageLoadingActivity activity, Vector<RssItem> videos) {
        super();
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the vector given to the constructor; positions map
        // directly to vector indices, and getItemId returns the position itself.
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = inflateNewVideoTileVod();
        } else {
            view = convertView;
        }

        // Every tile, new or recycled, has its text and thumbnail set again, so none of a previous
        // item's content is left behind.
        populateViewWithContent(view, videos.elementAt(position));

        return view;
    }

    private View inflateNewVideoTileVod() {
        // A throwaway LinearLayout is passed as the root, so the returned view is that wrapper
        // with the tile inflated inside it.
        View view = View.inflate(activity, R.layout.video_tile_vod, new LinearLayout(activity));

        view.findViewById(R.id.vod_tile_container);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        return view;
    }

    private void populateViewWithContent(View view, RssItem video) {
        setTileText(view, video);
        setTileImage(view, video);
    }

    private void setTileText(View view, RssItem video) {
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.content);
        final TextView date = (TextView) view.findViewById(R.id.date);

        title.setText(video.getString("title"));
        content.setText(video.getString("description"));
        date.setText(video.getDateString());
    }

    private void setTileImage(View view, RssItem video) {
        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);

        TreeMap<Integer, String> images = video.getImages();
        // getWidth is zero until the ImageView has been laid out, so a freshly inflated tile asks
        // for the best fit at width 0.
        String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(images, thumb.getWidth());

        if (imageUrl != null) {
            // Clearing the bitmap first keeps a recycled tile from showing the previous item's
            // thumbnail while the new image loads.
            thumb.setImageBitmap(null);
            setThumbImageFromWebOrCache(thumb, imageUrl);
        } else {
            setThumbToDefaultImage(thumb);
        }
    }

    private void setThumbToDefaultImage(ImageView thumb) {
        thumb.setImageResource(R.drawable.default_video);
    }

    private void setThumbImageFromWebOrCache(ImageView thumb, String imageUrl) {
        activity.loadImage(thumb, imageUrl);
    }
}
