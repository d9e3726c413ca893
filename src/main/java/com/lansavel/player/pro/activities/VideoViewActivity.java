/*
 * Plays one video in a VideoView with the platform media controls, taking the item from
 * MyApplication's list by ITEM_POSITION. onCreate reads the saved position before starting, and
 * onPause writes the current one. Both are keyed by the file path through PlaybackProgressHelper.
 */
package com.lansavel.player.pro.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.helpers.PlaybackProgressHelper;
import com.lansavel.player.pro.model.VideoItem;

/**
 * Plays the video at ITEM_POSITION of MyApplication.videoItems from where it was left, and saves
 * the position reached when the screen is left.
 */
public class VideoViewActivity extends AppCompatActivity
{
    VideoView videoView;
    VideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoItem = ((MyApplication) getApplication()).videoItems.get(getIntent().getIntExtra("ITEM_POSITION", 0));

        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoItem.getPath());
        // Seeks before start so playback resumes where it was left; a file never played seeks to
        // 0.
        videoView.seekTo(PlaybackProgressHelper.getSavedPosition(this, videoItem.getPath()));
        videoView.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onPause runs on every way of leaving, including back and another screen on top, so the
        // position is saved each time.
        PlaybackProgressHelper.savePosition(this, videoItem.getPath(), videoView.getCurrentPosition());
    }
}
