/*
 * Carries one media row between screens, either parcelled into an intent, as VideoListActivity
 * receives it, or serialized. writeToParcel and the Parcel constructor must keep the same field
 * order, since a Parcel holds no field names.
 */
package com.lansavel.player.pro.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A video or song read from MediaStore. index is the item's position in the list the player gets,
 * artist and album are set for songs only, and favorite marks a selected row. The thumbnail is a
 * cache only, so it is neither parcelled nor serialized.
 */
public class VideoItem implements Parcelable, Serializable
{
    /**
     * Only a setter is generated; the value still travels in the parcel.
     */
    @Setter private int id;
    @Getter @Setter private String displayName, path, folderPath, artist, album;
    @Setter private String folderName;
    @Getter @Setter private long size;
    @Getter @Setter private int duration, index;
    @Getter @Setter private boolean favorite, deleted;
    @Getter @Setter private transient Bitmap thumbnail;

    /**
     * Empty constructor for building items field by field through the setters.
     */
    public VideoItem()
    {
    }

    private VideoItem(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes; swapping two reads of the same type
        // would silently mix their values.
        id = in.readInt();
        displayName = in.readString();
        path = in.readString();
        folderPath = in.readString();
        artist = in.readString();
        album = in.readString();
        folderName = in.readString();
        size = in.readLong();
        duration = in.readInt();
        index = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false.
        favorite = in.readInt() != 0;
        deleted = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(id);
        out.writeString(displayName);
        out.writeString(path);
        out.writeString(folderPath);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(folderName);
        out.writeLong(size);
        out.writeInt(duration);
        out.writeInt(index);
        out.writeInt(favorite ? 1 : 0);
        out.writeInt(deleted ? 1 : 0);
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static field by name; getParcelableArrayListExtra uses it to rebuild
     * each item.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>()
    {
        @Override
        public VideoItem createFromParcel(Parcel in)
        {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size)
        {
            return new VideoItem[size];
        }
    };
}
