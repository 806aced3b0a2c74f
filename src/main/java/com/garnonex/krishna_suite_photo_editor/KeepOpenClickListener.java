/*
 * No button of the privacy exit prompt. It does nothing, so the prompt closes and the user stays
 * on the policy screen.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.DialogInterface;

class KeepOpenClickListener implements DialogInterface.OnClickListener {
    final PrivacyExitPromptListener dialogOwner;

    KeepOpenClickListener(PrivacyExitPromptListener dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
