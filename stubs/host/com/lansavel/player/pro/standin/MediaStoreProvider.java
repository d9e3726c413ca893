// Stand-in for the device's MediaStore provider (authority "media"), which the host (Robolectric)
// lacks: the external video and audio tables as rows kept in memory, filled with add(), answering
// query with the given projection and delete with a "column=?" selection, which, as on a device,
// also deletes each matching row's file.
package com.lansavel.player.pro.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider
{
    private static final String TABLE = "table";
    private static final List<ContentValues> rows = new ArrayList<>();
    private static int lastId;

    /** Registers the provider for authority "media", with empty tables. */
    public static void register()
    {
        rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /** Adds a file to table "video" or "audio", as the media scanner would. */
    public static void add(String table, File file, int duration, String artist, String album)
    {
        ContentValues row = new ContentValues();
        row.put(TABLE, table);
        row.put(MediaStore.MediaColumns._ID, ++lastId);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DURATION, duration);
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        rows.add(row);
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // sortOrder is ignored and rows come in the order added; a null projection, which a device
        // answers with all columns, throws here.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows)
        {
            if (matches(row, uri, selection, selectionArgs))
            {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int deleted = 0;
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); )
        {
            ContentValues row = it.next();
            if (matches(row, uri, selection, selectionArgs))
            {
                new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    /** The table is the uri's second segment, as in content://media/external/video/media. */
    private static boolean matches(ContentValues row, Uri uri, String selection, String[] selectionArgs)
    {
        if (!row.getAsString(TABLE).equals(uri.getPathSegments().get(1))) return false;
        if (selection == null) return true;
        // Only the column before '=' and the first argument are used, where a device's provider
        // accepts any SQL selection.
        String column = selection.substring(0, selection.indexOf('=')).trim();
        return selectionArgs[0].equals(row.getAsString(column));
    }

    @Override
    public String getType(Uri uri)
    {
        // Gives null where a device's provider gives the uri's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("The app inserts no media");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("The app updates no media");
    }
}
