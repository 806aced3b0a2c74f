/*
 * Decline button of the privacy screen. It shows a confirmation dialog that cannot be cancelled:
 * Yes exits the app and No keeps the screen open. Both button listeners receive this object, so
 * the exit path can reach the policy activity.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class PrivacyExitPromptListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    PrivacyExitPromptListener(final PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final AlertDialog.Builder exitPrompt =
                new AlertDialog.Builder(activity);
        exitPrompt.setMessage("To continue, You have to " +
                "accept our Privacy Policy. Do you really want to exit application?");
        exitPrompt.setCancelable(false);
        exitPrompt.setPositiveButton("Yes",
                new ExitAppClickListener(this)).
                setNegativeButton("No",
                        new KeepOpenClickListener(this));
        exitPrompt.show();
    }
}
