package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Gets a picture for the caller's onActivityResult: from the gallery (request 4113, the picture's
 * Uri in the data), from the camera (4129, into the returned file) or cropped by CropImageActivity
 * (4128, the cropped file's path in the extra "image_path").
 */
public class PhotoSelector {
    public static final int REQUEST_GALLERY = 4113;
    public static final int REQUEST_CROP = 4128;
    public static final int REQUEST_CAMERA = 4129;
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /** Opens the camera; the photo is written to the returned file. */
    public static File takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes into the file through the app's FileProvider (a file:// address
        // may not leave the app)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return file;
    }

    public static void pickFromGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /** As pickFromGallery, the result going to the fragment. */
    public static void pickFromGallery(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /** Crops the picture, to a square when square is true. */
    public static void cropImage(Activity activity, Uri uri, boolean square) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(CropImageActivity.EXTRA_SQUARE, square);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
