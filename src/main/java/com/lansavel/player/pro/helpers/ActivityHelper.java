/*
 * Walks an activity's view tree from the window's decor view and tells the adapter of every
 * RecyclerView it finds that its data changed.
 */
package com.lansavel.player.pro.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings an activity's lists up to date when another screen that may have changed their items,
 * such as a player that saved a new position, is closed.
 */
public class ActivityHelper
{
    private final Activity activity;

    public ActivityHelper(Activity activity)
    {
        this.activity = activity;
    }

    public void onPlayerClosed()
    {
        refresh();
    }

    /**
     * Rebinds every row of every list in the activity's views.
     */
    public void refresh()
    {
        // The decor view is the root of the whole window, so lists inside fragments are reached
        // too.
        refresh(activity.getWindow().getDecorView());
    }

    private static void refresh(View view)
    {
        // Tested before ViewGroup because a RecyclerView is also a ViewGroup; the walk stops here
        // instead of descending into its rows.
        if (view instanceof RecyclerView)
        {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            // A list with no adapter yet is skipped.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                refresh(group.getChildAt(i));
            }
        }
    }
}
