/*
 * Cancel button of the alternative-package dialog. Its click does nothing itself, so the dialog
 * simply closes.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    DismissDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
