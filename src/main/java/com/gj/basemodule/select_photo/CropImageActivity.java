/*
 * Decodes the picture in two passes: first for its size only, then at a power-of-two sample size.
 * It then takes the centred square when asked and scales the result so its longer side is at most
 * 800 px. onCreate crops once and keeps the bitmap in a field that save later writes. A failed
 * decode shows a toast and ends with RESULT_CANCELED; a failed write only shows the toast and
 * leaves the screen open.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Crops the picture of the intent's Uri: with the extra "square" (default true) to the centred
 * square, at most MAX_SIZE px a side. "完成" writes it as a JPEG and returns its path in
 * "image_path"; back cancels.
 */
public class CropImageActivity extends Activity {
    public static final String EXTRA_SQUARE = "square";
    private static final int MAX_SIZE = 800;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_crop);
        cropped = crop(getIntent().getData(), getIntent().getBooleanExtra(EXTRA_SQUARE, true));
        if (cropped == null) {
            AppContextProvider.showToast(R.string.base_crop_failed);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.base_crop_image)).setImageBitmap(cropped);
        // Finishing without setResult hands the caller RESULT_CANCELED.
        findViewById(R.id.base_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.base_crop_done).setOnClickListener(v -> save());
    }

    private void save() {
        // getExternalCacheDir is null when external storage is unavailable, hence the internal
        // fallback. The timestamp in the name gives each crop its own file.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        String path = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        if (!BitmapUtils.saveBitmap(cropped, path, 90)) {
            AppContextProvider.showToast(R.string.base_crop_failed);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(PhotoSelector.EXTRA_IMAGE_PATH, path));
        finish();
    }

    private Bitmap crop(Uri uri, boolean square) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions, so no pixel memory is used. The stream is opened again
            // for the real decode because this one has been consumed.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the halved short side would still be at least
            // MAX_SIZE. For 4000x3000: 3000/2=1500 moves it to 2, then 3000/4=750 stops it, so the
            // decode is 2000x1500. If the bounds decode failed, outWidth is -1 and the loop never
            // runs.
            while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (square) {
                int side = Math.min(width, height);
                // Centred square: for 2000x1500 the side is 1500 and the offsets are (250, 0).
                bitmap = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
                width = side;
                height = side;
            }
            // Scale never exceeds 1, so small pictures are not enlarged. A non-square 2000x1500
            // gets 800/2000=0.4, giving 800x600.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
