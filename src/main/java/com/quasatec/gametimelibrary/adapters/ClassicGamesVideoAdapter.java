package com.quasatec.gametimelibrary.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.List;

/**
 * Tiles of the classic games grid. A tap plays the game through League Pass, which checks the
 * subscription first; there is no Game object for a classic game, only its game info.
 */
public class ClassicGamesVideoAdapter extends BaseAdapter {

    private static final String ORIGIN = "Classic Games";
    private static final String SOURCE = "classic";

    private Activity activity;
    private ImageLoader imageLoader;
    private final List<ClassicGames.ClassicGameItem> games;

    public ClassicGamesVideoAdapter(Activity activity, ImageLoader imageLoader, List<ClassicGames.ClassicGameItem> games) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public ClassicGames.ClassicGameItem getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.video_tile_vod, parent, false);
        }
        final ClassicGames.ClassicGameItem game = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(game.getTitle());
        ((TextView) convertView.findViewById(R.id.content)).setText(game.getDescription());
        ((TextView) convertView.findViewById(R.id.date)).setText(game.getDate());
        if (imageLoader != null && game.getImageUrl() != null) {
            imageLoader.loadImage((ImageView) convertView.findViewById(R.id.thumb), game.getImageUrl());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, LeaguePassCheckActivity.class);
                    intent.putExtra("gameInfo", game.getGameInfo());
                    intent.putExtra("origin", ORIGIN);
                    intent.putExtra("game_source", SOURCE);
                    intent.putExtra("return_intent", activity.getIntent());
                    activity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * The image loader belongs to the activity; only the references are dropped.
     */
    public void onDestroy() {
        activity = null;
        imageLoader = null;
    }
}
