/*
 * Install button of the alternative-package dialog. It keeps the package name given at
 * construction and hands it to the app helper when clicked.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

/**
 * Opens the store page for the alternative package.
 */
class InstallAlternativeListener implements DialogInterface.OnClickListener {
    final StartActivity activity;
    final String packageName;

    InstallAlternativeListener(StartActivity activity, final String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appHelper.openPlayStore(packageName);
    }
}
