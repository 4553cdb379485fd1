package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.state.AppStateManager;
import com.gj.basemodule.ui.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * The shared layer's own jobs: the square crop, the common dialog, the stored flags and the
 * observers' error handling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseModuleTest {

    @Test
    public void cropReturnsASquareImageFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(source)).putExtra(CropImageActivity.EXTRA_SQUARE, true);
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        CropImageActivity activity = controller.get();
        activity.findViewById(R.id.base_crop_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(PhotoSelector.EXTRA_IMAGE_PATH);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals(200, options.outWidth);
        assertEquals(200, options.outHeight);
    }

    /** Records the hooks in the order the base calls them. */
    public static class HookFragment extends com.gj.basemodule.base.BaseKotlinFragment {
        final java.util.List<String> calls = new java.util.ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.base_layout_empty;
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initViews() {
            calls.add("initViews:" + (mainView != null));
        }

        @Override
        protected void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        protected void onLazyLoad(android.os.Bundle savedInstanceState) {
            calls.add("onLazyLoad");
        }

        @Override
        protected void onVisible() {
            calls.add("onVisible");
        }
    }

    @Test
    public void fragmentHooksRunInOrderAndLazyLoadOnce() {
        androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        HookFragment fragment = new HookFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(java.util.Arrays.asList("initData", "initViews:true", "bindListeners", "onLazyLoad",
                "onVisible", "onVisible"), fragment.calls);
    }

    @Test
    public void dialogButtonRunsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = {false};
        CommonDialog dialog = new CommonDialog.DialogBuilderBuilder(activity).setTitle("标题").setMessage("内容")
                .setPositiveText("好").setPositiveListener(v -> clicked[0] = true).build();
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.base_dialog_positive).performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void flagsAreStoredAndLoginStateHasOneSource() {
        AppStateManager.getInstance().setPrivacyFlag(false);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_state", 0).getBoolean("needPrivacy", true));
        AppStateManager.getInstance().setLoggedIn(true);
        assertTrue(LoginStatusHelper.getInstance().isLogin);
    }

    @Test
    public void apiErrorsShowTheServerMessageUnlessSilenced() {
        new BaseObserver<String>().onError(new NetworkException(500, "失败", new ApiException(500, "余额不足")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        new BaseObserver<String>() {
            @Override
            protected boolean onApiFailed(ApiException e) {
                return false;
            }
        }.onError(new ApiException(501, "不显示"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertNotNull(new BaseObserver<String>());
    }
}
