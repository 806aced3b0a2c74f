/*
 * Yes button of the privacy exit prompt. It finishes the policy screen through the owning
 * listener, then ends the whole process with System.exit(0).
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final PrivacyExitPromptListener dialogOwner;

    ExitAppClickListener(PrivacyExitPromptListener dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogOwner.activity.finish();
        System.exit(0);
    }
}
