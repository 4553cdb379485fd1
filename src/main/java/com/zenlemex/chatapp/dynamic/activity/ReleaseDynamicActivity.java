/*
 * Builds a new moment from text plus either up to `MAX_PHOTOS` photos or a single video. The
 * chosen media live in `photos`, or in `videoPath` and `coverPath`, and `refreshItems()` rebuilds
 * the grid's `items` from that state after every add, delete or pick. Picks come back through
 * `onActivityResult`, which turns the returned URI into a file path. `publish()` posts the content
 * on `EventBus` and closes the screen without waiting for any upload.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.FileUtils;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.model.PromptBean;
import com.zenlemex.chatapp.dynamic.moment.MomentApi;
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder;
import com.zenlemex.chatapp.event.PublishContentEvent;
import com.zenlemex.chatapp.event.PublishVideoEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * The publish screen: text with up to nine photos (add, remove, view) or one video. Publishing
 * runs on the main screen (PublishVideoEvent for photos, PublishContentEvent for a video); the
 * moments tab shows its progress.
 */
@Route(path = "/chat/ReleaseDynamicActivity")
public class ReleaseDynamicActivity extends BaseMFragmentActivity implements DynamicPhotoBinder.PhotoActionListener {
    private static final int MAX_PHOTOS = 9;
    /**
     * The request code for the system video picker; a gallery pick returns under
     * `PhotoSelector.REQUEST_GALLERY` instead.
     */
    private static final int REQUEST_VIDEO = 4200;
    /**
     * Display list for the grid, derived from `photos` or the video by `refreshItems()`; the
     * chosen media are kept elsewhere.
     */
    private final Items items = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    private final List<AlbumBean> photos = new ArrayList<>();
    private EditText contentText;
    /**
     * Non-null means the screen is in video mode; `coverPath` then holds the saved first frame.
     */
    private String videoPath;
    private String coverPath;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_release_dynamic;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.dynamic_publish_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        TextView publish = findViewById(R.id.tvRight);
        publish.setText(R.string.dynamic_publish);
        publish.setVisibility(TextView.VISIBLE);
        publish.setOnClickListener(v -> publish());
        contentText = findViewById(R.id.etContent);
        RecyclerView recyclerView = findViewById(R.id.recyclerPhotos);
        // The grid has three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.register(AlbumBean.class, new DynamicPhotoBinder(this));
        recyclerView.setAdapter(adapter);
        // Called before any pick so the grid starts with just the add slot.
        refreshItems();
        MomentApi.getInstance().getPrompt()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<PromptBean>() {
                    @Override
                    public void onNext(PromptBean prompt) {
                        // The server's prompt becomes the text box hint.
                        contentText.setHint(prompt.prompt);
                    }
                });
    }

    /** The photos, or the video's cover, then the add slot while more can be added. */
    private void refreshItems() {
        items.clear();
        // In video mode the grid holds only the cover and offers no add slot.
        if (videoPath != null) {
            items.add(new AlbumBean(coverPath));
        } else {
            items.addAll(photos);
            // For example, 3 photos give 4 cells (3 photos plus the add slot), while 9 photos give
            // 9 cells with no add slot.
            if (photos.size() < MAX_PHOTOS) {
                items.add(new AlbumBean());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick() {
        // Once a photo is chosen, only more photos may be added, so the photo-or-video sheet is
        // offered only while the grid is empty.
        if (!photos.isEmpty()) {
            PhotoSelector.pickFromGallery(this);
            return;
        }
        new ActionSheetDialog(this).builder()
                .addSheetItem(getString(R.string.dynamic_pick_photo), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> PhotoSelector.pickFromGallery(this))
                .addSheetItem(getString(R.string.dynamic_pick_video), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> startActivityForResult(new Intent(Intent.ACTION_PICK)
                                .setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"), REQUEST_VIDEO))
                .show();
    }

    @Override
    public void onDeleteClick(int pos) {
        // In video mode, any delete clears both the video and its cover, whatever the position.
        if (videoPath != null) {
            videoPath = null;
            coverPath = null;
        } else if (pos >= 0 && pos < photos.size()) {
            photos.remove(pos);
        }
        refreshItems();
    }

    @Override
    public void onPhotoClick(int pos) {
        ArrayList<String> urls = new ArrayList<>();
        for (Object item : items) {
            String path = ((AlbumBean) item).getPath();
            // Cells without a path, such as the add slot, are skipped. Since the add slot is last,
            // `pos` still matches the index into `urls`.
            if (path != null) {
                urls.add("file://" + path);
            }
        }
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("image_url", urls);
        intent.putExtra("init_show_position", pos);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or an unresolved URI gives a null path, and the result is
        // ignored.
        String path = resultCode == RESULT_OK && data != null ? FileUtils.getPath(this, data.getData()) : null;
        if (path == null) {
            return;
        }
        // A gallery result that arrives when 9 photos are already chosen is dropped.
        if (requestCode == PhotoSelector.REQUEST_GALLERY && photos.size() < MAX_PHOTOS) {
            photos.add(new AlbumBean(path));
        } else if (requestCode == REQUEST_VIDEO) {
            videoPath = path;
            // The cover is written to a file before `refreshItems()` shows it.
            coverPath = saveCover(path);
        }
        refreshItems();
    }

    /** The video's first frame (black when it can't be read) as a picture file. */
    private String saveCover(String video) {
        Bitmap frame = null;
        // The retriever is released in `finally` whether or not a frame was read, and any failure
        // to release is ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            // Reads the frame at time 0; any failure leaves `frame` null.
            frame = retriever.getFrameAtTime(0);
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            // The fallback is a 90×160 black image, matching the documented black cover for an
            // unreadable video.
            frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        // The timestamp in the name keeps each cover in the cache directory from overwriting an
        // earlier one.
        String path = getCacheDir() + File.separator + "cover_" + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(frame, path, 90);
        return path;
    }

    private void publish() {
        String content = contentText.getText().toString().trim();
        // A video takes precedence over photos; text alone is not enough to publish.
        if (videoPath != null) {
            EventBus.getDefault().post(new PublishContentEvent(videoPath, coverPath, content));
        } else if (!photos.isEmpty()) {
            // A copy of `photos` is sent, so the event's list does not depend on this activity
            // after it finishes.
            EventBus.getDefault().post(new PublishVideoEvent(content, new ArrayList<>(photos)));
        } else {
            AppContextProvider.showToast(R.string.dynamic_need_media);
            return;
        }
        // The screen closes right after the event is posted; the receiver does the rest.
        finish();
    }
}
