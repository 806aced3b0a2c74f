/*
 * Runs a camera preview behind a swipeable strip of suite images, and passes the composed picture
 * on to SaveImageActivity. onCreate wires the views, fills the ViewPager from SuiteData.suiteIds,
 * and shows a ShowcaseView guide that onClick advances until its last step stores isPreviewShown.
 * The camera is opened in surfaceCreated, configured and started in surfaceChanged, and released
 * in surfaceDestroyed. switchCamera and toggleFlash act on that same camera field, and
 * previewRunning records whether a preview must be stopped before the next reconfiguration. A
 * gallery pick returns through onActivityResult, which snapshots imageContainer into
 * AppController.capturedBitmap before starting SaveImageActivity.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garnonex.krishna_suite_photo_editor.adapter.SuiteAdapter;
import com.garnonex.krishna_suite_photo_editor.helper.CameraHelper;
import com.garnonex.krishna_suite_photo_editor.utils.AppController;
import com.garnonex.krishna_suite_photo_editor.utils.SuiteData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Holds an open camera only between surfaceCreated and surfaceDestroyed. It is null otherwise,
     * or when Camera.open failed, which is why surfaceChanged and toggleFlash check it first.
     */
    Camera camera = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Set true only after startPreview succeeds, so surfaceChanged knows whether a running preview
     * has to be stopped before the camera is reconfigured.
     */
    private boolean previewRunning = false;
    private ImageView captureButton = null;
    ImageView changeCameraButton, galleryButton, flashButton;
    RelativeLayout imageContainer;
    int currentPosition;
    SharedPreferences appPrefs;
    /**
     * Key under which onCreate stores false in appPrefs on every start.
     */
    String firstRunKey = "first";
    /**
     * Request code that onActivityResult matches to recognise a returning gallery pick, so the
     * code that starts the pick must use this same value.
     */
    static int galleryRequest = 1;
    ViewPager viewPager;
    private ImageView swipeLeft, swipeRight;
    /**
     * hintStep counts clicks on the guide button; onClick chooses the next guide screen from it
     * and then increments it.
     */
    private int position, hintStep = 0;
    /**
     * Starts on the back camera; switchCamera flips it, and surfaceCreated opens whichever camera
     * it names.
     */
    int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    Integer[] suiteIds;
    PagerAdapter adapter;
    private CameraHelper cameraHelper;
    private SharedPreferences previewPrefs;
    private ShowcaseView guide;
    private Target leftTarget, rightTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests a translucent window pixel format for the stacked camera SurfaceView and the
        // overlay views above it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // HIDE STATUS BAR
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_capture);

        // Any failure while finding the banner or loading its ad is swallowed, so the capture
        // screen still opens without the ad.
        try {
            AdView mAdView = findViewById(R.id.capture_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {

        }

        cameraHelper = new CameraHelper(this);
        viewPager = findViewById(R.id.viewpager);
        changeCameraButton = findViewById(R.id.change);
        galleryButton = findViewById(R.id.iv_gallery);

        imageContainer = findViewById(R.id.containerImg);
        surfaceView = findViewById(R.id.surfaceView1);
        flashButton = findViewById(R.id.iv_flash);
        captureButton = findViewById(R.id.iv_capture);

        Intent intent = getIntent();
        // Index of the suite the caller picked; it is 0 when the extra is absent, so the pager
        // then opens on the first suite.
        position = intent.getIntExtra("position", 0);

        suiteIds = SuiteData.suiteIds;

        adapter = new SuiteAdapter(this, suiteIds);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        swipeLeft = findViewById(R.id.swipe_left);
        swipeRight = findViewById(R.id.swipe_right);

        // getPreferences gives a file private to this activity, separate from appPrefs below. A
        // stored 0, or no value, means the guide was never completed.
        previewPrefs = getPreferences(Context.MODE_PRIVATE);
        int previewPrefsInt = previewPrefs.getInt("isPreviewShown", 0);
        if (previewPrefsInt == 0) {
            // The swipe targets are only built here; onClick shows them on later steps, while the
            // first screen targets nothing and carries just the welcome title.
            leftTarget = new ViewTarget(R.id.swipe_left, this);
            rightTarget = new ViewTarget(R.id.swipe_right, this);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this)
                    .setTarget(Target.NONE)
                    .setOnClickListener(this)
                    .setContentTitle("Welcome to " + getString(R.string.app_name) + ", Here is Quick guide.");
            guide = builder.build();
            guide.setButtonText("Next");
        } else {
            // The guide was completed on an earlier run, so the swipe hint arrows are hidden at
            // once.
            swipeLeft.setVisibility(View.INVISIBLE);
            swipeRight.setVisibility(View.INVISIBLE);
        }

        // This drawing cache is what onActivityResult copies into AppController.capturedBitmap.
        imageContainer.setDrawingCacheEnabled(true);
        surfaceHolder = surfaceView.getHolder();
        // Registering this callback ties the camera's opening, start and release to the lifecycle
        // of the preview surface.
        surfaceHolder.addCallback(this);

        appPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        appPrefs.edit().putBoolean(firstRunKey, false).apply();
        captureButton.setOnClickListener(new CaptureButtonListener(this));
        boolean camSup;
        try {
            // The switch button is kept only when a camera is available and flash is supported. An
            // exception from either check counts as unsupported, and the button is removed.
            camSup = cameraHelper.isCameraAvailable() && cameraHelper.hasFlashSupport();
        } catch (Exception e) {
            e.printStackTrace();
            camSup = false;
        }
        if (!camSup) {
            changeCameraButton.setVisibility(View.GONE);
        } else {
            changeCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        }
        galleryButton.setOnClickListener(new GalleryClickListener(this));

        flashButton.setOnClickListener(new FlashClickListener(this));

    }

    /**
     * Cycles the flash from off to on, from on to auto, and from auto to off, and sets the icon on
     * flashButton to match. When auto is unsupported, on goes straight to off. Nothing changes if
     * the camera or its flash-mode list is null, if the current mode is none of the three, or if
     * the next mode is unsupported.
     */
    void toggleFlash(Camera camera) {
        if (camera != null && camera.getParameters() != null) {

            if (camera.getParameters().getSupportedFlashModes() != null) {
                // Edits go into p and reach the camera only through setParameters.
                Camera.Parameters p = camera.getParameters();
                String flashMode = camera.getParameters().getFlashMode();
                List<String> supportedModes = camera.getParameters().getSupportedFlashModes();

                if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                        && supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(p);
                    flashButton.setImageResource(R.drawable.camera_flash_on);
                } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                    if (supportedModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        flashButton.setImageResource(R.drawable.camera_flash_auto);
                    } else if (supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashButton.setImageResource(R.drawable.camera_flash_off);
                    } else {
                        // Neither auto nor off is supported, so the camera and the icon are both
                        // left as they are.
                        return;
                    }
                    camera.setParameters(p);
                } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode) &&
                        supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    flashButton.setImageResource(R.drawable.camera_flash_off);
                }
            }
        }
    }

    /**
     * Switches between the back and front camera and restarts the preview
     */
     final void switchCamera() {
        // camera must be non-null here; the current camera is stopped and released before the
        // other one is opened.
        camera.stopPreview();
        camera.release();

        //swap the id of the camera to be used
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // The flash button is hidden for the front camera and shown again when switching back.
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            flashButton.setVisibility(View.GONE);
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            flashButton.setVisibility(View.VISIBLE);
        }
        camera = Camera.open(cameraId);
        try {
            Camera.Parameters param = camera.getParameters();
            // Same fixed 640x480 preview and picture size as surfaceChanged; keep the two in step.
            // A rejected size is caught around setParameters, IOException from setPreviewDisplay
            // around the block.
            param.setPreviewSize(640, 480);
            param.setPictureSize(640, 480);
            // Any orientation other than landscape rotates the preview display by 90 degrees,
            // matching the rotation applied in surfaceChanged.
            int actualOrientation = getResources().getConfiguration().orientation;
            if (actualOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                camera.setDisplayOrientation(90);
                Log.d("CaptureActivity", "Orientetaion is =  " + 90);
            }

            try {
                camera.setParameters(param);
            } catch (RuntimeException e) {
                // A camera without the 640x480 size rejects the parameters and keeps its own.
                e.printStackTrace();
            }
            camera.setPreviewDisplay(surfaceHolder);

            camera.startPreview();
            // Recorded so that surfaceChanged stops this preview before it reconfigures the
            // camera.
            previewRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * To get the path of selected image from gallery performing required operation on the image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        String selectedImagePath;
        // Only a successful gallery result that carries data is handled. Cancelled picks and other
        // request codes do nothing here.
        if (requestCode == galleryRequest && resultCode == RESULT_OK && null != imageReturnedIntent) {

            Uri selectedImage = imageReturnedIntent.getData();
            // Asks the provider for the DATA column, which holds the image's file path when the
            // provider supplies one.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A missing column, where the index is below 0, yields a null path and sends the
                // flow into the cache copy below.
                selectedImagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                // Without a file path (newer Android versions, or a provider without the DATA
                // column) the photo is copied into the cache and the copy's path is handed on.
                if (selectedImagePath == null) {
                    // The name is fixed, so each new pick overwrites the previous copy in the
                    // cache directory.
                    File copy = new File(getCacheDir(), "gallery.jpg");
                    try (InputStream in = getContentResolver().openInputStream(selectedImage);
                         OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8192-byte chunks until read returns no more bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        // Set only after the whole copy succeeds. A failed copy leaves the path
                        // null, and SaveImageActivity then skips the photo layer.
                        selectedImagePath = copy.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                imageContainer.setDrawingCacheEnabled(true);
                ((AppController) getApplicationContext()).capturedBitmap = imageContainer
                        .getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
                currentPosition = viewPager.getCurrentItem();
                imageContainer.destroyDrawingCache();

                Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                intent.putExtra("gallery_img_path", selectedImagePath);
                // Passing false makes SaveImageActivity read gallery_img_path rather than
                // camera_img_path.
                intent.putExtra("camera_captured", false);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each click advances the guide one step. Step 0 shows the left-swipe target. Step 1 shows
        // the right-swipe target and hides the left arrow. Step 2 hides the guide and the right
        // arrow and stores isPreviewShown as 1, so onCreate skips the guide next time. Any later
        // click only hides everything again.
        switch (hintStep) {
            case 0:
                guide.setShowcase(leftTarget, true);
                guide.setContentTitle("Swipe Left");
                guide.setContentText("Swipe left for next suite");
                guide.setButtonText("Next");
                break;
            case 1:
                guide.setShowcase(rightTarget, true);
                guide.setContentTitle("Swipe Right");
                guide.setContentText("Swipe right for previous suite");
                guide.setButtonText("Got It");
                swipeLeft.setVisibility(View.INVISIBLE);
                break;
            case 2:
                guide.hide();
                swipeRight.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor previewEditor = previewPrefs.edit();
                previewEditor.putInt("isPreviewShown", 1);
                // commit writes synchronously, so the flag is stored before this method returns.
                previewEditor.commit();
                break;
            default:
                guide.hide();
                swipeLeft.setVisibility(View.INVISIBLE);
                swipeRight.setVisibility(View.INVISIBLE);
                break;
        }
        hintStep++;
    }

    /**
     * Field initialisers run before onCreate, so these callbacks already exist when any listener
     * set up there is triggered.
     */
    Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);
    Camera.PictureCallback emptyPictureCallback = new EmptyPictureCallback(this);
    Camera.PictureCallback savePictureCallback = new SavePictureCallback(this);

    @Override // Implements SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // A null camera means surfaceCreated could not open one, so there is nothing to configure.
        if (camera == null) {
            return;
        }
        // Preview size and display orientation have to be set while the preview is stopped, so a
        // running preview is stopped first.
        if (previewRunning) {
            camera.stopPreview();
            previewRunning = false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Uses the same fixed 640x480 preview and picture size as switchCamera.
            parameters.setPreviewSize(640, 480);
            parameters.setPictureSize(640, 480);
            int actualOrientation = getResources().getConfiguration().orientation;
            if (actualOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                camera.setDisplayOrientation(90);
                Log.d("CaptureActivity", "Orientetaion is =  " + 90);
            }

            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                // A camera without the 640x480 size rejects the parameters and keeps its own.
                e.printStackTrace();
            }
            // An IOException while binding the holder skips startPreview and leaves previewRunning
            // false.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override // Implements SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the camera that cameraId names. On failure the field keeps its previous value,
            // and the user is shown a toast.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Toast.makeText(getApplicationContext(), "Device camera  is not working properly, please try after sometime.", Toast.LENGTH_LONG).show();
        }
    }

    @Override // Implements SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera whenever the surface goes lets the next surfaceCreated open it
        // again. Setting the field to null makes later callbacks see that no camera is open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewRunning = false;
    }

}
