/*
 * Checks publishing from the moments tab, first a photo moment and then a video moment.
 * openPublish opens the publish screen from the tab. pick taps the add slot, optionally chooses an
 * entry in the sheet, and feeds a file back as the picker's result. photo writes small PNGs into
 * the app's cache directory. Along the way the test checks that publishing with no media is
 * refused, that photos can be removed and viewed, and that the backend and the feed hold each
 * posted moment with its pictures or its video and cover.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.type;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/** Photos (add, remove, view) or a video, with text, published into the feed. */
public class PublishTest extends MomentsTestBase {

    @Test
    public void publishingPhotosThenAVideo() throws Exception {
        Activity main = startOnMoments();
        // With nothing posted yet, the tab shows its empty label, and the publish screen shows the
        // first-post hint.
        waitFor(() -> tab(main).findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        ReleaseDynamicActivity release = openPublish(main);
        waitFor(() -> "发布你的第一条动态吧".equals(String.valueOf(((TextView) release.findViewById(R.id.etContent)).getHint())));
        click(release, R.id.tvRight);
        assertEquals(release.getString(R.string.dynamic_need_media), com.calridex.videolive.AppRule.lastToast());

        // Only the first pick chooses Photo from the sheet. Later picks pass 0, so no sheet entry
        // is tapped before the result is delivered.
        pick(release, R.string.dynamic_pick_photo, photo("a.png"));
        pick(release, 0, photo("b.png"));
        pick(release, 0, photo("c.png"));
        RecyclerView photos = release.findViewById(R.id.recyclerPhotos);
        // Three photos plus the add slot make 4 items. Deleting position 1 removes b.png, leaving
        // a.png, c.png and the slot, 3 items.
        assertEquals(4, photos.getAdapter().getItemCount());
        item(photos, 1).findViewById(R.id.btnPhotoDelete).performClick();
        assertEquals(3, photos.getAdapter().getItemCount());

        // The viewer receives the two remaining photos and starts at position 1, so c.png is the
        // second URL, as a file URL in the cache directory.
        item(photos, 1).findViewById(R.id.ivPhoto).performClick();
        Intent view = shadowOf(release).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), view.getComponent().getClassName());
        List<String> urls = view.getStringArrayListExtra("image_url");
        assertEquals(2, urls.size());
        assertEquals(1, view.getIntExtra("init_show_position", 0));
        assertEquals("file://" + release.getCacheDir() + "/c.png", urls.get(1));

        type(release, R.id.etContent, "新的一天");
        click(release, R.id.tvRight);
        Store.User me = app.backend.store.userByMobile("13800000001");
        // This waits for the backend to hold one moment with both pictures. Then the feed shows
        // it, and the publishing-state label hides.
        waitFor(() -> MomentRoutes.moments(me).size() == 1 && MomentRoutes.moments(me).get(0).pictures.size() == 2);
        RecyclerView list = feed(main, 1);
        assertEquals("新的一天", text(item(list, 0), R.id.tvContent));
        waitFor(() -> tab(main).findViewById(R.id.tvPublishState).getVisibility() == View.GONE);

        ReleaseDynamicActivity second = openPublish(main);
        // The file holds only the first bytes of an MP4 ftyp box, and nothing else of a video.
        File video = new File(second.getCacheDir(), "v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        pick(second, R.string.dynamic_pick_video, video);
        // Once a video is chosen, the list holds one item and no add slot.
        assertEquals(1, ((RecyclerView) second.findViewById(R.id.recyclerPhotos)).getAdapter().getItemCount());
        type(second, R.id.etContent, "看我的视频");
        click(second, R.id.tvRight);

        waitFor(() -> MomentRoutes.moments(me).size() == 2);
        // The video moment is the second in the backend but first in the feed. It has a video URL
        // and a cover, and its card shows the checking label.
        MomentRoutes.Moment moment = MomentRoutes.moments(me).get(1);
        assertNotNull(moment.videoUrl);
        assertNotNull(moment.videoCover);
        View card = item(feed(main, 2), 0);
        assertEquals("看我的视频", text(card, R.id.tvContent));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvVideoChecking).getVisibility());
    }

    private ReleaseDynamicActivity openPublish(Activity main) {
        // The publish screen is started outside the main activity, so it is read with nextFromApp
        // rather than from main.
        tab(main).findViewById(R.id.ivPublish).performClick();
        return nextFromApp();
    }

    /** Taps the add slot (and the sheet's choice, when given) and picks the file. */
    private static void pick(ReleaseDynamicActivity release, int choice, File file) {
        RecyclerView photos = release.findViewById(R.id.recyclerPhotos);
        // The add slot is always the last item, so its position is the count minus one. A nonzero
        // choice is a string id whose text is matched in the latest dialog.
        item(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.ivPhotoAdd).performClick();
        if (choice != 0) {
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            find(sheet, release.getString(choice)).performClick();
        }
        Intent started = shadowOf(release).getNextStartedActivity();
        // The file's URI is returned as RESULT_OK to the intent the screen just started, and
        // idling the main looper lets the screen handle it before pick returns.
        shadowOf(release).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo(String name) throws Exception {
        // A 40 by 40 solid PNG is written to the application's cache directory, the same directory
        // the publish screen's getCacheDir returns, which the file URL check relies on.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
