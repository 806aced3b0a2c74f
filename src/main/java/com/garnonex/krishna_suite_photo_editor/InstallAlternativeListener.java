package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

/**
 * Opens the store page for the alternative package. The url field holds a package name.
 */
class InstallAlternativeListener implements DialogInterface.OnClickListener {
    final StartActivity activity;
    final String url;

    InstallAlternativeListener(StartActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appHelper.openPlayStore(url);
    }
}
