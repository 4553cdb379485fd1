/*
 * Tests the avatar screen that the main screen opens for a logged-in user without an avatar. One
 * helper writes a square PNG of a given size to the cache. Another picks a file by tapping the
 * avatar, choosing the sheet's last item, and answering the started pick intent with that file.
 * The first test picks a 100-pixel image, which is refused with the 500-pixel toast, then a
 * 600-pixel one, which it crops and submits. The screen then closes and the backend user's
 * headPicStatus is 1. The second test denies storage and expects the no-permission dialog instead
 * of a picker.
 */
package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Store;

/** Upload avatar: gallery pick, size rule, crop, submit; and a denied permission. */
public class UploadAvatarTest extends LoginTestBase {

    private static Uri image(int size) throws Exception {
        // The size is part of the name, so the 100 and 600 images are separate files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored, and the file holds a blank bitmap
            // of the given size.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void pickFromGallery(UploadAvatarActivity upload, Uri picked) {
        click(upload, R.id.civAvatar);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.base_sheet_items);
        // The gallery entry is the sheet's last item.
        items.getChildAt(items.getChildCount() - 1).performClick();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        // Answers the pick as the gallery would, with the file's URI as the result data.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The app started: its main screen asks a user without an avatar for one. */
    private UploadAvatarActivity startedUpload() {
        Activity main = app.start();
        // A one-element array lets the lambda keep the intent it took. Each call to
        // getNextStartedActivity consumes one intent, so other started screens are skipped until
        // the upload screen's intent appears.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(main).getNextStartedActivity()) != null
                && intent[0].getComponent().getClassName().equals(UploadAvatarActivity.class.getName()));
        return AppRule.launch(intent[0]);
    }

    @Test
    public void pickCropAndSubmitAnAvatar() throws Exception {
        Store.User user = app.loggedIn("13500000005", "小红");
        UploadAvatarActivity upload = startedUpload();
        // Submit stays disabled until a cropped avatar exists.
        assertTrue(!upload.findViewById(R.id.tvSubmit).isEnabled());

        pickFromGallery(upload, image(100));
        // The backend's config asks for 500×500 avatars, and 100 pixels is below that, so the
        // screen refuses the image with this toast and starts no crop.
        assertEquals(upload.getString(R.string.crop_image_no_500), AppRule.lastToast());

        Uri big = image(600);
        // Robolectric's bitmap decoding does not read the file's pixels, so these hints make this
        // URI decode as 600×600.
        ShadowBitmapFactory.provideWidthAndHeightHints(big, 600, 600);
        pickFromGallery(upload, big);
        CropImageActivity crop = next(upload);
        click(crop, com.gj.basemodule.R.id.base_crop_done);
        // Returns the crop screen's result to the upload screen, which is what enables submit.
        AppRule.returnResult(upload, crop);
        assertTrue(upload.findViewById(R.id.tvSubmit).isEnabled());

        click(upload, R.id.tvSubmit);
        waitFor(upload::isFinishing);
        // The backend's updateInfo sets this to 1 when a headPic is sent and answers with the
        // review code, and that code is what closes the screen.
        assertEquals(1, user.headPicStatus);
    }

    @Test
    public void deniedStoragePermissionShowsItsDialog() {
        app.loggedIn("13500000006", "小兰");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With permission denied and the rationale flag set for reading, the app is expected to
        // explain instead of opening the picker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        UploadAvatarActivity upload = startedUpload();
        click(upload, R.id.civAvatar);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.base_sheet_items);
        items.getChildAt(items.getChildCount() - 1).performClick();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(com.gj.basemodule.R.id.base_dialog_message);
            // The message view is checked for null because the newest dialog can still be the
            // sheet, which has no such view.
            return message != null && upload.getString(R.string.no_storage_permission_for_upload)
                    .equals(message.getText().toString());
        });
    }
}
