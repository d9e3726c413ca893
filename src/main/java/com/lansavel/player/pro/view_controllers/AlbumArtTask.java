package com.lansavel.player.pro.view_controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.lansavel.player.pro.model.VideoItem;

import lombok.SneakyThrows;

/**
 * An AsyncTask for loading the album art of a song in the background.
 */
public class AlbumArtTask extends AsyncTask<Void, Void, Bitmap>
{
    private SongViewHolder holder;
    private VideoItem song;

    /** The position at which the song item is in the list. */
    private int position;

    private Activity activity;

    public AlbumArtTask(SongViewHolder songViewHolder, VideoItem song, Activity activity)
    {
        // The position is captured at creation so that showArt can compare it with the holder's
        // position after decoding.
        position = songViewHolder.position;
        holder = songViewHolder;
        this.song = song;
        this.activity = activity;
    }

    /**
     * Runs on a background thread. If the file can't be read or has no embedded picture, the try
     * throws, and null is returned.
     */
    @SneakyThrows
    protected Bitmap decodeArt(Void... params)
    {
        byte[] image;
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        bitmap = null;
        try
        {
            retriever.setDataSource(song.getPath());
            image = retriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        retriever.release();

        return bitmap;
    }

    /**
     * Runs on the UI thread. A null bitmap leaves the icon and the item untouched, so a later
     * getView for this item starts another task.
     */
    protected void showArt(Bitmap bitmap)
    {
        try
        {
            // Only show the art if the holder still shows the same list position.
            if (holder.position == position && bitmap != null)
            {
                holder.iconView.setImageBitmap(bitmap);
                // cache bitmap in the VideoItem object.
                song.setThumbnail(bitmap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Bitmap doInBackground(Void[] params)
    {
        return decodeArt(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // Display the album art.
        showArt(bitmap);
    }

}
