package com.garnonex.krishna_suite_photo_editor;

import android.view.View;

/**
 * Switches the capture screen between the back and front camera.
 */
class SwitchCameraClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    SwitchCameraClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchCamera();
    }
}
