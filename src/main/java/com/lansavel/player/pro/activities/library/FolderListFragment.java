package com.lansavel.player.pro.activities.library;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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

import android.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.activities.VideoListActivity;
import com.lansavel.player.pro.activities.adapters.FolderAdapter;
import com.lansavel.player.pro.dialogs.MediaFolderPropertiesDialog;
import com.lansavel.player.pro.helpers.ActivityHelper;
import com.lansavel.player.pro.model.VideoFolder;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.utils.DialogFactory;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

//
// FolderListFragment - the "Folders" tab.
//
// Shows every folder that contains at least one video. The real work is in
// buildFolderItems(), which walks the MediaStore cursor and groups rows by
// folder path.
//
// Supports the same rename / delete / details menu as AllVideosFragment.
// The big difference is that these operations apply to a WHOLE FOLDER, not
// a single video: rename renames the directory itself, delete removes every
// video in it from MediaStore.
//
// Pressing a folder row opens VideoListActivity with the folder's videos.
//
public class FolderListFragment extends Fragment implements ItemActionListener {

	private Cursor cursor;
	/**
	 * Must be non-null before buildFolderItems runs, because both it and the delete dialog call
	 * mediaType.contains.
	 */
	String mediaType;       // "video" - picks which columns are read from the cursor
	int rowCount;           // total rows MediaStore returned

	RecyclerView folderList;
	FolderAdapter adapter;
	ActivityHelper helper;

	// placeholder shown when there are no folders
	View emptyView;

	// the VideoFolder items shown in the list
	ArrayList<Object> folderItems;


