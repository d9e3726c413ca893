package com.lansavel.player.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansavel.player.pro.activities.MainActivity;
import com.lansavel.player.pro.activities.adapters.TabPagerAdapter;
import com.lansavel.player.pro.standin.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: MainActivity under Robolectric, with the MediaStore stand-in filled from a listing
 * (-Dlisting=FILE, stubs/media.txt by default) whose files are made under target/media, then what
 * each tab shows, row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MediaStoreProvider.register();
        File scratch = new File("target/media").getAbsoluteFile();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("listing", "stubs/media.txt"))))
        {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split(",", -1);
            File file = new File(scratch, fields[1].trim());
            file.getParentFile().mkdirs();
            file.createNewFile();
            MediaStoreProvider.add(fields[0].trim(), file, Integer.parseInt(fields[2].trim()), fields[3].trim(), fields[4].trim());
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");
        ViewPager pager = activity.findViewById(R.id.pager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        for (int tab = 0; tab < tabs.getCount(); tab++)
        {
            pager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + tabs.getPageTitle(tab));
            View page = tabs.getItem(tab).getView();
            RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page : ((ViewGroup) page).findViewById(R.id.folderListView);
            if (list.getVisibility() == View.VISIBLE && list.getChildCount() > 0)
            {
                for (int row = 0; row < list.getChildCount(); row++)
                {
                    System.out.println("  " + String.join(" | ", texts(list.getChildAt(row), new ArrayList<>())));
                }
            }
            else
            {
                System.out.println("  " + String.join(" | ", texts(page, new ArrayList<>())) + " " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The texts of the shown TextViews in a view, in layout order. */
    private static List<String> texts(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
