/*
 * Sets up the launcher's toolbar and three tabs and runs the contextual action mode for the Videos
 * tab. The fragment of that tab is kept in a field because the action mode's callbacks forward
 * Share, Delete and the mode's end to it. Tab indexes follow the order in which the pages are
 * added: 0 Videos, 1 Folders, 2 Music. updateActionMode starts the mode at most once at a time,
 * and the mode's end resets the field so that the next call can start a new one.
 */
package com.lansavel.player.pro.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.viewpager.widget.ViewPager;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.activities.adapters.TabPagerAdapter;
import com.lansavel.player.pro.activities.library.AllVideosFragment;
import com.lansavel.player.pro.activities.library.FolderListFragment;
import com.lansavel.player.pro.activities.library.VideoListFragment;
import com.lansavel.player.pro.view_controllers.MarqueeToolbar;

/**
 * The launcher: the toolbar and the Videos, Folders and Music tabs. The action mode acts on the
 * videos marked in the Videos tab.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Item ids of the action mode's menu rows; the tests invoke them as identifiers 0 and 1.
     */
    private static final int SHARE = 0;
    private static final int DELETE = 1;

    /** The running action mode, or null when none runs. */
    public ActionMode actionMode;

    VideoListFragment videoListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((MarqueeToolbar) findViewById(R.id.toolbar));

        // The same instance goes to the pager and stays in this field, so the action mode acts on
        // the fragment the user sees.
        videoListFragment = new VideoListFragment();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(videoListFragment, "Videos");
        pagerAdapter.addFragment(new FolderListFragment(), "Folders");
        pagerAdapter.addFragment(new AllVideosFragment(), "Music");
        ((ViewPager) findViewById(R.id.pager)).setAdapter(pagerAdapter);
    }

    /**
     * Starts the Share and Delete action mode, unless it already runs. Ending it clears the marks.
     */
    public void updateActionMode()
    {
        // Keeps one action mode at a time: further calls while it runs change nothing.
        if (actionMode != null) return;
        actionMode = startSupportActionMode(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                menu.add(Menu.NONE, SHARE, Menu.NONE, "Share");
                menu.add(Menu.NONE, DELETE, Menu.NONE, "Delete");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                // Returning false tells the framework that the menu built in onCreateActionMode is
                // left unchanged.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                // Any item other than SHARE is taken as Delete.
                if (item.getItemId() == SHARE) videoListFragment.shareSelected();
                else videoListFragment.deleteSelected();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                // Cleared before the refresh, so a later updateActionMode call can start a new
                // mode.
                actionMode = null;
                videoListFragment.refreshAdapter();
            }
        });
    }
}
