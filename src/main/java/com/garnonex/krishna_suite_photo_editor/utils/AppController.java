package com.garnonex.krishna_suite_photo_editor.utils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application. It holds the overlay snapshot that the camera screen hands to the save screen.
 */
public class AppController extends Application {
    public Bitmap capturedBitmap;
}
