/*
 * Stand-in for the imagepicker library (no registry serves it): starts the system gallery pick or
 * image capture for a result, hands the picked image to onPickImage, crops it to a centred square
 * saved as a PNG in the app's cache and hands that file to onCropImage. It asks for no permission,
 * so onRequestPermissionsResult has nothing to resume.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    private static final int REQUEST_GALLERY = 0x3A01;
    private static final int REQUEST_CAMERA = 0x3A02;

    private Callback callback;

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);
    }

    public void startGallery(Fragment fragment, Callback callback) {
        this.callback = callback;
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }

    public void startCamera(Fragment fragment, Callback callback) {
        this.callback = callback;
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (callback == null || resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return;
        }
        try {
            Uri picked;
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // the capture app returns a small picture in the "data" extra
                bitmap = data.getParcelableExtra("data");
                picked = save(fragment, bitmap, "picked.png");
            } else {
                picked = data.getData();
                InputStream in = fragment.getContext().getContentResolver().openInputStream(picked);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            callback.onPickImage(picked);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            callback.onCropImage(save(fragment, square, "crop.png"));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
    }

    private Uri save(Fragment fragment, Bitmap bitmap, String name) throws IOException {
        File file = new File(fragment.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
