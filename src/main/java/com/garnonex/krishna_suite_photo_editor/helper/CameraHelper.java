/*
 * Answers two device questions from the package manager's system feature flags, whether any camera
 * exists and whether a flash is present, querying afresh on each call with nothing cached.
 */
package com.garnonex.krishna_suite_photo_editor.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which camera features the device has.
 */
public class CameraHelper {
    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public boolean isCameraAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public boolean hasFlashSupport() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
