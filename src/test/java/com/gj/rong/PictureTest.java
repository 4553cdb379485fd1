/*
 * Sends two pictures, one from the camera and one from the gallery. pick() opens the picture
 * sheet, taps an item and returns the intent that item started. The test then feeds that intent a
 * result as the camera or gallery would: the camera result writes a PNG to the app's output URI,
 * and the gallery result passes a file URI. imageRow() polls until the newest row shows its image
 * without the spinner, and the partner's imQueue finally holds an image message.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PictureTest extends ChatTestBase {

    /**
     * Writes an 8 by 8 ARGB PNG; a new bitmap is all transparent, which is enough for a file that
     * decodes as an image.
     */
    private static void png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Takes the sheet's item: 0 the camera, 1 the gallery; returns what it started. */
    private static Intent pick(RongConversationActivity chat, int item) {
        // Holds the time of the last tap; an array so the lambda can update it.
        long[] clicked = {0};
        AppRule.waitFor(() -> {
            // the app ignores a tap that comes within 500 ms (real time) of the one before
            if (System.currentTimeMillis() - clicked[0] > 600 && AppRule.dialogWith(com.gj.basemodule.R.id.base_sheet_items) == null) {
                clicked[0] = System.currentTimeMillis();
                // A tap that brought no sheet is repeated on a later poll once 600 ms have passed,
                // so a debounced tap does not stall the wait.
                AppRule.click(chat, R.id.ivPic);
            }
            return AppRule.dialogWith(com.gj.basemodule.R.id.base_sheet_items) != null;
        });
        ViewGroup items = AppRule.dialogWith(com.gj.basemodule.R.id.base_sheet_items).findViewById(com.gj.basemodule.R.id.base_sheet_items);
        // The sheet's item container lists its entries in order, so the child index picks the
        // entry: 0 for the camera, 1 for the gallery.
        items.getChildAt(item).performClick();
        return nextStarted(chat);
    }

    private static boolean imageRow(RongConversationActivity chat, int count) {
        // Returns false until there are exactly count rows and the last one is bound, so it can be
        // polled safely inside waitFor.
        if (rows(chat).getAdapter().getItemCount() != count || rows(chat).findViewHolderForAdapterPosition(count - 1) == null) {
            return false;
        }
        View row = rows(chat).findViewHolderForAdapterPosition(count - 1).itemView;
        // A visible image with the spinner gone is what the test treats as a finished send.
        return row.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.pb_sending).getVisibility() == View.GONE;
    }

    /** A photo from the camera and a picture from the gallery go to the partner as pictures. */
    @Test
    public void picturesFromTheCameraAndTheGalleryAreSent() throws Exception {
        ChatMainActivity main = startMain("13800000008", "小王");
        Store.User fiona = user("菲奥娜");
        RongConversationActivity chat = openChat(main, fiona);

        Intent camera = pick(chat, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app supplied EXTRA_OUTPUT, so the photo is written to that URI before the result is
        // delivered, as a camera app would do.
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result has no data intent; the picture only exists at the output URI written
        // above.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        AppRule.waitFor(() -> imageRow(chat, 1));

        Intent gallery = pick(chat, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(chat.getCacheDir(), "picked.png");
        png(picked);
        // The gallery result carries the picked file's URI as its data.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRule.waitFor(() -> imageRow(chat, 2));
        // RC:ImgMsg in the partner's queue shows that at least one image message reached the
        // backend.
        assertTrue(String.valueOf(fiona.extra.get("imQueue")).contains("RC:ImgMsg"));
    }
}
