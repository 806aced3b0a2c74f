/*
 * Rate button handler on the start screen; it hands the work to the app helper's rateApp.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

class RateClickListener implements View.OnClickListener {
    final StartActivity activity;

    RateClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appHelper.rateApp();
    }
}
