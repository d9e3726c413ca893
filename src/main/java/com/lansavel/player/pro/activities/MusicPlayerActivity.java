/*
 * Plays songs from the list MyApplication shares, through one MediaPlayer that lives as long as
 * the screen. onCreate links that player to the visualizer, fills the list view with the same
 * songs and then plays the one the intent names. Every later tap goes through play, which reuses
 * the player. onDestroy releases it, so play must not run after that.
 */
package com.lansavel.player.pro.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.view_controllers.MarqueeToolbar;
import com.lansavel.player.pro.view_controllers.SongListAdapter;
import com.lansavel.player.pro.visualizer.VisualizerView;
import com.lansavel.player.pro.visualizer.renderer.LineRenderer;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Plays the song at ITEM_POSITION of MyApplication.videoItems, shows it in the visualizer and
 * lists the songs; a tap on one plays it. Leaving the screen stops the song.
 */
public class MusicPlayerActivity extends AppCompatActivity
{
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * This is the application's list itself, not a copy, so the index from the intent and the
     * indexes of the rows both point into it.
     */
    ArrayList<VideoItem> songs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        setSupportActionBar((MarqueeToolbar) findViewById(R.id.toolbar));
        songs = ((MyApplication) getApplication()).videoItems;

        VisualizerView visualizerView = findViewById(R.id.visualizer);
        // Linked before anything plays, so the visualizer follows the player from the first song
        // on.
        visualizerView.linkPlayer(mediaPlayer);
        visualizerView.addListener(new LineRenderer());

        ListView songList = findViewById(R.id.song_list);
        songList.setAdapter(new SongListAdapter(this, R.layout.music_list_item, songs));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                play(position);
            }
        });
        // With no ITEM_POSITION the first song plays; a position past the list's end makes
        // songs.get throw.
        play(getIntent().getIntExtra("ITEM_POSITION", 0));
    }

    /**
     * Lets the checked IOException of setDataSource and prepare pass out without a throws clause.
     */
    @SneakyThrows
    void play(int position)
    {
        VideoItem song = songs.get(position);
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed, so a second song can follow the first.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(song.getPath());
        // This prepare is synchronous: the call waits until the file is ready, so start can follow
        // at once.
        mediaPlayer.prepare();
        mediaPlayer.start();
        getSupportActionBar().setTitle(song.getDisplayName());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mediaPlayer.release();
    }
}
