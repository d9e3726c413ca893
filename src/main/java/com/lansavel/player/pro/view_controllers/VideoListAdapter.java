package com.lansavel.player.pro.view_controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.helpers.PlaybackProgressHelper;
import com.lansavel.player.pro.utils.DialogFactory;

import java.util.ArrayList;

/**
 * This adapter class provides list views with views for video list items.
 */
public class VideoListAdapter extends ArrayAdapter<VideoItem>
{
    /** Layout inflater */
    private LayoutInflater inflater;

    Activity activity;

    public VideoListAdapter(Activity ctx, int resId, ArrayList<VideoItem> videoItems)
    {
        super(ctx, resId, videoItems);
        activity = ctx;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Get view for a list item.
     *
     * @param position      The position of the item in list.
     * @param recycledView    A view that can be recycled.
     * @param parent        The parent view.
     *
     * @return A View of one video list item.
     */
    @Override
    public View getView (int position, View recycledView, ViewGroup parent)
    {
        // Inflate a new view if needed.
        View view;
        VideoViewHolder holder;
        // Only a freshly inflated view gets a new holder stored as its tag. A recycled view reuses
        // the one in its tag.
        if (recycledView == null)
        {
            view = inflater.inflate(R.layout.video_list_item, parent, false);
            // Get view holder.
            holder = new VideoViewHolder(view, position);
            // store view holder in the inflated view.
            view.setTag(holder);
        }
        else
        {
            view = recycledView;
            holder = (VideoViewHolder) view.getTag();
            // Keeps the holder's position in step with the row it now shows.
            holder.position = position;
        }

        // Get the model item that needs to be shown in the view.
        VideoItem videoItem = getItem(position);
        // Only items without a cached thumbnail go through the loader chain below.
        if (videoItem.getThumbnail() == null)
        {
            // Load the picture thumbnail using a helper library.
            Glide.with(activity)
                    .load(videoItem.getPath())
                    .centerCrop().placeholder(R.drawable.ic_video_item_place_holder)
                    .crossFade().error(R.drawable.ic_video_item_place_holder)
                    .into(holder.thumbnailView);
        }
        else
        {
            holder.thumbnailView.setImageBitmap(videoItem.getThumbnail());
        }

        // Set the title text of the item.
        holder.titleView.setText(videoItem.getDisplayName());
        holder.titleView.setSelected(true);

        // Check if the video is partially played.
        holder.progressBar.setMax(videoItem.getDuration());
        int progress = PlaybackProgressHelper.getSavedPosition(activity, videoItem.getPath());
        // Both branches set visibility, so a recycled row never keeps progress shown for an
        // earlier item. Zero or negative progress, or an unknown duration, hides it.
        if (progress > 0 && videoItem.getDuration() > 0)
        {
            // Display the partial progress of the video (in percentage).
            float percent = (((float) progress / (float) videoItem.getDuration()) * 100);
            holder.percentView.setText(Math.round(percent) + "%");
            holder.progressBar.setProgress(progress);
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }

        // Format the duration time.
        holder.durationView.setText(DialogFactory.formatDuration(videoItem.getDuration()));

        // setClipToOutline exists only from API 21, so older versions show the corners unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Clip the rounded corners of the thumbnail.
            holder.thumbnailView.setClipToOutline(true);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int pos)
    {
        // Every row stays clickable.
        return true;
    }
}
