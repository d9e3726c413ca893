/*
 * Lists one folder's videos from the parcelled FOLDER_ITEMS and opens VideoViewActivity on a tap.
 * Before starting the player, it puts this folder's list into MyApplication, so ITEM_POSITION
 * indexes the same rows the user saw. onRestart rebinds the rows after the player returns.
 */
package com.lansavel.player.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.view_controllers.VideoListAdapter;

import java.util.ArrayList;

/**
 * The videos of one folder, given as FOLDER_ITEMS. A tap plays the video, and back from the player
 * the rows show its new progress; leaving returns OK, so the folder list reloads.
 */
public class VideoListActivity extends AppCompatActivity
{
    VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Final so the click listener can use it; this is the activity's own copy, unpacked from
        // the intent.
        final ArrayList<VideoItem> videoItems = getIntent().getParcelableArrayListExtra("FOLDER_ITEMS");

        ListView videoList = findViewById(R.id.video_list);
        videoList.setAdapter(adapter = new VideoListAdapter(this, R.layout.video_list_item, videoItems));
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ((MyApplication) getApplication()).videoItems = videoItems;
                startActivity(new Intent(VideoListActivity.this, VideoViewActivity.class).putExtra("ITEM_POSITION", position));
            }
        });
        // Set at creation, so leaving the screen by any route yields RESULT_OK to the folder list.
        setResult(RESULT_OK);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Rebinds each row, which is how the position the player just saved reaches the screen.
        adapter.notifyDataSetChanged();
    }
}
