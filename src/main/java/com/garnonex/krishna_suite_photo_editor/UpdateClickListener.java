/*
 * Update button of the update dialog. It opens this app's own store page, using the package name
 * StartActivity got from the app helper.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    UpdateClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appHelper.openPlayStore(activity.packageName);
    }
}
