/*
 * Base class for the Robolectric tests. Before each test it registers MediaStoreProvider and
 * grants write permission. Its helpers create empty media files in a temporary folder and record
 * them as MediaStore rows, launch MainActivity, switch tabs and read lists back as text. The
 * interaction helpers act on whichever popup or dialog was shown last, so a test must open it just
 * before calling them. Most helpers idle the main looper, so posted work has run before anything
 * is read.
 */
package com.lansavel.player.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lansavel.player.pro.activities.MainActivity;
import com.lansavel.player.pro.activities.adapters.TabPagerAdapter;
import com.lansavel.player.pro.standin.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the app's tests share: media files in the MediaStore stand-in, the app, and its lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
    /**
     * A fresh directory for each test, deleted afterwards, so files from one test never show in
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void emptyMediaStore()
    {
        MediaStoreProvider.register();
        // Granted up front so that code which renames or deletes files is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected File media(String table, String path, int duration, String artist, String album) throws IOException
    {
        // Paths are relative to the temporary folder: "x/A/a1.mp4" lands in folder A below x.
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        // The file is empty, so the sizes the app shows read "0 B".
        file.createNewFile();
        MediaStoreProvider.add(table, file, duration, artist, album);
        return file;
    }

    protected File video(String path, int duration) throws IOException
    {
        return media("video", path, duration, null, null);
    }

    protected static int count(Uri table)
    {
        // Only the _data column is requested, since only the row count matters; the cursor closes
        // at the end of the block.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[] {"_data"}, null, null, null))
        {
            return cursor.getCount();
        }
    }

    protected static MainActivity launch()
    {
        // setup runs the activity through create, start and resume, so the tabs are built when it
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab and returns the list its fragment shows. */
    protected static ViewGroup tab(MainActivity activity, int index, int listId)
    {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        // Idling lets the pager create the page's fragment and its view before they are read.
        idle();
        Fragment page = ((TabPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(listId);
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of a list as the texts it shows, joined by " | ". */
    protected static List<String> rows(ViewGroup list)
    {
        // Runs pending main-thread work first, so the list shows its current rows.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
        return rows;
    }

    protected static List<String> texts(View view, List<String> texts)
    {
        // A hidden view and everything inside it add nothing, so an unset progress text leaves no
        // empty part in the row.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Texts are gathered depth first, in layout order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Picks a row of the item menu last opened: 0 properties, 1 rename, 2 delete. */
    protected static void menu(int item)
    {
        // The row index is the one held by the adapter of DialogFactory.createItemMenu.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(item);
        idle();
    }

    protected static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the alert dialog last shown. */
    protected static void confirm()
    {
        Dialog dialog = dialog();
        // The positive button is read through whichever AlertDialog class the app used, since the
        // platform and appcompat classes share no getButton method.
        View button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        idle();
    }

    /** Types a name into the rename dialog last shown and presses its button; returns the input. */
    protected static EditText rename(String name)
    {
        // The rename dialog's view is the EditText itself, as given to setView.
        EditText input = (EditText) shadowOf((android.app.AlertDialog) dialog()).getView();
        input.setText(name);
        // A refused name leaves the dialog open and puts the error on this input, which callers
        // read back.
        confirm();
        return input;
    }

    protected static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
