/*
 * Saves the JPEG the camera delivers after a capture and opens the save screen on it. The bytes
 * are decoded and rotated upright according to the camera's facing, then redrawn into a fresh
 * ARGB_8888 bitmap. That bitmap is written as a timestamped JPEG at quality 80 into a PhotoAR
 * folder on external storage. The preview restarts whether or not the write succeeds.
 * SaveImageActivity receives the file path, a captured flag and the pager position recorded by
 * CaptureButtonListener.
 */
package com.garnonex.krishna_suite_photo_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SavePictureCallback implements Camera.PictureCallback {
    final CaptureActivity activity;

    SavePictureCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data ,Camera camera) {

            // data is the JPEG payload, the third callback given to takePicture.
            Bitmap  picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        final float backCameraAngle = 90.0f;
        final float frontCameraAngle = 270.0f;
            // The back camera is rotated by 90 degrees and the front camera by 270 degrees. With
            // rotation, the width and height swap, for example 4000x3000 becomes 3000x4000.
            if (activity.cameraId  == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Matrix matrix = new Matrix();
                matrix.postRotate(backCameraAngle);
                picture    = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            }

            else if(activity.cameraId  == Camera.CameraInfo.CAMERA_FACING_FRONT){
                Matrix matrix = new Matrix();
                matrix.postRotate(frontCameraAngle);
                picture    = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);


            }

            // Drawing onto a new ARGB_8888 bitmap fixes the pixel format for the compress step,
            // whatever config the decoded image had.
            Bitmap outputBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(picture, 0f, 0f, null);

            activity.imageContainer.setDrawingCacheEnabled(true);
            activity.imageContainer.getDrawingCache();

            // Saving the image.
            File dir = new File(Environment.getExternalStorageDirectory() + "/PhotoAR/");
            // mkdirs also creates any missing parent folders and does nothing when the folder
            // already exists.
            dir.mkdirs();
            // The current time in milliseconds names each capture; for example, a capture at
            // 1234567 ms is saved as 1234567.jpg.
            String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
            File outFile = new File(dir, fileName);
            // try-with-resources closes the stream on both paths. flush runs before close, so all
            // the compressed bytes reach the file.
            try (FileOutputStream outStream = new FileOutputStream(outFile)) {
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

                outStream.flush();
            } catch (IOException e) {
                Log.d("In Saving File", "" + e);
                // Without the file there is nothing for the save screen to show.
                camera.startPreview();
                Toast.makeText(activity, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // takePicture stops the camera preview, so it has to be restarted before another shot
            // can be framed.
            camera.startPreview();
            outputBitmap.recycle();



            // The save screen opens only once the file is written.
            Intent saveIntent = new Intent(activity.getApplicationContext(), SaveImageActivity.class);
            saveIntent.putExtra("camera_img_path", outFile.getAbsolutePath());
            saveIntent.putExtra("camera_captured", true);
            saveIntent.putExtra("viewpager_pos", activity.currentPosition);
            activity.startActivity(saveIntent);

        }
}
