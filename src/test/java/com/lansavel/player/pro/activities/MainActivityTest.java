/*
 * Tests the launcher and its Videos tab against files created through AppHarness. It covers the
 * toolbar and tabs, rows with duration and saved progress, resuming playback and showing the new
 * progress, and the item menu's properties, rename and delete. It also covers the action mode's
 * share and delete of marked rows. After each delete, the tests check that the position a tap
 * passes still picks the tapped video from MyApplication's list.
 */
package com.lansavel.player.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.lansavel.player.pro.AppHarness;
import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.activities.library.AllVideosFragment;
import com.lansavel.player.pro.activities.library.FolderListFragment;
import com.lansavel.player.pro.activities.library.VideoListFragment;
import com.lansavel.player.pro.helpers.PlaybackProgressHelper;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.view_controllers.MarqueeToolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The main screen and its Videos tab. */
public class MainActivityTest extends AppHarness
{
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    @Test
    public void startsWithToolbarAndThreeTabs()
    {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.toolbar) instanceof MarqueeToolbar);
        assertEquals("Player", activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Videos", "Folders", "Music"),
                Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
        // At launch, only the first page's fragment is certain to exist.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof VideoListFragment);
        // Showing tab 2 makes the pager create the Folders and Music pages, so all three fragments
        // are then in the manager; the Music tab's list uses the same view id as the Videos tab.
        tab(activity, 2, R.id.PhoneVideoList);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FolderListFragment));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AllVideosFragment));
    }

    @Test
    public void listsVideosWithSavedProgress() throws Exception
    {
        File a = video("a.mp4", 65000);
        video("b.mp4", 120000);
        // 16250 of 65000 ms is 25%; b has no saved position, so its row shows no percentage.
        PlaybackProgressHelper.savePosition(RuntimeEnvironment.getApplication(), a.getPath(), 16250);
        ViewGroup list = tab(launch(), 0, R.id.PhoneVideoList);
        assertEquals(Arrays.asList("a.mp4 | 01:05 | 25%", "b.mp4 | 02:00"), rows(list));
        // The first row's icon has an image set.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable());
    }

    @Test
    public void noVideosShowsToast()
    {
        launch();
        // With no videos at all, the tab reports this in a toast.
        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsFromSavedPositionAndShowsNewProgressWhenBack() throws Exception
    {
        video("a.mp4", 65000);
        File b = video("b.mp4", 120000);
        // 12000 is saved for b, so the player must start there.
        PlaybackProgressHelper.savePosition(RuntimeEnvironment.getApplication(), b.getPath(), 12000);
        MainActivity activity = launch();
        ViewGroup list = tab(activity, 0, R.id.PhoneVideoList);

        // Row 1 is b, the second file added.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoViewActivity.class.getName(), started.intent.getComponent().getClassName());
        int position = started.intent.getIntExtra("ITEM_POSITION", -1);
        // ITEM_POSITION indexes MyApplication's list, which now holds the tab's videos.
        assertEquals(b.getPath(), ((MyApplication) activity.getApplication()).videoItems.get(position).getPath());

        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, started.intent).setup();
        VideoView videoView = player.get().findViewById(R.id.video_view);
        assertEquals(b.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals(12000, videoView.getCurrentPosition());
        // 30000 of 120000 ms is 25%; pausing the player on the next line saves it.
        videoView.seekTo(30000);
        player.pause().stop().destroy();

        // Even a cancelled result makes the row show the new progress.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("b.mp4 | 02:00 | 25%", rows(list).get(1));
    }

    @Test
    public void menuShowsPropertiesRenamesAndDeletes() throws Exception
    {
        File a = video("Camera/a.mp4", 65000);
        video("Camera/b.mp4", 120000);
        File d = video("Camera/d.mp4", 30000);
        // Only a gets a video size, shown as "640 x 360".
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        MainActivity activity = launch();
        ViewGroup list = tab(activity, 0, R.id.PhoneVideoList);

        list.getChildAt(0).performLongClick();
        menu(0);
        // The dialog shows, in this order, the name without its extension, the file name, the
        // path, the duration, the size of the empty file and the resolution.
        assertEquals(Arrays.asList("a", "a.mp4", a.getPath(), "01:05", "0 B", "640 x 360"), texts(dialog().findViewById(R.id.dialog_title).getRootView(), new ArrayList<>()).subList(0, 6));

        list.getChildAt(0).performLongClick();
        menu(1);
        // The extension is kept, so "b" would clash with b.mp4; an empty name is refused as
        // invalid.
        assertEquals("File name already exists", rename("b").getError().toString());
        assertEquals("Invalid input", rename("").getError().toString());
        // "c" becomes c.mp4 in the same directory.
        rename("c");
        File c = new File(a.getParent(), "c.mp4");
        assertTrue(c.exists() && !a.exists());
        assertEquals("Renamed file to: c", ShadowToast.getTextOfLatestToast());
        assertEquals("c.mp4 | 01:05", rows(list).get(0));

        // The renamed file is handed to the media scanner by a scan-file broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(c).equals(i.getData())));

        // Row 1 holds b.mp4 at this point, so c and d remain.
        list.getChildAt(1).performLongClick();
        menu(2);
        confirm();
        assertEquals(Arrays.asList("c.mp4 | 01:05", "d.mp4 | 00:30"), rows(list));
        assertEquals(2, count(VIDEOS));
        // The options button starts the action mode, and finishing it runs refreshAdapter before
        // the tap below.
        list.getChildAt(0).findViewById(R.id.video_options).performClick();
        activity.actionMode.finish();
        // After the delete, row 1 is d, and the passed position must still find d in
        // MyApplication's list, with c at index 0.
        list.getChildAt(1).performClick();
        Intent played = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<VideoItem> playList = ((MyApplication) activity.getApplication()).videoItems;
        assertEquals(d.getPath(), playList.get(played.getIntExtra("ITEM_POSITION", -1)).getPath());
        assertEquals(c.getPath(), playList.get(0).getPath());
    }

    @Test
    public void showsPropertiesOfAnUnreadableFileAndRenamesANameWithoutDot() throws Exception
    {
        File clip = video("Camera/clip", 5000);
        // Reading this file's metadata throws, yet the properties dialog still opens with its
        // title.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip.getPath()), new IllegalArgumentException());
        ViewGroup list = tab(launch(), 0, R.id.PhoneVideoList);

        list.getChildAt(0).performLongClick();
        menu(0);
        assertEquals("clip", text(dialog(), R.id.dialog_title));
        list.getChildAt(0).performLongClick();
        menu(1);
        // A name without a dot gets no extension added back, so the file is just "trip".
        rename("trip");
        assertTrue(new File(clip.getParent(), "trip").exists());
        assertEquals("trip | 00:05", rows(list).get(0));
    }

    /** Long presses the rows to mark them, then opens the action mode from a row's options button. */
    private static void mark(MainActivity activity, ViewGroup list, int... rows)
    {
        for (int row : rows) list.getChildAt(row).performLongClick();
        // Needs at least one row; the action mode is opened from the first one given.
        list.getChildAt(rows[0]).findViewById(R.id.video_options).performClick();
        assertTrue(activity.actionMode != null);
    }

    @Test
    public void sharesMarkedVideosAndEndingClearsMarks() throws Exception
    {
        video("a.mp4", 65000);
        video("b.mp4", 120000);
        MainActivity activity = launch();
        ViewGroup list = tab(activity, 0, R.id.PhoneVideoList);
        mark(activity, list, 0, 1);
        // A marked row's background is light grey.
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());

        // Identifier 0 is MainActivity's SHARE item.
        activity.actionMode.getMenu().performIdentifierAction(0, 0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> uris = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared files go out as content URIs of the app's own provider, one per marked video.
        assertEquals("com.lansavel.player.pro.provider", uris.get(0).getAuthority());

        // Ending the mode sets actionMode back to null and repaints the rows white.
        activity.actionMode.finish();
        idle();
        assertNull(activity.actionMode);
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void deletesMarkedNeighboursAndTapsStillPlayTheTappedVideo() throws Exception
    {
        video("a.mp4", 65000);
        video("b.mp4", 120000);
        File c = video("c.mp4", 30000);
        MainActivity activity = launch();
        ViewGroup list = tab(activity, 0, R.id.PhoneVideoList);
        mark(activity, list, 0, 1);

        // Identifier 1 is DELETE, which asks before deleting.
        activity.actionMode.getMenu().performIdentifierAction(1, 0);
        confirm();
        // Deleting ends the action mode, and the activity keeps running.
        assertNull(activity.actionMode);
        assertEquals(Collections.singletonList("c.mp4 | 00:30"), rows(list));
        assertEquals(1, count(VIDEOS));
        assertFalse(activity.isFinishing());

        // The only row left is c, and the position the tap passes must find c, not a removed
        // entry.
        list.getChildAt(0).performClick();
        Intent played = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(c.getPath(), ((MyApplication) activity.getApplication()).videoItems.get(played.getIntExtra("ITEM_POSITION", -1)).getPath());
    }
}
