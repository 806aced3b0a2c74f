/*
 * Accept button of the privacy screen. It sets isFirstRun to false and starts StartActivity in a
 * fresh task; StartActivity checks that flag to decide whether to show the policy screen.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.view.View;

class PrivacyAcceptClickListener implements View.OnClickListener {
    final PrivacyPolicyActivity activity;

    PrivacyAcceptClickListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saving boolean - true/false
        activity.prefsEditor.putBoolean("isFirstRun", false);

        // Commit the edits!
        activity.prefsEditor.commit();
        // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they drop the policy
        // screen, so Back cannot return to it.
        Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
        // Clear previous  activities in the stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
