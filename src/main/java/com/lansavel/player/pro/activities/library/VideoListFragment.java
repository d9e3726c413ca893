/*
 * Queries the external video MediaStore table and turns each row into a VideoItem held in both
 * videos and allItems, then shows videos in a RecyclerView through VideoAdapter. onViewCreated
 * starts the load, and the adapter calls back onItemClick to play, onItemLongClick to open a
 * per-item menu and onItemMenuClick to refresh the host's action mode. Rename and delete first
 * change the file or the MediaStore row, then patch both lists in place. renumberItems keeps each
 * index equal to the item's allItems position. Playing hands allItems to the player through the
 * application object, and the result comes back under request code 100.
 */
package com.lansavel.player.pro.activities.library;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.MediaDetails;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.activities.MainActivity;
import com.lansavel.player.pro.activities.VideoViewActivity;
import com.lansavel.player.pro.activities.adapters.VideoAdapter;
import com.lansavel.player.pro.utils.DialogFactory;
import com.lansavel.player.pro.helpers.ActivityHelper;
import com.lansavel.player.pro.dialogs.MediaFilePropertiesDialog;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Lists every video in the external video MediaStore table and lets the user play, inspect,
 * rename, delete or share them. videos backs the adapter; allItems goes to the player and is
 * looked up by each item's index value.
 */
public class VideoListFragment extends Fragment implements ItemActionListener {

    RecyclerView videoList;
    VideoAdapter adapter;
    ActivityHelper helper;
    boolean pending = false;
    int position = 0;
    /**
     * Row count of the latest query; buildVideoList reads rows only when it is above zero.
     */
    int videoCount = 0;
    /**
     * Backs the adapter and holds adapter positions. It is typed Object, so reads cast to
     * VideoItem and the multi-delete checks instanceof.
     */
    ArrayList<Object> videos = new ArrayList<>();
    /**
     * Indexed by VideoItem.getIndex(). buildVideoList sets it to the row's position in the
     * cursor, renumberItems keeps it so after a delete, and rename and delete look items up here
     * through that value.
     */
    ArrayList<VideoItem> allItems = new ArrayList<>();
    /**
     * Cursor of the latest query, kept so the next loadVideos can release it.
     */
    private Cursor cursor;

