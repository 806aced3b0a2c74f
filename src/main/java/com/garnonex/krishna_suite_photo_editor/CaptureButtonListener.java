/*
 * Takes a photo on the capture screen. It first copies the image container's drawing into the
 * application object as an immutable ARGB_8888 bitmap and records the pager position. It then asks
 * the camera for a picture, handled by the activity's shutter, raw and JPEG callbacks.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.graphics.Bitmap;
import android.view.View;

import com.garnonex.krishna_suite_photo_editor.utils.AppController;

class CaptureButtonListener implements View.OnClickListener {
    final CaptureActivity activity;

    CaptureButtonListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.imageContainer.setDrawingCacheEnabled(true);
         ((AppController) activity.getApplicationContext()).capturedBitmap =
                 activity.imageContainer.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);

         activity.currentPosition = activity.viewPager.getCurrentItem();
         // The copy above is made before the drawing cache is destroyed, so the stored bitmap
         // outlives the cache.
         activity.imageContainer.destroyDrawingCache();
        activity.camera.takePicture(activity.shutterCallback, activity.emptyPictureCallback, activity.savePictureCallback);
    }
}
