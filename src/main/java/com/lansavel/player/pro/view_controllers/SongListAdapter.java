package com.lansavel.player.pro.view_controllers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.utils.DialogFactory;

import java.util.ArrayList;

/**
 * This adapter class provides list views with views for music list items.
 */
public class SongListAdapter extends ArrayAdapter<VideoItem>
{
    /** Layout inflater */
    private LayoutInflater inflater;
    Activity activity;

    public SongListAdapter(Activity ctx, int resId, ArrayList<VideoItem> videoItems)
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
     * @return A View of one music list item.
     */
    @Override
    public View getView (int position, View recycledView, ViewGroup parent)
    {
        // Inflate a new view if needed.
        View view;
        SongViewHolder holder;
        // Only a freshly inflated view gets a new holder stored as its tag. A recycled view brings
        // its own holder back through getTag.
        if (recycledView == null)
        {
            view = inflater.inflate(R.layout.music_list_item, parent, false);
            // Get view holder.
            holder = new SongViewHolder(view, position);
            // Store view holder in the inflated view.
            view.setTag(holder);
        }
        else
        {
            view = recycledView;
            holder = (SongViewHolder) view.getTag();
            // Updating the position on reuse lets an AlbumArtTask started for the row's previous
            // item see the mismatch and drop its bitmap.
            holder.position = position;
        }

        // Get the model item that needs to be shown.
        VideoItem videoItem = getItem(position);

        // Set the information text.
        String infoText = videoItem.getArtist() + " | " + videoItem.getAlbum();
        holder.infoView.setText(infoText);

        // Set the album art image.
        // Check if we still need to get the thumbnail.
        if (videoItem.getThumbnail() == null)
        {
            // A recycled row shows the placeholder until the art arrives, or if there is none.
            holder.iconView.setImageResource(R.drawable.ic_music_item_place_holder);
            // Start an AsyncTask to get the song album art.
            new AlbumArtTask(holder, videoItem, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        else
        {
            holder.iconView.setImageBitmap(videoItem.getThumbnail());
        }

        // Set the title text of the item.
        holder.titleView.setText(videoItem.getDisplayName());
        // Selecting the title lets it scroll if its layout ellipsizes with a marquee.
        holder.titleView.setSelected(true);

        holder.durationView.setText(DialogFactory.formatDuration(videoItem.getDuration()));

        return view;
    }
}
