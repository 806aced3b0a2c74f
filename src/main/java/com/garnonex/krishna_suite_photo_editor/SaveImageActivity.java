/*
 * Builds a layered picture in frameLayout and saves it or shares it as a JPEG. onCreate stacks a
 * CollageView holding the photo, decoded from camera_img_path or gallery_img_path depending on
 * camera_captured, under a CollageView holding AppController.capturedBitmap. Menu actions get a
 * file from AppHelper.prepareImage and pass it to saveImage, which renders frameLayout's drawing
 * cache. shareImage instead saves quietly and then sends the file through a FileProvider content
 * URI.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garnonex.krishna_suite_photo_editor.collageview.CollageTouchListener;
import com.garnonex.krishna_suite_photo_editor.collageview.CollageView;
import com.garnonex.krishna_suite_photo_editor.utils.AppController;
import com.garnonex.krishna_suite_photo_editor.utils.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageActivity extends AppCompatActivity {

    FrameLayout frameLayout;
    CollageView collageView;
    AppHelper appHelper;
    File savedFile;
    int viewPagerPos = 0;

    /**
     * Renders frameLayout, the photo with its overlay views stacked, as a quality-100 JPEG into
     * file. An IOException is printed and shown, and ends the save. shouldQuiet true skips the
     * success toast and the media scan, as shareImage does.
     */
    public void saveImage(File file, boolean shouldQuiet) {

        // The drawing cache renders frameLayout with all of its children as currently laid out, so
        // the file matches what is on screen.
        frameLayout.setDrawingCacheEnabled(true);
        Bitmap bMap = frameLayout.getDrawingCache();
        // try-with-resources closes the stream whether or not the compress succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bMap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!shouldQuiet) {
            Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            // Tell the media scanner about the new file so that it is immediately available to the user.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        }
    }

    /**
     * Saves quietly first, then shares the file through a content URI. toWhatsapp limits the share
     * to that one package.
     */
    public void shareImage(File file, boolean toWhatsapp) {
        saveImage(file, true);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The authority must match the provider the app declares, and the file must lie under a
        // path that provider shares, or getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),
                "com.garnonex.krishna_suite_photo_editor.provider", file);
        if (toWhatsapp) {
            shareIntent.setPackage("com.whatsapp");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out \u2764 *\"" +
                getString(R.string.app_name) + "\"* \u2764 app at: \n" + appHelper.getAppLink());
        startActivity(Intent.createChooser(shareIntent, "Share Image via"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        appHelper = new AppHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Save Photo");
        try {
            AdView mAdView = findViewById(R.id.save_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {

        }

        frameLayout = findViewById(R.id.frm_lay);

        // Selects which path extra holds the photo; false, or an absent extra, means a gallery
        // pick.
        boolean cameraCaptured = getIntent().getBooleanExtra("camera_captured", false);
        if (cameraCaptured) {
            String cameraImagePath = getIntent().getStringExtra("camera_img_path");

            Log.d("SaveImageActivity", "Camera Path is =  " + cameraImagePath);
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null for a path it cannot decode, which leaves this photo
                // layer empty.
                Bitmap bm = BitmapFactory.decodeFile(cameraImagePath, options);
                collageView = new CollageView(getApplicationContext());
                collageView.setOnTouchListener(new CollageTouchListener());
                // FIT_XY stretches the camera photo to fill the view, while the gallery photo
                // keeps the default scale type.
                collageView.setScaleType(ImageView.ScaleType.FIT_XY);
                collageView.setImageBitmap(bm);
                frameLayout.addView(collageView);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String galleryImagePath = getIntent().getStringExtra("gallery_img_path");
            Log.d("SaveImageActivity", " Gallery path = " + galleryImagePath);
            // The path is null when CaptureActivity could neither read nor copy the picked file;
            // null, empty and the text "null" all skip the photo layer.
            if (galleryImagePath != null && !galleryImagePath.equals("") && !galleryImagePath.equals("null")) {
                collageView = new CollageView(getApplicationContext());
                collageView.setOnTouchListener(new CollageTouchListener());
                collageView.setImageBitmap(BitmapFactory.decodeFile(galleryImagePath));
                frameLayout.addView(collageView);
            }
        }

        if (cameraCaptured) {

            // Defaults to 0 when the caller sent no pager position.
            viewPagerPos = getIntent().getIntExtra("viewpager_pos", 0);

            collageView = new CollageView(getApplicationContext());
            collageView.setOnTouchListener(new CollageTouchListener());

        } else {
            collageView = new CollageView(getApplicationContext());
            collageView.setOnTouchListener(new CollageTouchListener());
        }

        // capturedBitmap is set by CaptureActivity before it starts this activity. Added last,
        // this layer draws above the photo.
        AppController appController = (AppController) getApplicationContext();
        collageView.setImageBitmap(appController.capturedBitmap);

        frameLayout.addView(collageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // to check current action bar item click
        switch (item.getItemId()) {
            // Share actions call prepareImage with true and the save action calls it with false;
            // each then renders the picture into the returned file.
            case R.id.whatsapp:
                savedFile = appHelper.prepareImage(true);
                shareImage(savedFile, true);
                return true;
            case R.id.share:
                savedFile = appHelper.prepareImage(true);
                shareImage(savedFile, false);
                return true;
            case R.id.save:
                savedFile = appHelper.prepareImage(false);
                saveImage(savedFile, false);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.privacy:
                appHelper.openPrivacyPolicy();
                return true;
            case R.id.share_app:
                appHelper.shareApp();
                return true;
            case R.id.more_app:
                appHelper.openMoreApps();
                return true;
            case R.id.rate_app:
                appHelper.rateApp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