    /**
     * Opens the popup menu for the long-pressed row pos; the menu row the user picks selects the
     * action.
     */
    private void showItemMenu(View v, int pos) {

        DialogFactory dialogFactory = new DialogFactory();

        ListPopupWindow popupWindow = dialogFactory.createItemMenu(getActivity(), v);

        // Captured now, so the listener acts on the item that was pressed.
        VideoItem video = (VideoItem) videos.get(pos);


        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 shows properties, 1 renames and 2 asks to delete; any other row only
                // closes the menu. position here is the menu row, not the field of the same name.
                switch (position) {
                    case 0:
                        showProperties(v, video, pos);
                        break;
                    case 1:
                        // Without write permission this requests it and returns false, so the
                        // action does not run now; the user picks it again after granting.
                        if (checkStoragePermission())
                            renameFile(video, pos);
                        break;
                    case 2:
                        if (checkStoragePermission())
                            createDeleteDialog(video, pos).show();
                        break;
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.show();
    }

    /**
     * Only the part before the last dot is editable, and the extension after baseName is kept. For
     * example, 'clip.mp4' gives baseName 'clip', and entering 'trip' yields 'trip.mp4'. A name
     * without a dot is editable whole.
     */
    private void renameFile(VideoItem video, int pos) {
        EditText input = new EditText(getActivity());
        String baseName = video.getDisplayName().contains(".") ? video.getDisplayName().substring(0, video.getDisplayName().lastIndexOf('.')) : video.getDisplayName();

        DialogFactory dialogFactory = new DialogFactory();
        AlertDialog dialog = dialogFactory.createRenameDialog(getActivity(), baseName, input);
        // Puts the cursor at the end of the prefilled name.
        input.setSelection(input.getText().length());
        dialog.show();

        // Set after show() because the button exists only once the dialog is shown. Replacing the
        // listener keeps the dialog open on errors, and it closes only when closeDialog is set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean closeDialog = false;

                String name = input.getText().toString().trim();

                File currentFile = new File(video.getFolderPath(), video.getDisplayName());

                currentFile.setWritable(true);

                // Appends the original extension: for 'clip.mp4', baseName 'clip' gives
                // substring(4) = '.mp4', so input 'trip' targets 'trip.mp4' in the same folder.
                File newFile = new File(video.getFolderPath(), name + video.getDisplayName().substring(baseName.length()));

                // Checks run in order: empty input is refused, an unchanged name just closes, a
                // name already taken is refused, and only then is the rename tried.
                if (name.isEmpty()) {
                    input.setError("Invalid input");
                } else if (name.equals(baseName)) {
                    closeDialog = true;
                } else if (newFile.exists()) {
                    input.setError("File name already exists");
                } else {

                    if (currentFile.renameTo(newFile)) {

                        closeDialog = true;

                        VideoItem thisvideo = (VideoItem) videos.get(pos);

                        ((VideoItem) videos.get(pos)).setDisplayName(name + video.getDisplayName().substring(baseName.length()));
                        ((VideoItem) videos.get(pos)).setPath(newFile.getPath());

                        // Updates the player's list through the item's index, which equals its
                        // allItems position.
                        allItems.get(thisvideo.getIndex()).setDisplayName(thisvideo.getDisplayName());
                        allItems.get(thisvideo.getIndex()).setPath(thisvideo.getPath());

                        // Asks the media scanner to rescan both the old and the new path, so the
                        // MediaStore reflects the move.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                        adapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), "Renamed file to: " + name, Toast.LENGTH_SHORT).show();
                    } else {
                        // renameTo returned false, so nothing on disk or in the lists changed and
                        // the dialog stays open.
                        input.setError("Invalid format");
                    }
                }

                if (closeDialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Removes the MediaStore rows whose DATA column equals the item's path and reports whether at
     * least one was removed; updating the lists is left to the caller.
     */
    private boolean deleteFromMediaStore(VideoItem videoItemuri) {

        int i = getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{videoItemuri.getPath()});

        return i > 0;
    }

    /**
     * Runs the query and rebuilds both lists, then creates and attaches a new adapter when any
     * video was found.
     */
    private void loadVideos() {

        System.gc();

        // The cursor of an earlier load is read through, so it is released before the new query.
        if (cursor != null) {
            getActivity().stopManagingCursor(cursor);
            cursor.close();
        }

        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};

        // No selection, arguments or sort order, so every row comes back in the provider's default
        // order; managedQuery ties the cursor to the activity's lifecycle.
        cursor = getActivity().managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null, null, null);

        videoCount = cursor.getCount();

        buildVideoList();

        // On an empty result only a toast appears and no adapter is created or attached, so
        // adapter keeps its earlier value (null on a first load).
        if (videos.size() <= 0) {
            Toast.makeText(getActivity(),
                    "No videos found",
                    Toast.LENGTH_LONG).show();
        } else {
            adapter = new VideoAdapter(getActivity(), videos, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            videoList.setLayoutManager(layoutManager);
            videoList.setItemAnimator(new DefaultItemAnimator());

            videoList.setAdapter(adapter);
        }

    }

    /**
     * index numbers rows from 0 in cursor order, so it is also the item's position in allItems.
     */
    private void buildVideoList() {

        // Fresh lists on each call, so a reload never mixes rows from an earlier query.
        videos = new ArrayList<>();
        allItems = new ArrayList<>();

        int index = 0;

        if (cursor != null) {
            if (videoCount > 0) {
                VideoItem videoItem;

                // A new cursor starts before the first row, so moveToNext visits each row once.
                while (cursor.moveToNext()) {

                    videoItem = new VideoItem();
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String videoname = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                    videoItem.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    videoItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    videoItem.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                    videoItem.setIndex(index++);
                    videoItem.setDisplayName(videoname);
                    videoItem.setPath(videoPath);
                    // Strips '/name' to get the folder: '/sdcard/Movies/clip.mp4' with name
                    // 'clip.mp4' gives '/sdcard/Movies'.
                    videoItem.setFolderPath(videoPath.replace("/" + videoname, ""));

                    videoItem.setFolderName(videoItem.getPath().substring(videoItem.getPath().lastIndexOf("/") + 1));

                    // The same VideoItem object goes into both lists, so a change made through one
                    // is seen through the other.
                    videos.add(videoItem);
                    allItems.add(videoItem);
                }
            }
        }

    }

    /**
     * Builds, but does not show, a confirmation dialog for one item; the caller shows it.
     */
    private AlertDialog createDeleteDialog(final VideoItem videoItemuri, final int pos) {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Do you want to delete following video?\n " + videoItemuri.getDisplayName())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The lists change only when the MediaStore row was removed; on failure
                        // the dialog just closes, with no message.
                        if (deleteFromMediaStore(videoItemuri)) {
                            // Removed by index before renumberItems runs, because only then does
                            // the index still equal the item's allItems position. videos uses the
                            // adapter position pos instead.
                            allItems.remove(videoItemuri.getIndex());
                            videos.remove(pos);
                            renumberItems();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), "Deleted: " + videoItemuri.getDisplayName(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        return alertDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_videos, container, false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the player; RESULT_OK from it sends the app to the background
        if (requestCode == 100 && resultCode == -1) {

            getActivity().moveTaskToBack(true);

        } else {
            // Any other result, including a cancel, lets the helper react to the player closing;
            // helper is set in onViewCreated.
            helper.onPlayerClosed();
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // Starts the player for the tapped row. position is the adapter position, which matches
        // the allItems index because both lists keep the same order.
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);

        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        // The list goes through the application object rather than the intent; the intent carries
        // only the start position.
        myApplication.videoItems = allItems;

        intent.putExtra("ITEM_POSITION", position);

        // Request code 100 is the one onActivityResult checks.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int granted = grantResults[0];
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoList = view.findViewById(R.id.PhoneVideoList);

        // Loads at once, which needs the videoList found on the line above.
        loadVideos();

        helper = new ActivityHelper(getActivity());
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the retriever escape without a throws
     * clause.
     */
    @SneakyThrows
    public void showProperties(View v, VideoItem video, int pos) {

        final MediaDetails mediaDetails = new MediaDetails();

        // Reads width and height from the file itself, since the cursor projection carries no
        // resolution.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
        } catch (RuntimeException e) {
            // A missing or unreadable file yields no metadata, so its resolution shows 'null x null'.
        }
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        String resolution = width + " x " + height;

        // Released once both values have been read.
        retriever.release();

        mediaDetails.setResolution(resolution);

        mediaDetails.setName(video.getDisplayName());
        mediaDetails.setPath(video.getPath());
        mediaDetails.setDurationText(DialogFactory.formatDuration(video.getDuration()));
        mediaDetails.setSizeText(DialogFactory.formatSize(video.getSize()));

        // Constructing the dialog shows it; the reference is not kept.
        MediaFilePropertiesDialog dialog = new MediaFilePropertiesDialog(getActivity(), mediaDetails);

    }

    /**
     * After a delete, sets each item's index to its new position in allItems, so that a tap still
     * plays the video tapped.
     */
    private void renumberItems() {
        for (int i = 0; i < allItems.size(); i++) allItems.get(i).setIndex(i);
    }

    public void refreshAdapter() {

        try {
            // Clears the adapter's selection. Any exception, such as one from a missing adapter
            // after an empty load, is printed and ignored.
            adapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkStoragePermission() {

        // Runtime permissions exist from API 23; below that the install-time grant suffices, and
        // this returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1; the result arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        } else {
            return true;
        }
    }

    public void shareSelected() {
        // Nothing happens when no row is selected.
        final ArrayList<VideoItem> selected = adapter.getSelectedVideos();

        if (selected.size() > 0) {

            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

            // Grants the receiving app read access to the content URIs built below.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.setType("video/*");

            ArrayList<Uri> files = new ArrayList<>();

            for (VideoItem item : selected) {
                File file = new File(item.getPath());

                // Converts each path to a content URI under this authority, which has to match the
                // FileProvider the app declares.
                files.add(FileProvider.getUriForFile(getActivity(), "com.lansavel.player.pro.provider", file));
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(shareIntent);
        }

    }

    /**
     * Works in two passes. First, each selected item's deleted flag records whether its MediaStore
     * row was removed. Then the flagged items are dropped from videos and allItems, from the last
     * one up, so that the indexes of those still to drop keep pointing at them.
     */
    public void deleteSelected() {
        // Raw list from the adapter, hence the casts below; nothing happens when it is empty.
        final ArrayList selected = adapter.getSelectedVideos();

        if (selected.size() > 0) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Delete")
                    .setMessage("Do you want to delete selected videos?")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            for (int i = 0; i < selected.size(); i++) {
                                ((VideoItem) selected.get(i)).setDeleted(deleteFromMediaStore((VideoItem) selected.get(i)));
                            }

                            // Walks videos from the end, so removing at i leaves lower positions
                            // in place: flagged items at 1 and 3 go as 3, then 1.
                            for (int i = videos.size() - 1; i >= 0; i--) {
                                // videos holds Object, so only VideoItem entries are checked.
                                if (videos.get(i) instanceof VideoItem)
                                    if (((VideoItem) videos.get(i)).isDeleted()) {
                                        allItems.remove(((VideoItem) videos.get(i)).getIndex());
                                        videos.remove(i);
                                    }
                            }
                            // Closes the gaps left in index values, so taps still map to allItems
                            // positions.
                            renumberItems();

                            ((MainActivity) getActivity()).actionMode.finish();

                            adapter.notifyDataSetChanged();

                            Toast.makeText(getActivity(), "Deleted selected videos ", Toast.LENGTH_SHORT).show();

                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            alertDialog.show();
        }
    }

    /**
     * Called by the adapter with a row position and view; position is not used, and only
     * MainActivity's action mode is refreshed.
     */
    @Override
    public void onItemMenuClick(int position, View v) {

        ((MainActivity) getActivity()).updateActionMode();
    }

    /**
     * A long press opens the per-item menu for that row.
     */
    @Override
    public void onItemLongClick(int position, View v) {

        showItemMenu(v, position);

    }
}
