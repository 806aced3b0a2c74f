/*
 * Robolectric tests of the save screen. Each one starts from a 60x80 JPEG on disk and a 60x80
 * overlay bitmap placed in AppController, as the camera screen would leave it. They check the
 * layering in the frame, the touch gestures on the overlay, saving and sharing from the menu, and
 * what a missing gallery path does.
 */
package com.garnonex.krishna_suite_photo_editor;

import static com.garnonex.krishna_suite_photo_editor.MainScreenTest.menu;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.context;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garnonex.krishna_suite_photo_editor.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The save screen after a capture or a gallery pick. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
    /**
     * A temporary file, written fresh before each test, that serves both as the captured photo and
     * as the picked gallery photo.
     */
    File photo;

    /**
     * Also places the overlay bitmap where the save screen reads it, which requires context() to
     * be the AppController application.
     */
    @Before
    public void photoAndOverlay() throws Exception {
        photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((AppController) context()).capturedBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds the screen as a hand-off after a capture: camera_captured is true and the photo's
     * path is attached.
     */
    SaveImageActivity afterCapture() {
        Intent intent = new Intent(context(), SaveImageActivity.class)
                .putExtra("camera_captured", true).putExtra("camera_img_path", photo.getPath());
        return Robolectric.buildActivity(SaveImageActivity.class, intent).setup().get();
    }

    /**
     * Sends one touch event with one pointer per x,y pair, numbered 0, 1 and so on in order; for
     * example, 100,100,200,100 makes two pointers. The action is passed as given, so for a
     * pointer-down the caller must shift the pointer index in. Going through dispatchTouchEvent
     * lets the view's touch listener see the event.
     */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void overlayMovesWithOneFingerAndScalesAndTurnsWithTwo() {
        SaveImageActivity activity = afterCapture();
        // The frame must hold the photo and, on top as child 1, the overlay that can be dragged.
        assertEquals(2, activity.frameLayout.getChildCount());
        View overlay = activity.frameLayout.getChildAt(1);
        // Down at (100,100), then a move to (130,150): the one-finger branch adds the deltas of 30
        // and 50 to the translation.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 150);
        assertEquals(30f, overlay.getTranslationX(), 0.01f);
        assertEquals(50f, overlay.getTranslationY(), 0.01f);

        // The second pointer goes down 100 to the right of the first, giving a start span of 100
        // and a start angle of 0. Moving it to (100,300) gives a span of 200 and an angle of 90
        // degrees, hence scale 2 and rotation 90.
        touch(overlay, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2f, overlay.getScaleX(), 0.01f);
        assertEquals(90f, overlay.getRotation(), 0.01f);
    }

    @Test
    public void saveWritesTheJpegAndSharingSendsItThroughTheProvider() {
        SaveImageActivity activity = afterCapture();
        // Saving must write into a folder named after the app, show the success toast and pass the
        // path to the media scanner.
        menu(activity, R.id.save);
        assertTrue(activity.savedFile.getParent().endsWith(activity.getString(R.string.app_name)));
        assertTrue(activity.savedFile.length() > 0);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.savedFile.getPath()));

        // This share item targets a single app's package and sends the file as a content URI under
        // the app's FileProvider authority. The saved file must still have content afterwards.
        menu(activity, R.id.whatsapp);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garnonex.krishna_suite_photo_editor.provider", shared.getAuthority());
        assertTrue(activity.savedFile.length() > 0);

        // The save screen's menu also reaches the policy, marked as opened from a menu.
        menu(activity, R.id.privacy);
        assertTrue(nextStarted().getBooleanExtra("fromMenu", false));
    }

    @Test
    public void galleryPhotoIsShownUnderTheOverlayAndAMissingOneLeavesTheOverlayAlone() {
        // A readable gallery path adds the photo beneath the overlay, giving two children. The
        // literal string "null" counts as no photo and leaves only the overlay.
        Intent picked = new Intent(context(), SaveImageActivity.class).putExtra("gallery_img_path", photo.getPath());
        assertEquals(2, Robolectric.buildActivity(SaveImageActivity.class, picked).setup().get()
                .frameLayout.getChildCount());
        Intent none = new Intent(context(), SaveImageActivity.class).putExtra("gallery_img_path", "null");
        assertEquals(1, Robolectric.buildActivity(SaveImageActivity.class, none).setup().get()
                .frameLayout.getChildCount());
    }
}
