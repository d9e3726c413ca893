/*
 * Builds the item menu and the rename dialog that the lists use. Also holds two pure formatters
 * that turn milliseconds and bytes into display text with Locale.US, so the decimal mark and
 * digits do not change with the device's language.
 */
package com.lansavel.player.pro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.Locale;

/**
 * Builds the menus and dialogs the lists share, and formats durations and sizes for display.
 */
public class DialogFactory
{
    /**
     * The rows of an item's menu. The lists switch on the row position: 0 properties, 1 rename,
     * 2 delete.
     */
    private static final String[] ITEM_MENU = {"Properties", "Rename", "Delete"};

    /**
     * The row index of the popup is the position that a caller's item-click listener receives.
     */
    public ListPopupWindow createItemMenu(Activity activity, View anchor)
    {
        ListPopupWindow popupWindow = new ListPopupWindow(activity);
        popupWindow.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEM_MENU));
        popupWindow.setAnchorView(anchor);
        // Modal, so the popup takes focus and a touch outside it closes it.
        popupWindow.setModal(true);
        return popupWindow;
    }

    /**
     * The input shows the current name. The caller sets the positive button's listener once the
     * dialog is shown, so that a refused name keeps the dialog open.
     */
    public AlertDialog createRenameDialog(Activity activity, String name, EditText input)
    {
        input.setText(name);
        input.setSingleLine(true);
        // Built with the platform AlertDialog, not the appcompat one.
        return new AlertDialog.Builder(activity)
                .setTitle("Rename")
                .setView(input)
                .setPositiveButton("Rename", null)
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Milliseconds as minutes and seconds, with the hours in front from one hour on. For example,
     * 65000 gives "01:05" and 3723000 gives "1:02:03".
     */
    public static String formatDuration(long millis)
    {
        // Integer division drops the milliseconds: 59999 gives "00:59", not "01:00".
        long seconds = millis / 1000;
        if (seconds >= 3600)
        {
            // Minutes wrap at 60 here because the hours take their place.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour the minutes are padded to two digits: 5000 gives "00:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes in the largest unit that leaves at least 1, one decimal past bytes. For example, 500
     * gives "500 B" and 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes)
    {
        // Negative values land here too and print as they are.
        if (bytes < 1024)
        {
            return bytes + " B";
        }
        double value = bytes;
        // Starts below K, so the first division makes it 0, the index of K in "KMGT".
        int unit = -1;
        // unit stops at 3, which is T, so larger sizes stay in TB: 2^50 bytes gives "1024.0 TB".
        while (value >= 1024 && unit < 3)
        {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %cB", value, "KMGT".charAt(unit));
    }
}
