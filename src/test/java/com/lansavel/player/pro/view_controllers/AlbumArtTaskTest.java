/*
 * Tests that album art follows row recycling. An AlbumArtTask made for a SongViewHolder and a
 * VideoItem applies its bitmap only while the holder's position is still the one it started with.
 * SongListAdapter resets a reused row to the placeholder for an item without art.
 */
package com.lansavel.player.pro.view_controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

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
        // Moving the holder to 1 after the task is made is the row being reused before the art
        // arrived, so showArt must drop it.
        holder.position = 1;
        stale.showArt(art);
        assertNull(first.getThumbnail());
        assertSame(placeholder, holder.iconView.getDrawable());

        // A task made after the move matches position 1, so it both caches the bitmap as the
        // item's thumbnail and shows it.
        new AlbumArtTask(holder, second, activity).showArt(art);
        assertSame(art, second.getThumbnail());
        assertSame(art, ((BitmapDrawable) holder.iconView.getDrawable()).getBitmap());
    }

    @Test
    public void recycledRowOfASongWithoutArtShowsThePlaceholderAndAnUnreadableFileHasNoArt()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        VideoItem withArt = new VideoItem();
        withArt.setThumbnail(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        VideoItem unreadable = new VideoItem();
        unreadable.setPath("/gone.mp3");
        // Makes ShadowMediaMetadataRetriever throw for /gone.mp3, as for a file that cannot be
        // read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/gone.mp3"), new IllegalArgumentException());
        SongListAdapter adapter = new SongListAdapter(activity, R.layout.music_list_item, new ArrayList<>(Arrays.asList(withArt, unreadable)));

        View row = adapter.getView(0, null, new FrameLayout(activity));
        // row is passed back as convertView, still showing withArt's bitmap, so the adapter must
        // clear it for the item without art.
        adapter.getView(1, row, new FrameLayout(activity));
        assertEquals(R.drawable.ic_music_item_place_holder, shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
        // decodeArt must catch the retriever's exception and give null.
        assertNull(new AlbumArtTask(new SongViewHolder(row, 1), unreadable, activity).decodeArt());
    }
}
