/*
 * Robolectric tests of the camera screen, run against shadow cameras and a shadow package manager
 * that are prepared before each test. Each test reaches the screen as a user would: device()
 * registers two cameras, and openAtThirdSuite taps the third grid tile, builds CaptureActivity
 * from the intent that tap started and drives the surface callbacks so a preview runs. The tests
 * then press the screen's buttons and check the camera parameters, the flash icon, the started
 * intents and the bitmap left in AppController.
 */
package com.garnonex.krishna_suite_photo_editor;

import static com.garnonex.krishna_suite_photo_editor.TestSupport.context;
import static com.garnonex.krishna_suite_photo_editor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.garnonex.krishna_suite_photo_editor.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The camera screen, its guide, flash, switch, capture and gallery. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    @Before
    public void device() {
        // Ids 0 and 1 get facing values 0 and 1, which are CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT, so the switch test has one camera of each kind.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Both features start on. changeButtonSwitchesCamerasAndHidesFlashOnTheFront turns the
        // flash feature off for its last check.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** Opens the camera screen from the main grid at the third suite, with the preview running. */
    static CaptureActivity openAtThirdSuite() {
        // setup() takes the activity through create, start and resume, so the grid has laid-out
        // children to click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.imageGrid.getChildAt(2).performClick();
        // nextStarted hands over the intent that the tile click started, so the screen gets the
        // "position" extra of 2 just as a real launch would.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, nextStarted()).setup().get();
        // There is no real surface here, so the holder is passed as null and the 640x480 size is
        // given directly to the callbacks.
        activity.surfaceCreated(null);
        activity.surfaceChanged(null, 0, 640, 480);
        return activity;
    }

    /**
     * Encodes a blank bitmap of the given size as a quality-90 JPEG, so tests have real picture
     * data to decode. Callers pass unequal sides (40 and 30) so that a rotation shows up as
     * swapped sides.
     */
    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Reads which drawable resource the flash button was last set from, so icons are compared by
     * id rather than by pixels.
     */
    static int shownIcon(CaptureActivity activity) {
        return shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guideRunsThreeStepsOnceThenArrowsStayHidden() {
        CaptureActivity activity = openAtThirdSuite();
        // Tapping the tile at index 2 must land the pager on page 2.
        assertEquals(2, activity.viewPager.getCurrentItem());
        View next = activity.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        // Three clicks walk through the guide's three steps. Afterwards the arrows must be hidden
        // and isPreviewShown must be stored as 1 in the activity's own preferences (mode 0 is
        // private).
        for (int step = 0; step < 3; step++) {
            next.performClick();
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.swipe_left).getVisibility());
        assertEquals(1, activity.getPreferences(0).getInt("isPreviewShown", 0));

        // A second screen built in the same test reads those same preferences, so it starts with
        // its arrows already hidden.
        CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.swipe_right).getVisibility());
    }

    @Test
    public void flashCyclesOffOnAutoOff() {
        CaptureActivity activity = openAtThirdSuite();
        // Starts from off with off, on and auto supported, so each press should move one step: off
        // to on, on to auto, auto back to off, each with its matching icon.
        Camera.Parameters parameters = activity.camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "on", "auto");
        parameters.setFlashMode("off");
        activity.camera.setParameters(parameters);
        // modes[i] and icons[i] hold the expected state after press i+1.
        String[] modes = {"on", "auto", "off"};
        int[] icons = {R.drawable.camera_flash_on, R.drawable.camera_flash_auto, R.drawable.camera_flash_off};
        for (int i = 0; i < modes.length; i++) {
            activity.flashButton.performClick();
            assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
            assertEquals(icons[i], shownIcon(activity));
        }
        // Without auto, on goes straight back to off.
        shadowOf(parameters).setSupportedFlashModes("off", "on");
        // Traced from off: the first press gives on, and the second press must give off, which is
        // what is asserted.
        activity.flashButton.performClick();
        activity.flashButton.performClick();
        assertEquals("off", activity.camera.getParameters().getFlashMode());
    }

    @Test
    public void changeButtonSwitchesCamerasAndHidesFlashOnTheFront() {
        CaptureActivity activity = openAtThirdSuite();
        // The first press goes from the back camera (id 0) to the front one, where the flash
        // button must be gone. Switching back must make it visible again.
        activity.changeCameraButton.performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, activity.cameraId);
        assertEquals(View.GONE, activity.flashButton.getVisibility());
        activity.changeCameraButton.performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, activity.cameraId);
        assertEquals(View.VISIBLE, activity.flashButton.getVisibility());

        // With the flash feature off, a newly built screen must hide the switch button itself, not
        // only the flash button.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        CaptureActivity noFlash = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertEquals(View.GONE, noFlash.changeCameraButton.getVisibility());
    }

    /** A camera that has no 640x480 size, and rejects parameters that ask for it. */
    @Implements(Camera.class)
    public static class CameraWithout640x480 extends ShadowCamera {
        /**
         * Only the width is compared, so any size 640 pixels wide fails whatever its height. All
         * other parameters reach ShadowCamera as usual.
         */
        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            if (parameters.getPreviewSize().width == 640) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    @Test
    @Config(shadows = CameraWithout640x480.class)
    public void cameraWithout640x480PreviewsAtItsOwnSize() {
        // Passes only if both the 640x480 surface change in openAtThirdSuite and the later camera
        // switch still leave a preview running.
        CaptureActivity activity = openAtThirdSuite();
        assertTrue(shadowOf(activity.camera).isPreviewing());
        activity.changeCameraButton.performClick();
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void captureWritesTheRotatedPictureAndOpensTheSaveScreen() {
        CaptureActivity activity = openAtThirdSuite();
        // Keeps the screen's own callback and wraps it, so the real save path runs on a 40x30
        // JPEG.
        Camera.PictureCallback save = activity.savePictureCallback;
        // The shadow camera hands over no picture data: give the callback a real picture.
        activity.savePictureCallback = (data, camera) -> save.onPictureTaken(jpeg(40, 30), camera);

        // Pressing capture must start SaveImageActivity directly, with the camera flag, pager
        // position 2 and the written file's path as extras.
        activity.findViewById(R.id.iv_capture).performClick();
        Intent saveScreen = nextStarted();
        assertEquals(SaveImageActivity.class.getName(), saveScreen.getComponent().getClassName());
        assertTrue(saveScreen.getBooleanExtra("camera_captured", false));
        assertEquals(2, saveScreen.getIntExtra("viewpager_pos", 0));
        String path = saveScreen.getStringExtra("camera_img_path");
        assertTrue(path.contains("/PhotoAR/"));
        Bitmap written = BitmapFactory.decodeFile(path);
        // The picture went in 40 wide and 30 high and comes back 30 wide and 40 high, so the save
        // turned it a quarter turn.
        assertEquals(30, written.getWidth());
        assertEquals(40, written.getHeight());
        // The overlay snapshot must be left in AppController for the save screen to pick up.
        assertNotNull(((AppController) activity.getApplication()).capturedBitmap);
    }

    /** The media store's answer to the picker's result: the picked photo's file path (none for photo 8). */
    public static class PickedPhotos extends ContentProvider {
        /**
         * Every queried URI yields one row. For id 8 the only column is "_display_name", so a
         * lookup of the data column finds nothing and the screen has to read the photo through its
         * URI. Otherwise the columns are the caller's projection. addRow needs one value per
         * column, so this answer fits only a one-column projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(uri.getLastPathSegment().equals("8") ? new String[]{"_display_name"} : projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/picked.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes play no part in these tests: insert yields no URI, and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickOpensTheSaveScreenWithThePhotosPath() {
        Robolectric.setupContentProvider(PickedPhotos.class, "media");
        CaptureActivity activity = openAtThirdSuite();
        activity.galleryButton.performClick();
        // The picker is started for a result, so it is read from the activities started for a
        // result rather than from plain starts.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Returning RESULT_OK with a media URI runs the screen's result handling. It must forward
        // the provider's path as gallery_img_path, with camera_captured false.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent saveScreen = nextStarted();
        assertEquals(SaveImageActivity.class.getName(), saveScreen.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/picked.jpg", saveScreen.getStringExtra("gallery_img_path"));
        assertFalse(saveScreen.getBooleanExtra("camera_captured", true));

        // Without the DATA column the photo is read through its content URI.
        Uri noPath = Uri.parse("content://media/external/images/media/8");
        // Registers a 40x30 JPEG as the content behind photo 8's URI. The forwarded path must then
        // decode to width 40, so the screen wrote that data to a file.
        shadowOf(activity.getContentResolver()).registerInputStream(noPath, new ByteArrayInputStream(jpeg(40, 30)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals(40, BitmapFactory.decodeFile(nextStarted().getStringExtra("gallery_img_path")).getWidth());
    }
}
