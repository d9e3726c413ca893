package com.lansavel.player.pro.view_controllers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtTaskTest
{
    @Test
    public void keepsArtOnlyForTheRowItWasStartedFor()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SongViewHolder holder = new SongViewHolder(LayoutInflater.from(activity).inflate(R.layout.music_list_item, null), 0);
        VideoItem first = new VideoItem();
        VideoItem second = new VideoItem();
        Bitmap art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Drawable placeholder = holder.iconView.getDrawable();

        AlbumArtTask stale = new AlbumArtTask(holder, first, activity);
        holder.position = 1;
        stale.showArt(art);
        assertNull(first.getThumbnail());
        assertSame(placeholder, holder.iconView.getDrawable());

        new AlbumArtTask(holder, second, activity).showArt(art);
        assertSame(art, second.getThumbnail());
        assertSame(art, ((BitmapDrawable) holder.iconView.getDrawable()).getBitmap());
    }
}
