/*
 * Shows a centered, untitled dialog with a folder's name, parent location, total duration, total
 * size and video count from a VideoFolder. The constructor stores the folder and calls show(), and
 * the first show runs onCreate to inflate, bind and size the dialog, so the folder must be set
 * first. Touching OK dismisses it.
 */
package com.lansavel.player.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoFolder;
import com.lansavel.player.pro.utils.DialogFactory;

public class MediaFolderPropertiesDialog extends Dialog implements View.OnClickListener {

    public Activity ownerActivity;

    VideoFolder folder;

    public MediaFolderPropertiesDialog(Activity activity, VideoFolder videoFolder) {
        super(activity);

        this.ownerActivity = activity;
        this.folder = videoFolder;

        show();
    }

    public void setDialogWidth() {

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();

        int screenWidth = ownerActivity.getResources().getDisplayMetrics().widthPixels;
        // Keeps 92% of the screen width: a 720 px screen gives padding 5760 / 100 = 57 and width
        // 663.
        int padding = screenWidth * 8 / 100;
        int width = screenWidth - padding;

        params.width = width;
        window.setAttributes(params);
    }

    /**
     * The location drops the last path segment, so '/sdcard/Movies/Trips' gives '/sdcard/Movies'.
     * The count is concatenated with "" because setText given a bare int treats it as a string
     * resource id.
     */
    public void bindFolder(VideoFolder videoFolder) {
        ((TextView) findViewById(R.id.dialog_title)).setText
                (videoFolder.getName());
        ((TextView) findViewById(R.id.file_location)).setText(videoFolder.getPath().
                substring(0, videoFolder.getPath().lastIndexOf("/")));
        ((TextView) findViewById(R.id.file_duration)).setText(DialogFactory.formatDuration(videoFolder.getDuration()));
        ((TextView) findViewById(R.id.file_size)).setText(DialogFactory.formatSize(videoFolder.getTotalSize()));
        ((TextView) findViewById(R.id.no_of_files)).setText("" + videoFolder.getVideoCount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ok_button:
            default:
                break;
        }
        // Any registered click closes the dialog, whatever its id.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.media_folder_properties_dialog);

        findViewById(R.id.ok_button).setOnClickListener(this);

        bindFolder(folder);

        setDialogWidth();

        setCancelable(true);
    }
}
