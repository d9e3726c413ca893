/*
 * Drives the Folders tab end to end on real files: grouping and counts, the empty view, opening a
 * folder in VideoListActivity and playing from it, and the item menu's details, rename and delete.
 * It also tests FolderListAdapter on its own. Each test creates its media through AppHarness
 * before launch, and files added later show only once the tab reloads.
 */
package com.lansavel.player.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.lansavel.player.pro.AppHarness;
import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoFolder;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.view_controllers.FolderListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The Folders tab, a folder's videos in VideoListActivity, and FolderListAdapter. */
public class FolderListTest extends AppHarness
{
    @Test
    public void groupsVideosByFolder() throws Exception
    {
        // The two A files are added apart, yet the tab shows them as one row with a count of 2,
        // and a single video takes the singular form.
        video("x/A/a1.mp4", 10000);
        video("x/B/b1.mp4", 20000);
        video("x/A/a2.mp4", 30000);
        assertEquals(Arrays.asList("A | 2 videos", "B | 1 video"), rows(tab(launch(), 1, R.id.folderListView)));
    }

    @Test
    public void noVideosShowsTheEmptyView()
    {
        View page = tab(launch(), 1, R.id.folderListView);
        // With no folders the list is hidden, and the empty message beside it in the same parent
        // shows.
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, ((View) page.getParent()).findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void tapListsTheFolderPlaysFromItAndOkReloads() throws Exception
    {
        video("x/A/a1.mp4", 10000);
        File a2 = video("x/A/a2.mp4", 30000);
        video("x/B/b1.mp4", 20000);
        MainActivity main = launch();
        ViewGroup folders = tab(main, 1, R.id.folderListView);

        // A tap starts VideoListActivity for a result, with the folder's items as FOLDER_ITEMS.
        folders.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VideoListActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, started.intent).setup();
        ListView videos = controller.get().findViewById(R.id.video_list);
        // Durations are formatted as minutes and seconds: 10000 ms shows as "00:10".
        assertEquals(Arrays.asList("a1.mp4 | 00:10", "a2.mp4 | 00:30"), rows(videos));

        // Tapping row 1 must make ITEM_POSITION point at a2 in the list MyApplication holds.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        Intent played = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(a2.getPath(), ((MyApplication) main.getApplication()).videoItems.get(played.getIntExtra("ITEM_POSITION", -1)).getPath());
        // RESULT_OK is already set, before the screen is left.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Paused and stopped, as a screen covered by the player would be.
        controller.pause().stop();
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, played).setup();
        ((VideoView) player.get().findViewById(R.id.video_view)).seekTo(15000);
        // Leaving the player runs its onPause, which saves the 15000 position.
        player.pause().stop().destroy();
        // restart calls onRestart, which rebinds the rows so the saved position shows.
        controller.restart().resume();
        assertEquals("a2.mp4 | 00:30 | 50%", rows(videos).get(1));

        // Added after launch, so it shows only once the OK result makes the tab reload.
        video("x/B/b2.mp4", 20000);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("A | 2 videos", "B | 2 videos"), rows(folders));
    }

    @Test
    public void menuShowsDetailsRenamesAndDeletesTheFolder() throws Exception
    {
        // Folder A holds 10000 + 3600000 = 3610000 ms, which is 3610 s and formats as "1:00:10";
        // the files are empty, so the folder's size is "0 B".
        File a1 = video("x/A/a1.mp4", 10000);
        video("x/A/a2.mp4", 3600000);
        video("x/B/b1.mp4", 20000);
        MainActivity main = launch();
        ViewGroup folders = tab(main, 1, R.id.folderListView);
        // The details give A's location as its parent directory, x.
        File x = a1.getParentFile().getParentFile();

        folders.getChildAt(0).performLongClick();
        menu(0);
        Dialog details = dialog();
        assertEquals(Arrays.asList("A", x.getPath(), "1:00:10", "0 B", "2"), Arrays.asList(text(details, R.id.dialog_title),
                text(details, R.id.file_location), text(details, R.id.file_duration), text(details, R.id.file_size), text(details, R.id.no_of_files)));

        folders.getChildAt(0).performLongClick();
        menu(1);
        // "B" is refused as an existing folder name and a blank name as invalid, each leaving its
        // error on the input.
        assertEquals("File name already exists", rename("B").getError().toString());
        assertEquals("Invalid input", rename(" ").getError().toString());
        rename("C");
        // The directory itself is renamed, so a1.mp4 now lives under C and A is gone.
        assertTrue(new File(x, "C/a1.mp4").exists() && !new File(x, "A").exists());
        // The media scanner is told about the moved file by its new file URI.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(i -> Uri.fromFile(new File(x, "C/a1.mp4")).equals(i.getData())));
        assertEquals("C | 2 videos", rows(folders).get(0));
        folders.getChildAt(0).performClick();
        // The items passed on after the rename carry the new paths.
        ArrayList<VideoItem> moved = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("FOLDER_ITEMS");
        assertEquals(new File(x, "C/a1.mp4").getPath(), moved.get(0).getPath());

        folders.getChildAt(1).performLongClick();
        menu(2);
        // Delete asks first; confirm presses the dialog's positive button.
        confirm();
        assertEquals(Collections.singletonList("C | 2 videos"), rows(folders));
        // Only A's two rows, now under C, remain in the MediaStore.
        assertEquals(2, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void folderListAdapterShowsNamesAndCounts()
    {
        MainActivity main = launch();
        ArrayList<VideoFolder> folders = new ArrayList<>();
        for (String name : new String[] {"A", "B"})
        {
            VideoFolder folder = new VideoFolder();
            folder.setName(name);
            folder.setVideoCount(name.equals("A") ? 2 : 1);
            folders.add(folder);
        }
        // Built with two VideoFolders made here, so only names and counts are set and the other
        // fields keep their defaults.
        FolderListAdapter adapter = new FolderListAdapter(main, R.layout.folder_list_item, folders, "video", new ArrayList<>());
        FrameLayout parent = new FrameLayout(main);
        assertEquals(Arrays.asList("A", "2 videos"), texts(adapter.getView(0, null, parent), new ArrayList<>()));
        assertEquals(Arrays.asList("B", "1 video"), texts(adapter.getView(1, null, parent), new ArrayList<>()));
    }
}
