/*
 * Shows a centered, untitled dialog listing a media file's name, location, duration, size and
 * resolution from a MediaDetails. The constructor stores the details and then calls show(). On
 * first show the platform runs onCreate, which inflates the layout, fills the text views from the
 * stored details and sets the width, so the details must be assigned before show(). Touching the
 * OK button dismisses it.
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
import com.lansavel.player.pro.model.MediaDetails;

public class MediaFilePropertiesDialog extends Dialog implements View.OnClickListener {

    public Activity ownerActivity;

    MediaDetails properties;

    public MediaFilePropertiesDialog(Activity activity, MediaDetails mediaDetails) {
        super(activity);

        this.ownerActivity = activity;
        this.properties = mediaDetails;

        // Constructing the dialog displays it; callers need not call show() themselves.
        show();
    }

    /**
     * Window width is the screen width minus 8%: a 1080 px screen gives padding 8640 / 100 = 86
     * and width 994.
     */
    public void setDialogWidth() {

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();

        int screenWidth = ownerActivity.getResources().getDisplayMetrics().widthPixels;
        int padding = screenWidth * 8 / 100;
        int width = screenWidth - padding;

        params.width = width;
        window.setAttributes(params);
    }

    /**
     * The title is the name without its last extension, so 'clip.mp4' shows as 'clip'. A name
     * without a dot shows whole.
     */
    public void bindProperties(MediaDetails mediaDetails) {
        ((TextView) findViewById(R.id.dialog_title)).setText
                (mediaDetails.getName().contains(".") ? mediaDetails.getName().substring(0, mediaDetails.getName().lastIndexOf(".")) : mediaDetails.getName());
        ((TextView) findViewById(R.id.file_name)).setText(mediaDetails.getName());
        ((TextView) findViewById(R.id.file_location)).setText(mediaDetails.getPath());
        ((TextView) findViewById(R.id.file_duration)).setText(mediaDetails.getDurationText());
        ((TextView) findViewById(R.id.file_size)).setText(mediaDetails.getSizeText());
        ((TextView) findViewById(R.id.file_resolution)).setText(mediaDetails.getResolution());
    }

    @Override
    public void onClick(View v) {
        // Every id, OK or not, falls through to dismiss(); only the OK button is registered.
        int id = v.getId();

        switch (id) {
            case R.id.ok_button:
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Has to come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.media_file_properties_dialog);

        findViewById(R.id.ok_button).setOnClickListener(this);

        // Binding needs the views set up by setContentView above.
        bindProperties(properties);

        setDialogWidth();

        setCancelable(true);
    }

}
