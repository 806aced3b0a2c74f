/*
 * Start button handler that opens MainActivity on top of the start screen. It keeps the built
 * intent in the activity's launchIntent field.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.view.View;

class OpenMainClickListener implements View.OnClickListener {
    final StartActivity activity;

    OpenMainClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(activity.launchIntent);
    }
}
