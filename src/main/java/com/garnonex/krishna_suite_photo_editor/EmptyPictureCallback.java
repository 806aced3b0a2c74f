/*
 * Raw-picture callback passed to takePicture. It ignores the data, so only the JPEG callback saves
 * an image.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {
    final CaptureActivity activity;

    EmptyPictureCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
