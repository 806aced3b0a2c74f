/*
 * Shutter callback passed to takePicture. Its body is empty, so the capture moment triggers no app
 * action.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
    final CaptureActivity activity;

    ShutterSoundCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
    }
}
