/*
 * Screen where the user picks, crops and uploads a profile photo. On start it fetches the app
 * config and shows its sample image in headImage. Tapping the avatar opens a camera or gallery
 * sheet, and each choice asks for permissions before launching the picker. All picker and crop
 * results come back through onActivityResult. A finished crop stores the image file in photoFile,
 * records its size in decodeOptions and enables submit. Submit checks that size against the
 * configured minimum and then uploads the file with the profile fields held in UserInfoConfig.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppContextProvider;

public class UploadAvatarActivity extends LoginBaseActivity {

    private TextView submitView;
    private CornerImageView avatarImage;

    private ImageView rightImage;
    /**
     * Holds the camera's output file after takePhoto, then is replaced by the cropped image file;
     * this is the file uploaded as the head picture.
     */
    private File photoFile;
    private ImageView headImage;
    /**
     * Set only when a crop result arrives; its outWidth and outHeight are the sizes checkImageSize
     * compares, so a crop must finish before submit is used.
     */
    private BitmapFactory.Options decodeOptions;

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadAvatarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_female_upload_activity;
    }

    @Override
    public void initViews() {
        rightImage = mActivity.findViewById(R.id.ivRightImage);
        submitView = mActivity.findViewById(R.id.tvSubmit);
        avatarImage = mActivity.findViewById(R.id.civAvatar);
        headImage = mActivity.findViewById(R.id.ivHead);
    }

    @Override
    protected void initListeners() {
        rightImage.setOnClickListener(this::onSaveClick);
        submitView.setOnClickListener(this::onSubmitClick);
        avatarImage.setOnClickListener(this::onAvatarClick);
    }

    /**
     * Only closes the page; nothing is saved or uploaded here.
     */
    private void onSaveClick(View view) {
        finishPage();
    }

    private void onSubmitClick(View view) {
        // Ignores rapid repeat taps so that two uploads are not started.
        if (AppContextProvider.isFastDoubleClick()) return;

        checkImageSize();
    }

    private void onAvatarClick(View view) {
        showPickerDialog();
    }

    private void checkImageSize() {
        // 判断图片尺寸是否满足配置的头像最小尺寸
        String headPicSize = AppConfig.getInstance().headPicSize;
        // headPicSize is read as "width,height": for "400,300" the minimum is 400 wide and 300
        // high.
        int width = Integer.valueOf(headPicSize.split(",")[0]);
        int height = Integer.valueOf(headPicSize.split(",")[1]);
        // If either side is short, the upload is refused: a 350x500 crop fails against "400,300"
        // because 350 < 400.
        if (decodeOptions.outHeight < height || decodeOptions.outWidth < width) {
            AppContextProvider.showToast(R.string.crop_image_no_500);
        } else {
            submitUserInfo();
        }

    }

    /**
     * 提交用户信息
     */
    public void submitUserInfo() {
        // Loading is shown here and hidden in both the success and the error callbacks.
        showLoading();
        String nickname = UserInfoConfig.getInstance().nickname;
        String signature = UserInfoConfig.getInstance().signature;
        // sex is turned into a string and then parsed back to an int for the request.
        String sex = UserInfoConfig.getInstance().sex + "";
        String birthday = UserInfoConfig.getInstance().birthday;

        // AutoDispose drops the subscription at ON_DESTROY, so no callbacks reach a destroyed
        // activity.
        LoginRepository.getInstance().modifyUserInfo(nickname, Integer.parseInt(sex), signature, birthday, photoFile)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onModifySuccess((BaseResponse) o);
                    }

                    // On success only the loading view is hidden; the page stays open.
                    public void onModifySuccess(BaseResponse response) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        // After the base handling, only a NetworkException with code 100 sets
                        // headPicStatus to 1 and closes the page; any other error just hides
                        // loading.
                        if (e instanceof NetworkException && ((NetworkException) e).getCode() == 100) {
                            UserInfoConfig.getInstance().headPicStatus = 1;
                            finishPage();
                        }
                    }
                });
    }

    private void showPickerDialog() {
        new ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openCamera();
            }
        }).addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openGallery();
            }
        }).show();
    }

    private void openCamera() {
        // Asks for the camera and storage groups together; the rationale handler cancels the
        // request instead of showing a rationale.
        AndPermission.with(this).runtime().permission(Permission.Group.CAMERA, Permission.Group.STORAGE).onGranted(this::onCameraPermissionGranted).onDenied(this::onCameraPermissionResult).rationale(UploadAvatarActivity::cancelCameraRequest).start();
    }

    private void onCameraPermissionGranted(List permissions) {
        // Takes a photo only when all three permission strings are in the granted list; the
        // returned file is kept for the camera result.
        if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            photoFile = PhotoSelector.takePhoto(mActivity);
        }
    }

    private void onCameraPermissionResult(List permissions) {
        // If camera is among the denied permissions, the camera message is shown; otherwise
        // storage is taken as the denied one.
        if (permissions.contains("android.permission.CAMERA")) {
            showCameraPermissionDialog();
        } else {
            showStoragePermissionDialog();
        }
    }

    private static void cancelCameraRequest(Context context, List permissions, RequestExecutor executor) {
        executor.cancel();
    }

    private void showCameraPermissionDialog() {
        new CommonDialog.DialogBuilderBuilder(mActivity).setMessage(R.string.request_camera_permission_for_avatar).setCancelable(true).build().show();
    }

    private void showStoragePermissionDialog() {
        new CommonDialog.DialogBuilderBuilder(mActivity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true).build().show();
    }

    private void openGallery() {
        // The gallery needs only the storage group, so any denial shows the storage message.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(this::openGalleryPicker).onDenied(this::onGalleryPermissionDenied).rationale(UploadAvatarActivity::cancelGalleryRequest).start();
    }

    private void openGalleryPicker(List permissions) {
        PhotoSelector.pickFromGallery(mActivity);
    }

    private void onGalleryPermissionDenied(List permissions) {
        showStoragePermissionDialog();
    }

    private static void cancelGalleryRequest(Context context, List permissions, RequestExecutor executor) {
        executor.cancel();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads the config and shows its femaleSample image in headImage, using the same drawable
        // as placeholder and error image; getConfig also updates the shared MFConfig.
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onConfigLoaded((MFConfig) o);
                    }

                    public void onConfigLoaded(MFConfig config) {
                        ImageLoader.getInstance().loadImage(mActivity, headImage, config.femaleSample, R.drawable.img_upload_photo, R.drawable.img_upload_photo);
                    }
                });
    }

    private void finishPage() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相册选图返回
            case 4113:

                // A null intent, as when picking is cancelled, leaves everything unchanged.
                if (data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        // The whole bitmap is decoded just to read its width and height.
                        bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                        // 判断图片尺寸是否满足配置的头像最小尺寸
                        String headPicSize = AppConfig.getInstance().headPicSize;
                        int width = Integer.valueOf(headPicSize.split(",")[0]);
                        int height = Integer.valueOf(headPicSize.split(",")[1]);
                        // For "400,300", a 640x240 image fails on height and only a toast is
                        // shown; a large enough image goes on to cropping.
                        if (bitmap.getHeight() < height || bitmap.getWidth() < width) {
                            AppContextProvider.showToast(R.string.crop_image_no_500);
                        } else {
                            PhotoSelector.cropImage(mActivity, uri, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the image cannot be read, cropping goes ahead with no size check; the
                        // cropped size is still checked on submit.
                        PhotoSelector.cropImage(mActivity, uri, true);
                    }

                }
                break;
            // 裁剪完成，返回图片路径
            case 4128:
                // The crop result is used only when it is RESULT_OK and carries data.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("image_path");
                    ImageLoader.getInstance().loadImage(mActivity, avatarImage, path);
                    decodeOptions = new BitmapFactory.Options();
                    // decodeFile fills outWidth and outHeight in decodeOptions; the bitmap it
                    // returns is discarded.
                    BitmapFactory.decodeFile(path, decodeOptions);
                    avatarImage.setBorderColor(0xffa9abaf);
                    // Submit becomes usable only after a crop has succeeded.
                    submitView.setEnabled(true);
                    // photoFile now points at the cropped image, replacing any camera file.
                    photoFile = new File(path);
                }
                break;
            // 拍照返回
            case 4129:
                // Needs the photoFile set earlier by takePhoto; the photo is cropped from that
                // file's URI.
                if (photoFile != null && resultCode == Activity.RESULT_OK) {
                    Uri cameraUri = Uri.fromFile(photoFile);
                    if (cameraUri != null) {
                        PhotoSelector.cropImage(mActivity, cameraUri, true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
