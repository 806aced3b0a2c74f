package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

/**
 * Delegates the retake action to the capture screen.
 */
class RetakeClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    RetakeClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retake();
    }
}