	private void showItemMenu(View view, int position) {

		DialogFactory itemMenu = new DialogFactory();
		ListPopupWindow listPopup = itemMenu.createItemMenu(getActivity(), view);

		// Remember the item under tap (drives the three menu actions below).
		VideoFolder videoFolder = (VideoFolder) folderItems.get(position);

		listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
				switch (pos) {
					case 0: // Details
						showFolderDetails(view, videoFolder, position);
						break;

					case 1: // Rename the folder directory
						if (ensureStoragePermission()) {
							renameFolder(videoFolder, position);
						}
						break;

					case 2: // Delete every video in the folder
						if (ensureStoragePermission()) {
							createDeleteDialog(videoFolder, position).show();
						}
						break;
				}
				listPopup.dismiss();
			}
		});

		listPopup.show();
	}

	/**
	 * The folder path must contain a '/', or substring(0, -1) throws. For example,
	 * "/sdcard/Movies/Trips" gives the parent "/sdcard/Movies".
	 */
	private void renameFolder(VideoFolder videoFolder, int position) {

		// The parent of the folder being renamed (everything before the last "/").
		// We rebuild the NEW path from this plus whatever name the user types, and
		// we build the OLD path the same way to compare.
		final String folderPath = videoFolder.getPath().substring(0, videoFolder.getPath().lastIndexOf("/"));

		// Build the EditText that shows the current name.
		final EditText input = new EditText(getActivity());

		final AlertDialog folderRenameDialog = new DialogFactory().createRenameDialog(getActivity(), videoFolder.getName(), input);
		folderRenameDialog.show();

		// Cursor goes at end so the user can type the new name directly.
		input.setSelection(input.getText().length());


		// Installed after show(), because getButton returns null before that. Replacing the
		// listener keeps the dialog open on invalid input.
		folderRenameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String folderName, oldFolderName;
				File file, file2;
				Boolean wantToCloseDialog = false;

				oldFolderName = videoFolder.getName();

				folderName = input.getText().toString().trim();

				// Now we have two Files pointing at the OLD and NEW names.
				file = new File(folderPath, oldFolderName);
				file.setWritable(true);
				file2 = new File(folderPath, folderName);

				// The checks run in this order. Empty is refused, an unchanged name closes with no
				// file work, and an existing target is refused so renameTo never lands on another
				// directory.
				if (folderName.isEmpty()) {
					input.setError("Invalid input");
				} else if (folderName.equals(oldFolderName)) {
					wantToCloseDialog = true;
				} else if (file2.exists()) {
					input.setError("File name already exists");
				} else if (file.renameTo(file2)) {
					wantToCloseDialog = true;

					// Let the media scanner see both the old and the new folder path.

					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));

					// Rewrite the paths of the videos inside the folder so they
					// point into the renamed directory.

					videoFolder.setPath(folderPath + "/" + folderName);
					videoFolder.setName(folderName);

					for (VideoItem vItem : videoFolder.getVideos()) {


						// This broadcast must come before setPath below: here the item still holds
						// its old path.
						getActivity().sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(vItem.getPath()))));

						// For example, folder "/sdcard/Movies/Holiday" and "clip.mp4" give
						// "/sdcard/Movies/Holiday/clip.mp4".
						vItem.setPath(videoFolder.getPath() + "/" + vItem.getDisplayName());
						vItem.setFolderPath(videoFolder.getPath());
						vItem.setFolderName(folderName);


						// Scan the new path so MediaStore indexes it under the folder's new location.
						getActivity().sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(vItem.getPath()))));

					}

					//refresh the entire folderList
					adapter.notifyDataSetChanged();

					Toast.makeText(getActivity(), "Renamed folder to: " + folderName, Toast.LENGTH_SHORT).show();
				} else {
					input.setError("Invalid format");
				}

				if (wantToCloseDialog)
					folderRenameDialog.dismiss();

			}
		});
	}

	
	/**
	 * Runs from reloadFolders, onResume() and an OK result from VideoListActivity. Each run replaces
	 * folderItems and builds a new adapter.
	 */
	private void queryMediaCursor() {

		System.gc();

		// The cursor of an earlier load is read through, so it is released before the new query.
		if (cursor != null) {
			getActivity().stopManagingCursor(cursor);
			cursor.close();
		}

		// The video metadata columns
		String[] projection = {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,           // full path
				MediaStore.Video.Media.DISPLAY_NAME,   // just the file name
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION
		};

		cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		rowCount = cursor.getCount();


		//since this is a folder based list
		//we bind videos on folder objects
		buildFolderItems();

	}

	
	/**
	 * Groups the rows by exact folder path. Folders keep the order in which each first appears,
	 * and videos keep cursor order within a folder. For example, rows in A, B, A give [A with 2
	 * videos, B with 1]. The sizes and durations of a folder's videos are summed into it.
	 */
	private void buildFolderItems() {

		folderItems = new ArrayList();

		// Walk the cursor row by row.
		if (cursor != null && rowCount > 0) {
			int position = 0;
			while (cursor.moveToNext()) {


				String displayName, path;
				VideoFolder videoFolder = new VideoFolder();
				VideoItem videoItem = new VideoItem();


				// mediaType is set to "video" in onViewCreated, which takes this branch and
				// matches the video columns in the projection.
				if (mediaType.contains("video")) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

					videoItem.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
					videoItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
					videoItem.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

				} else {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

					videoItem.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
					videoItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
					videoItem.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					videoItem.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					videoItem.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

				}

				videoItem.setDisplayName(displayName);
				videoItem.setPath(path);


				// For example, "/sdcard/Movies/clip.mp4" with "clip.mp4" gives "/sdcard/Movies",
				// and the name below becomes "Movies".
				videoFolder.setPath(path.replace("/" + displayName, ""));// and its folder
				videoItem.setFolderPath(videoFolder.getPath());

				// Grab the last segment of the folder path -> the folder's display name.
				videoFolder.setName(videoFolder.getPath().substring(videoFolder.getPath().lastIndexOf("/") + 1));
				videoItem.setFolderName(videoFolder.getName());

				Boolean foundIt = false;

				// A linear search by path string, so the cost grows with rows times folders. It
				// stops at the first match.
				for (int i = 0; i < folderItems.size(); i++) {
					VideoFolder existingFolder = (VideoFolder) folderItems.get(i);
					if (existingFolder.getPath().equals(videoFolder.getPath())) {

						existingFolder.setVideoCount(existingFolder.getVideoCount() + 1);
						existingFolder.setTotalSize(existingFolder.getTotalSize() + videoItem.getSize());
						existingFolder.setDuration(existingFolder.getDuration() + videoItem.getDuration());


						videoItem.setIndex(existingFolder.getVideoCount() - 1);//sync
						existingFolder.getVideos().add(videoItem);

						foundIt = true;
					}

					if (foundIt) {

						break; //no need to look further if the folder already exists
					}
				}


				if (!foundIt) //new folder
				{

					// first video of a new folder
					videoItem.setIndex(0);
					videoFolder.setVideoCount(1);

					videoFolder.getVideos().add(videoItem);

					videoFolder.setTotalSize(videoFolder.getTotalSize() + videoItem.getSize());
					videoFolder.setDuration(videoFolder.getDuration() + videoItem.getDuration());

					// position counts folders, not rows, so this is the folder's index in
					// folderItems.
					videoFolder.setLastPosition(position);


					//place it to our folder list
					folderItems.add(videoFolder);

					position++;
				}
			}


		}

		// folderItems is always non-null here because it is assigned above. emptyView and
		// folderList must already be set by onViewCreated.
		if (folderItems != null && folderItems.size() > 0) {
			emptyView.setVisibility(View.GONE);
			folderList.setVisibility(View.VISIBLE);

			adapter = new FolderAdapter(getActivity(), mediaType, folderItems, this);

			LinearLayoutManager verticalLayout = new LinearLayoutManager(getActivity().getApplicationContext());
			folderList.setLayoutManager(verticalLayout);
			folderList.setItemAnimator(new DefaultItemAnimator());
			folderList.setAdapter(adapter);

		} else {
			folderList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);


		}

	}

	
	private androidx.appcompat.app.AlertDialog createDeleteDialog(final VideoFolder videoFolder, final int position) {

		return new androidx.appcompat.app.AlertDialog.Builder(getActivity())

				.setTitle("Delete")
				.setMessage("Do you want to delete all " + mediaType + " in this folder?\n " + videoFolder.getName())
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Delete every video row backing this folder, counting the rows removed.
						int deletedItem = 0;

						for (VideoItem vItem : videoFolder.getVideos()) {

							// The table is chosen by mediaType. Each path is bound as a selection
							// argument.
							deletedItem += getActivity().getContentResolver().delete(
									mediaType.contains("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									"_data=?",
									new String[]{vItem.getPath()});
						}


						//check if we have deleted it
						if (deletedItem > 0) {
							// The videos are cleared before the folder is removed by the position
							// captured when the menu opened.
							videoFolder.getVideos().clear();

							//remove the parent
							folderItems.remove(position);

							//refresh the entire folder list
							adapter.notifyDataSetChanged();

							Toast.makeText(getActivity(), "Deleted All " + mediaType + " in: " + videoFolder.getName(), Toast.LENGTH_SHORT).show();
						}


						dialog.dismiss();

					}
				})
				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						//just to cancel everything
						dialog.dismiss();

					}
				})
				.create();
	}


	// Creates the fragment's view.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate fragment_all_folders.xml. It holds the RecyclerView
		// plus an empty_message placeholder for when no folders qualify.
		return inflater.inflate(R.layout.fragment_all_folders, container, false);

	}

	
	// Result of an activity started from this fragment.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1002 comes from the VideoListActivity launch.

		if ((requestCode == 1002) && (resultCode == -1)) {


			queryMediaCursor();

		}
	}

	
	@Override
	public void onItemClick(int position, View view) {

		// Open the folder's videos in VideoListActivity.
		Intent intent = new Intent(getActivity(), VideoListActivity.class);
		Bundle bundle = new Bundle();

		// putParcelableArrayList needs a list of Parcelable elements, so VideoItem must stay
		// Parcelable for this call.
		bundle.putParcelableArrayList("FOLDER_ITEMS", ((VideoFolder) folderItems.get(position)).getVideos());


		intent.putExtras(bundle);


		startActivityForResult(intent, 1002);

	}

	
	// Result of a permission request.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int grantResult = grantResults[0];
	}


	// Called once the fragment's view exists.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		helper = new ActivityHelper(getActivity());

		// Set before any query can run, because buildFolderItems reads it on every row.
		mediaType = "video";

		// Hook the folderListView RecyclerView and the empty message placeholder;
		// we show one or the other depending on whether buildFolderItems() ended up with data.
		folderList = (RecyclerView) view.findViewById(R.id.folderListView);

		emptyView = (View) view.findViewById(R.id.empty_message);
	}

	
	public void showFolderDetails(View view, VideoFolder videoFolder, int position) {

		// Shows the folder summary.
		new MediaFolderPropertiesDialog(getActivity(), videoFolder);

	}

	
	public boolean ensureStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {

				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}

		return true;
	}

	
	public void reloadFolders() {

		queryMediaCursor();

	}


	@Override
	public void onItemLongClick(int position, View view) {
		//show item menu
		showItemMenu(view, position);
	}

	@Override
	public void onItemMenuClick(int position, View view) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	// Reloads the folders every time this lifecycle callback runs.
	@Override
	public void onResume() {
		super.onResume();
		// Each call queries MediaStore again and rebuilds the adapter, so any in-memory renames
		// are replaced by what MediaStore returns.
		reloadFolders();

	}


	@Override
	public void onPause() {
		super.onPause();

	}
}
