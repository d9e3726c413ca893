/*
 * Holds the views of one song row and the list position it shows. AlbumArtTask compares this
 * position with the one it captured, and drops the art if the row has moved on.
 */
package com.lansavel.player.pro.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavel.player.pro.R;

public class SongViewHolder
{
    TextView titleView, infoView, durationView;
    ImageView iconView;
    int position;

    SongViewHolder(View view, int position)
    {
        titleView = (TextView) view.findViewById(R.id.txtTitle);
        infoView = (TextView) view.findViewById(R.id.txt_music_info);
        durationView = (TextView) view.findViewById(R.id.txtduration);
        iconView = (ImageView) view.findViewById(R.id.imgIcon);
        this.position = position;
    }
}
