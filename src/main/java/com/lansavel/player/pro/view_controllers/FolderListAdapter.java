package com.lansavel.player.pro.view_controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoFolder;
import com.lansavel.player.pro.model.VideoItem;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<VideoFolder>
{
    ArrayList<ArrayList<VideoItem>> folderGroups = new ArrayList<>();
    String unitLabel;
    Activity activity;

    public FolderListAdapter(Activity activity, int resId, ArrayList<VideoFolder> videoFolders, String unitLabel,
                             ArrayList<ArrayList<VideoItem>> folderGroups)
    {
        super(activity, resId, videoFolders);
        this.unitLabel = unitLabel;
        this.activity = activity;
        this.folderGroups = folderGroups;
    }

    /**
     * Get view for a list item.
     *
     * @param position      The position of the item in list.
     * @param recycledView    A view that can be recycled.
     * @param parent        The parent view.
     * @return A View of one folder list item.
     */
    @Override
    public View getView(int position, View recycledView, ViewGroup parent)
    {
        // Get view holder.
        View view = LayoutInflater.from(activity).inflate(R.layout.folder_list_item, parent, false);
        // A new row view is inflated on every call and recycledView is not reused, so each row
        // gets a fresh holder.
        FolderViewHolder holder = new FolderViewHolder(view);
        // Set folder name and number of videos inside.
        VideoFolder folder = getItem(position);
        holder.folderNameView.setText(folder.getName());
        // The leading space separates the count from the label.
        String label = " " + unitLabel;
        // Only counts above 1 get the plural suffix. With unitLabel "video": 1 gives "1 video",
        // while 0 and 2 give "0 videos" and "2 videos".
        if (folder.getVideoCount() > 1) label += "s";
        holder.videoCountView.setText(folder.getVideoCount() + label);
        return view;
    }

    /**
     * View holder for the folder list item layout. This
     * stores the view references of a list item.
     */
    static class FolderViewHolder
    {
        TextView folderNameView;

        TextView videoCountView;

        /**
         * Looks up both text views once for the inflated row.
         */
        public FolderViewHolder(View view)
        {
            folderNameView = (TextView) view.findViewById(R.id.folder_name);
            videoCountView = (TextView) view.findViewById(R.id.no_of_videos);
        }
    }
}
