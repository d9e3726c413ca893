/*
 * Saves and reads back playback positions in one private preferences file, with the file path as
 * the key, so both methods always use the same file.
 */
package com.lansavel.player.pro.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the position each media file was left at, in milliseconds and by path, in the app's
 * preferences. A file never played has position 0.
 */
public class PlaybackProgressHelper
{
    private static final String PREFERENCES = "playback_progress";

    public static int getSavedPosition(Context context, String path)
    {
        return preferences(context).getInt(path, 0);
    }

    public static void savePosition(Context context, String path, int position)
    {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // immediate getSavedPosition already sees the new position.
        preferences(context).edit().putInt(path, position).apply();
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
