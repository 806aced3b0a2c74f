/*
 * Starts the system image picker for a result under CaptureActivity.galleryRequest. The picked
 * photo comes back to that activity's result handler, not to this listener, so the request code is
 * the only link between the two.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the image picker; CaptureActivity.onActivityResult takes the picked photo.
 */
class GalleryClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    GalleryClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ACTION_PICK over the external images collection lets any gallery app that handles it
        // answer with a content URI.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, CaptureActivity.galleryRequest);
    }
}
