/*
 * Holds, for the whole process, the list of media the two players index into, so a screen hands a
 * list to a player by reference and passes only its position in the intent.
 */
package com.lansavel.player.pro;

import android.app.Application;

import com.lansavel.player.pro.model.VideoItem;

import java.util.ArrayList;

public class MyApplication extends Application
{
    /**
     * The list VideoViewActivity or MusicPlayerActivity plays from. Whoever starts the player sets
     * it, and ITEM_POSITION indexes it.
     */
    public ArrayList<VideoItem> videoItems = new ArrayList<>();
}
