/*
 * Cancel button of the update dialog. Its click does nothing, so the dialog's own dismissal is the
 * only effect.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

class DismissUpdateListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    DismissUpdateListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
