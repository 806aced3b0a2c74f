package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

/**
 * Cycles the flash mode of the camera currently open.
 */
class FlashClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    FlashClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFlash(activity.camera);

    }
}
