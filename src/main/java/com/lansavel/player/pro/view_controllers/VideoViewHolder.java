/*
 * Holds the views of one video row. They are looked up once, when the row is inflated, and reused
 * for each item the row shows later.
 */
package com.lansavel.player.pro.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavel.player.pro.R;

/**
 * View references for a video list item.
 */
public class VideoViewHolder
{
    TextView titleView, percentView, durationView;
    ImageView thumbnailView;
    View progressLayout;
    SeekBar progressBar;
    /**
     * The adapter sets this again each time the row is reused for another item.
     */
    int position;

    VideoViewHolder(View view, int position)
    {
        titleView = (TextView) view.findViewById(R.id.txtTitle);
        percentView = (TextView) view.findViewById(R.id.progress_percent);
        durationView = (TextView) view.findViewById(R.id.txtduration);
        thumbnailView = (ImageView) view.findViewById(R.id.imgIcon);
        progressBar = (SeekBar) view.findViewById(R.id.progress_seekbar);
        // The bar is disabled so it only shows saved progress and cannot be dragged.
        progressBar.setEnabled(false);
        progressLayout = view.findViewById(R.id.progress_layout);
        this.position = position;
    }
}
