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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.activities.MainActivity;
import com.lansavel.player.pro.activities.MusicPlayerActivity;
import com.lansavel.player.pro.activities.adapters.MusicAdapter;
import com.lansavel.player.pro.dialogs.MediaFilePropertiesDialog;
import com.lansavel.player.pro.helpers.ActivityHelper;
import com.lansavel.player.pro.model.MediaDetails;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.utils.DialogFactory;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

//
// AllVideosFragment - a flat list of the media files MediaStore knows about.
//
// Each item has a menu with details, rename and delete.
//
public class AllVideosFragment extends Fragment implements ItemActionListener {


	private Cursor videoCursor;  // raw MediaStore cursor
	RecyclerView videoList;     // this fragment's view
	MusicAdapter adapter;       // RecyclerView binder
	ActivityHelper helper;

	boolean dataLoaded = false;

	int lastPosition = 0;

	int videoCount = 0;         // number of rows the MediaStore query returned
	ArrayList<Object> videoItems = new ArrayList<>();     // current list

	ArrayList<Object> allVideoItems = new ArrayList<>();  // every item read from the cursor


	private void showItemMenu(View view, int position) {

		DialogFactory itemMenu = new DialogFactory();

		ListPopupWindow listPopup = itemMenu.createItemMenu(getActivity(), view);

		// Remember the item under tap (drives the three menu actions below).
		VideoItem videoItem = (VideoItem) videoItems.get(position);

		// Tap on Details / Rename / Delete.
		listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
				switch (pos) {
					case 0: // Details
						showVideoDetails(view, videoItem, position);
						break;

					case 1: // Rename - only with WRITE permission
						if (ensureStoragePermission()) {
							renameVideo(videoItem, position);
						}
						break;

					case 2: // Delete
						if (ensureStoragePermission()) {
							createDeleteDialog(videoItem, position).show();
						}
						break;
				}
				listPopup.dismiss();
			}
		});

	
		listPopup.show();

	}

	/**
	 * Only the last extension is cut off: "trip.final.mp4" pre-fills as "trip.final". A name
	 * without a '.' pre-fills whole.
	 */
	private void renameVideo(VideoItem videoItem, int position) {

		// Build the EditText that shows the current name.
		final EditText input = new EditText(getActivity());

		// Strip off the extension to pre-fill the input.
		final String fileName = videoItem.getDisplayName().contains(".") ? videoItem.getDisplayName().substring(0, videoItem.getDisplayName().lastIndexOf('.')) : videoItem.getDisplayName();

		// Wrap the EditText in a dialog.
		DialogFactory dialogBuilder = new DialogFactory();
		final AlertDialog renameDialog = dialogBuilder.createRenameDialog(getActivity(), fileName, input);

		input.setSelection(input.getText().length()); // put the cursor at the end of the name
		// show() must come before getButton, which returns null until the dialog has been created.
		renameDialog.show();

		// We replace the positive button's listener so the dialog can stay open
		// when the rename is invalid (otherwise AlertDialog auto-dismisses).
		renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Boolean wantToCloseDialog = false;

				String newFileName = input.getText().toString().trim();

				// Now we have two Files pointing at the OLD and NEW names.
				File oldFile = new File(videoItem.getFolderPath(), videoItem.getDisplayName());
				oldFile.setWritable(true);

				// The new name is the input followed by what comes after the base name, so the
				// extension is kept. For example, "clip.mp4" with input "holiday" becomes
				// "holiday.mp4".
				File newFile = new File(videoItem.getFolderPath(), newFileName + videoItem.getDisplayName().substring(fileName.length()));

				// The checks run in this order. An empty name is refused, an unchanged name closes
				// the dialog without touching the file, and an existing target is refused so
				// renameTo never replaces another file.
				if (newFileName.isEmpty()) {
					input.setError("Invalid input");

				} else if (newFileName.equals(fileName)) {
					wantToCloseDialog = true;

				} else if (newFile.exists()) {
					input.setError("File name already exists");

				} else if (oldFile.renameTo(newFile)) {
					wantToCloseDialog = true;

					// Mirror the rename in our in-memory list AND in allVideoItems.
					((VideoItem) videoItems.get(position)).setDisplayName(newFileName + videoItem.getDisplayName().substring(fileName.length()));
					((VideoItem) videoItems.get(position)).setPath(newFile.getPath());

					VideoItem updatedItem = (VideoItem) videoItems.get(position);

					// indexOf returns -1 when the item is not in allVideoItems. In that case only
					// videoItems carries the new name.
					int allIndex = allVideoItems.indexOf(updatedItem);
					if (allIndex >= 0) {
						((VideoItem) allVideoItems.get(allIndex)).setDisplayName(updatedItem.getDisplayName());
						((VideoItem) allVideoItems.get(allIndex)).setPath(updatedItem.getPath());
					}

					// Tell MediaStore that both paths changed.
					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFile)));
					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

					adapter.notifyDataSetChanged();
					Toast.makeText(getContext(), "Renamed file to: " + newFileName, Toast.LENGTH_SHORT).show();
				} else {
					input.setError("Invalid format");
				}


				// If the rename succeeded (or was a no-op), close the dialog.
				// Otherwise the user keeps editing.
				if (wantToCloseDialog)
					renameDialog.dismiss();
			}
		});
	}

	
	/**
	 * The path is bound as a selection argument, so quotes or other SQL characters in it need no
	 * escaping. Returns true only when at least one row matched. On 0 the caller leaves both lists
	 * as they are.
	 */
	private boolean deleteFromMediaStore(VideoItem videoItem) {

		// Remove the matching row from MediaStore. We pass everything together:
		//   _data = ? <- the SQL fragment
		//   new String[]{path} <- fills the ? with the real path

		int rowsDeleted = getActivity().getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"_data=?",
				new String[]{videoItem.getPath()});
		return rowsDeleted > 0;

	}

	
	/**
	 * Must run after videoList is assigned. When the query yields no rows, adapter stays null and
	 * the list gets no adapter.
	 */
	private void initVideoList() {

		System.gc();

		// The cursor of an earlier load is read through, so it is released before the new query.
		if (videoCursor != null) {
			getActivity().stopManagingCursor(videoCursor);
			videoCursor.close();
		}

		// Ask MediaStore's audio table for every file. managedQuery ties the
		// cursor to the Activity's lifecycle.
		String[] projection = {
				MediaStore.Video.Media._ID,
				MediaStore.Audio.Media.DATA,           // full path
				MediaStore.Video.Media.DISPLAY_NAME,   // just the file name
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM
		};

		videoCursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

		// Save the row count so collectVideoItems() knows whether there is anything to read.
		videoCount = videoCursor.getCount();

		// Walk the cursor, populate videoItems and allVideoItems.
		collectVideoItems();

		// nothing here to show.
		if (videoItems.size() <= 0) {
			Toast.makeText(getActivity(), "No videos found", Toast.LENGTH_LONG).show();
		} else {
			adapter = new MusicAdapter(getActivity(), videoItems, this);

			LinearLayoutManager verticalLayout = new LinearLayoutManager(getActivity().getApplicationContext());
			videoList.setLayoutManager(verticalLayout);
			videoList.setItemAnimator(new DefaultItemAnimator());
			videoList.setAdapter(adapter);
		}
	}

	
	private void collectVideoItems() {


		// Wipe stale entries if called multiple times.
		videoItems = new ArrayList<>();
		allVideoItems = new ArrayList<>();


		if (videoCursor != null && videoCount > 0) {

			int position = 0;

			// Walk the cursor row by row.
			while (videoCursor.moveToNext()) {


				String displayName, path;

				VideoItem videoItem = new VideoItem();

				path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
				displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));


				videoItem.setId(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)));
				videoItem.setSize(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
				videoItem.setDuration(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
				videoItem.setArtist(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
				videoItem.setAlbum(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

				// The rest is by-position bookkeeping
				videoItem.setIndex(position);
				videoItem.setDisplayName(displayName);
				videoItem.setPath(path);
				// Dropping "/" plus the display name leaves the folder. For example,
				// "/sdcard/Movies/clip.mp4" with "clip.mp4" gives "/sdcard/Movies".
				videoItem.setFolderPath(path.replace("/" + displayName, ""));// and its folder
				videoItem.setFolderName(videoItem.getPath().substring(videoItem.getPath().lastIndexOf("/") + 1)); // last segment of the path

				videoItems.add(videoItem); // We display this list

				// this bookkeeping is separate from videoItems
				// and is kept in sync on rename and delete
				allVideoItems.add(videoItem);

				position++;
			}
		}
	}

	
	private AlertDialog createDeleteDialog(final VideoItem videoItem, final int position) {

		return new AlertDialog.Builder(getActivity())

				.setTitle("Delete")
				.setMessage("Do you want to delete following video?\n " + videoItem.getDisplayName())
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (deleteFromMediaStore(videoItem)) {

							// allVideoItems is searched by object, while videoItems is indexed by
							// the position captured when the menu opened.
							allVideoItems.remove(videoItem);
							//we sync here
							videoItems.remove(position);
							// Indexes point into videoItems for a tap, so they follow the removal.
							for (int i = 0; i < videoItems.size(); i++) ((VideoItem) videoItems.get(i)).setIndex(i);
							adapter.notifyDataSetChanged();

							Toast.makeText(getActivity(), "Deleted: " + videoItem.getDisplayName(), Toast.LENGTH_SHORT).show();
						}


						// Runs whether or not a row was deleted, so a failed delete closes the
						// dialog silently.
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

		return inflater.inflate(R.layout.fragment_all_videos, container, false);

	}

	
	// Result of an activity started from this fragment.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the request code used in onItemClick, and -1 is Activity.RESULT_OK. Any other
		// result, including a cancel, calls helper.refresh().
		if ((requestCode == 100) && (resultCode == -1)) {

			getActivity().moveTaskToBack(true);

		} else {
			helper.refresh();
		}

	}

	
	@Override
	public void onItemClick(int position, View view) {

		// Item clicked; we launch MusicPlayerActivity with a request code of 100.
		Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
		intent.putExtra("ITEM_POSITION", position);
		// The list goes through the application object, as for the video player, because a whole
		// library can outgrow an extra. ITEM_POSITION indexes this same list.
		((MyApplication) getActivity().getApplication()).videoItems = (ArrayList) videoItems;

		startActivityForResult(intent, 100);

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

		// Hook the RecyclerView declared in fragment_all_videos.xml.
		videoList = (RecyclerView) view.findViewById(R.id.PhoneVideoList);


		// Kick off the MediaStore query that populates the adapter.
		initVideoList();


		// helper is only assigned here, after initVideoList. The result callback calls
		// helper.refresh() and so relies on this method having run first.
		helper = new ActivityHelper(getActivity());

	}

	
	@SneakyThrows
	public void showVideoDetails(View view, VideoItem videoItem, int position) {

		// Read the resolution from the file itself, then show the details dialog.
		MediaDetails mediaDetails = new MediaDetails();

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoItem.getPath());
		} catch (RuntimeException e) {
			// A missing or unreadable file yields no metadata, as below.
		}

		String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

		// extractMetadata returns null for a missing key, and string concatenation then shows
		// "null x null".
		mediaDetails.setResolution(width + " x " + height);

		// Release the metadata retriever
		retriever.release();

		mediaDetails.setName(videoItem.getDisplayName());
		mediaDetails.setPath(videoItem.getPath());
		mediaDetails.setDurationText(DialogFactory.formatDuration(videoItem.getDuration()));
		mediaDetails.setSizeText(DialogFactory.formatSize(videoItem.getSize()));

		new MediaFilePropertiesDialog(getActivity(), mediaDetails);

	}

	
	/**
	 * Below API 23 the permission is granted at install time, so the method returns true.
	 * Otherwise false means a request was only started. The caller must not proceed, and the user
	 * has to repeat the action after granting.
	 */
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


	@Override
	public void onItemLongClick(int position, View view) {
		//show item menu
		showItemMenu(view, position);

	}

	@Override
	public void onItemMenuClick(int position, View view) {

		((MainActivity) getActivity()).updateActionMode();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

}
