/*
 * Each listing line is table, path, duration in ms, artist and album, comma separated; blank lines
 * and lines starting with # are skipped. Rows go into MediaStoreProvider before launch(), so they
 * are in place before MainActivity starts. The output goes to standard out, one tab after another.
 */
package com.lansavel.player.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lansavel.player.pro.activities.MainActivity;
import com.lansavel.player.pro.standin.MediaStoreProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: MainActivity under Robolectric, with the MediaStore stand-in filled from a listing
 * (-Dlisting=FILE, stubs/media.txt by default) whose files are made under target/media, then what
 * each tab shows, row by row.
 */
public class StartApp extends AppHarness
{
    @Test
    public void start() throws Exception
    {
        File scratch = new File("target/media").getAbsoluteFile();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("listing", "stubs/media.txt"))))
        {
            if (line.isBlank() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields: "audio,Music/a.mp3,1000,Artist," still
            // splits into five, with an empty album.
            String[] fields = line.split(",", -1);
            File file = new File(scratch, fields[1].trim());
            file.getParentFile().mkdirs();
            // The files are empty, so SIZE is 0; on a rerun, mkdirs and createNewFile leave
            // existing ones as they are.
            file.createNewFile();
            // A non-numeric duration throws NumberFormatException and ends the run.
            MediaStoreProvider.add(fields[0].trim(), file, Integer.parseInt(fields[2].trim()), fields[3].trim(), fields[4].trim());
        }

        MainActivity activity = launch();
        System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tabs 0 and 2 share the id PhoneVideoList, so tab() is told the index of the page to look
        // in.
        int[] lists = {R.id.PhoneVideoList, R.id.folderListView, R.id.PhoneVideoList};
        for (int index = 0; index < lists.length; index++)
        {
            ViewGroup list = tab(activity, index, lists[index]);
            System.out.println("== " + pager.getAdapter().getPageTitle(index));
            if (list.getVisibility() == View.VISIBLE && list.getChildCount() > 0)
            {
                for (String row : rows(list)) System.out.println("  " + row);
            }
            else
            {
                // No rows: the Folders tab shows its empty message, the other two a toast.
                View empty = ((View) list.getParent()).findViewById(R.id.empty_message);
                System.out.println("  " + (lists[index] == R.id.folderListView ? ((TextView) empty).getText() : ShadowToast.getTextOfLatestToast()));
            }
        }
    }
}
