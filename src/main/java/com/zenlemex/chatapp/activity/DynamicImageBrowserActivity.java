/*
 * Shows the pictures of one moment in a swipeable pager with a page counter, the author's profile,
 * and actions to like, greet, chat, open the moment's detail page or save the current picture.
 * start puts the moment, the starting page and a from-detail flag into the intent. initViews binds
 * the views and subscribes to greetings; initData uses those views, so it relies on initViews
 * having run, then reads the extras and fills the screen. The moment object and the current
 * position are shared state. Position follows page changes and picks the picture to save. Like and
 * greet results are posted on EventBus and come back through onMainEvent, which updates the moment
 * and its icons.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserAdapter;
import com.lormedex.calridex.imagebrowser.ImagePagerFragment;
import com.lormedex.calridex.ui.ScrollViewPager;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.FileUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.chat.ChatManager;
import com.zenlemex.chatapp.chat.Greeting;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;
import com.zenlemex.chatapp.dynamic.model.LikeBean;
import com.zenlemex.chatapp.dynamic.moment.MomentApi;
import com.zenlemex.chatapp.event.DynamicEvent;
import com.zenlemex.chatapp.friends.FriendsHelper;
import com.zenlemex.chatapp.friends.PickupPresenter;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * 动态图片浏览详情界面
 */
public class DynamicImageBrowserActivity extends BaseMFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Swipeable pager that holds one page per picture; onPageSelected keeps position and the
     * counter in step with it.
     */
    private ScrollViewPager pager;
    /**
     * Filled from the moment's images in initData; its size drives the counter and the clamp on
     * the starting page.
     */
    private List<String> imageUrls = new ArrayList<>();
    private int count;
    /**
     * Index of the page on screen. It is clamped in initData, updated by onPageSelected and read
     * by the save action to pick the picture.
     */
    private int position;
    private ImageBrowserAdapter adapter;
    private static final String KEY_BEAN = "DYNAMIC_BEAN_KEY";
    private static final String KEY_POSITION = "DYNAMIC_POSITION_KEY";
    private static final String KEY_IS_FROM_DETAIL = "DYNAMIC_IS_FROM_DETAIL_KEY";
    private TextView saveButton;
    // 导航栏头部信息
    protected RelativeLayout backLayout;
    protected ImageView leftImage;
    protected RelativeLayout rightLayout;
    protected TextView headerText, rightText;
    private TextView contentText;
    private LinearLayout commentLayout;
    private TextView contentAllText;
    /**
     * The moment being shown, read from the intent in initData and changed in place by like and
     * greet results.
     */
    private DynamicBean dynamicBean;
    private CornerImageView avatar;
    private TextView nickName;
    private ImageView authIcon;
    private TextView genderText;
    private TextView constellationText;
    private ImageView flavorIcon;
    private ImageView helloIcon;
    /**
     * Request code passed when the comment or full-text action opens the detail page.
     */
    public static final int REQUEST_CODE = 10;
    private PickupPresenter friendsListener;
    /**
     * True when opened from the detail page; the comment and full-text actions then go back
     * instead of opening another detail page.
     */
    private boolean fromDetail;

    /**
     * Opens the browser for a moment at the given picture index; the bean is read back with
     * getParcelableExtra in initData.
     */
    public static void start(Activity activity, DynamicBean bean, int position, boolean isFromDetail) {
        Intent intent = new Intent(activity, DynamicImageBrowserActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_IS_FROM_DETAIL, isFromDetail);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return com.mosheng.jiaoyouba.R.layout.activity_dynamic_imagebrowser;
    }

    @Override
    protected void setListeners() {
        saveButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        findViewById(com.mosheng.jiaoyouba.R.id.rlUserInfo).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        contentAllText.setOnClickListener(this);
        findViewById(com.mosheng.jiaoyouba.R.id.ll_chat).setOnClickListener(this);
        findViewById(com.mosheng.jiaoyouba.R.id.ll_hi).setOnClickListener(this::sayHi);
        findViewById(com.mosheng.jiaoyouba.R.id.ll_flavor).setOnClickListener(this::toggleFlavor);
    }

    private void sayHi(View view) {
        // Returns early when AppContextProvider reports a fast click, so repeated taps are
        // dropped.
        if (AppContextProvider.isFastClick()) {
            return;
        }
        // Greets the author about this moment, passing the activity's hashCode, the same id given
        // to onGreet in initViews.
        FriendsHelper.instance.sayHi(new String[]{dynamicBean.getUid()}, dynamicBean.getId(), hashCode());
    }

    private void toggleFlavor(View view) {
        if (AppContextProvider.isFastClick()) {
            return;
        }
        // 已点赞时传 2，未点赞时传 1
        int type;
        if (dynamicBean.isLiked()) {
            type = 2;
        } else {
            type = 1;
        }

        // The subscription is disposed at ON_DESTROY, so no response touches the views of a
        // destroyed activity.
        MomentApi.getInstance()
                .likeMoment(dynamicBean.getId(), type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleLike((LikeBean) t);
                    }

                    public void handleLike(LikeBean bean) {
                        // The server's action decides the new state rather than the local toggle:
                        // action 1 means liked, anything else means unliked. The posted count is
                        // the current count plus or minus one, so 7 becomes 8. This activity also
                        // receives the event in onMainEvent, and that is where the local count
                        // actually changes.
                        if (bean.action == 1) {
                            dynamicBean.setLiked(true);
                            flavorIcon.setSelected(true);
                            EventBus.getDefault().post(new DynamicEvent(1).setDynamicId(dynamicBean
                                    .getId()).setLikeState(dynamicBean.getLikeCount() + 1, true));
                        } else {
                            dynamicBean.setLiked(false);
                            flavorIcon.setSelected(false);
                            EventBus.getDefault().post(new DynamicEvent(1).setDynamicId(dynamicBean
                                    .getId()).setLikeState(dynamicBean.getLikeCount() - 1, false));
                        }
                    }

                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dynamicBean = getIntent().getParcelableExtra(KEY_BEAN);
        position = getIntent().getIntExtra(KEY_POSITION, 0);
        fromDetail = getIntent().getBooleanExtra(KEY_IS_FROM_DETAIL, false);
        // Hides the greet and chat actions when the author is the signed-in user.
        if (dynamicBean.getUid().equals(UserInfoConfig.getInstance().id)) {
            mActivity.findViewById(com.mosheng.jiaoyouba.R.id.ll_hi).setVisibility(View.GONE);
            mActivity.findViewById(com.mosheng.jiaoyouba.R.id.ll_chat).setVisibility(View.GONE);
        }
        // In check mode the greet action is hidden as well.
        if (AppConfig.getInstance().isCheckMode()) {
            mActivity.findViewById(com.mosheng.jiaoyouba.R.id.ll_hi).setVisibility(View.GONE);
        }

        // Cleared first so the list holds only this moment's images.
        imageUrls.clear();
        for (DynamicImageBean bean : dynamicBean.getImages()) {
            imageUrls.add(bean.url);
        }
        if (TextUtils.isEmpty(dynamicBean.getContent())) {
            contentText.setVisibility(View.GONE);
            contentAllText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dynamicBean.getContent());
            // Posted so the ellipsis check runs after the text has been laid out, because
            // getLayout can return null before that.
            contentText.post(this::updateEllipsis);
        }

        count = imageUrls.size();
        // Clamps an out-of-range start page: position 5 with 3 images becomes 2, and the counter
        // reads 3/3.
        if (position >= count) {
            position = count - 1;
        }
        // With no images the adapter is not set and the counter is not written.
        if (count >= 1) {
            rightText.setText(position + 1 + "/" + count);
            adapter = new ImageBrowserAdapter(mActivity, imageUrls, getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(position, false);
        }
        flavorIcon.setSelected(dynamicBean.isLiked());
        helloIcon.setSelected(dynamicBean.isGreeted());
        bindUserInfo();
    }

    private void updateEllipsis() {
        // Shows the see-all link only when the last displayed line has ellipsized characters,
        // meaning the content was cut off.
        if (contentText.getLayout().getEllipsisCount(contentText.getLineCount() - 1) > 0) {
            contentAllText.setVisibility(View.VISIBLE);
        } else {
            contentAllText.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo() {
        ImageLoader.getInstance().loadImage(mActivity,
                avatar, dynamicBean.getAvatar(),
                com.mosheng.jiaoyouba.R.drawable.bg_user_default,
                com.mosheng.jiaoyouba.R.drawable.bg_user_default);

        nickName.setText(dynamicBean.getNickname());

        if (dynamicBean.isAuth()) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        int flagResId;
        int frameResId;

        // Gender 1 picks the male icon and frame; every other value gets the female ones.
        if (dynamicBean.getGender() == 1) {
            flagResId = com.calridex.videolive.R.drawable.icon_boy_social;
            frameResId = com.mosheng.jiaoyouba.R.drawable.bg_chat_male;
        } else {
            flagResId = com.calridex.videolive.R.drawable.icon_girl_social;
            frameResId = com.mosheng.jiaoyouba.R.drawable.bg_chat_female;
        }
        Drawable flag = getResources().getDrawable(flagResId);
        Drawable frame = getResources().getDrawable(frameResId);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its minimum
        // size.
        flag.setBounds(0, 0, flag.getMinimumWidth(), flag.getMinimumHeight());
        genderText.setCompoundDrawables(flag, null, null, null);
        genderText.setBackgroundDrawable(frame);
        // Appending an empty string turns the age into text, so setText does not treat the int as
        // a resource id.
        genderText.setText(dynamicBean.getAge() + "");
        if (TextUtils.isEmpty(dynamicBean.getConstellation())) {
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(dynamicBean.getConstellation());
        }
    }

    @Override
    public void initViews() {
        // Guarded because EventBus throws when the same subscriber registers twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        pager = findViewById(R.id.imagebrowser_svp_pager);
        pager.addOnPageChangeListener(this);
        saveButton = findViewById(R.id.image_browser_save);
        contentText = findViewById(R.id.tv_content);
        commentLayout = findViewById(com.mosheng.jiaoyouba.R.id.ll_comment);
        contentAllText = findViewById(com.mosheng.jiaoyouba.R.id.tvContentAll);

        backLayout = findViewById(com.calridex.videolive.R.id.rlBack);
        leftImage = findViewById(com.calridex.videolive.R.id.ivLeftImage);
        rightLayout = findViewById(com.calridex.videolive.R.id.rlRightText);
        rightText = findViewById(com.calridex.videolive.R.id.tvRightText);

        avatar = findViewById(R.id.civAvatar);
        nickName = findViewById(com.mosheng.jiaoyouba.R.id.tvNickName);
        authIcon = findViewById(com.mosheng.jiaoyouba.R.id.ivIsAuth);
        genderText = findViewById(com.mosheng.jiaoyouba.R.id.tvGender);
        constellationText = findViewById(com.mosheng.jiaoyouba.R.id.tvConstellation);
        flavorIcon = findViewById(com.mosheng.jiaoyouba.R.id.iv_flavor);
        helloIcon = findViewById(com.mosheng.jiaoyouba.R.id.iv_hi);
        // Receives the outcome of greetings handled through FriendsHelper. On success it marks the
        // moment greeted and broadcasts event type 3 so other screens showing the moment can
        // update.
        friendsListener = new PickupPresenter(this) {
            @Override
            public void onPickupSuccess(@NotNull String[] ids, @NotNull List list, int msgId) {
                super.onPickupSuccess(ids, list, msgId);
                dynamicBean.setGreeted(true);
                helloIcon.setSelected(true);
                // 3: 打招呼事件
                EventBus.getDefault().post(new DynamicEvent(3)
                        .setDynamicId(dynamicBean.getId()).setGreeted(true));
            }
        };
        // ChatManager emits greetings, and each one goes to FriendsHelper.onGreet with
        // friendsListener, which is how results reach onPickupSuccess above. The subscription is
        // disposed at ON_DESTROY.
        ChatManager.getInstance()
                .observeGreetings().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleGreet((Greeting) t);
                    }

                    public void handleGreet(Greeting greet) {
                        Logger.log("mmmm", "RxGreet onNext");
                        FriendsHelper.instance.onGreet(mActivity, greet, friendsListener, null,
                                DynamicImageBrowserActivity.this.hashCode());
                    }

                });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so the save action picks the picture that is on screen.
        this.position = position;
        updateCounter(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        if (AppContextProvider.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.calridex.videolive.R.id.rlBack) {
            onBackPressed();
        } else if (id == com.mosheng.jiaoyouba.R.id.ll_comment) {
            // When opened from the detail page, the comment action simply returns there.
            if (fromDetail) {
                onBackPressed();
            } else {
                DynamicDetailActivity.starter.start(mActivity, dynamicBean, true, REQUEST_CODE);
            }
        } else if (id == com.mosheng.jiaoyouba.R.id.rlUserInfo) {
            OtherInfoActivity.start(mActivity, dynamicBean.getUid());
        } else if (id == com.mosheng.jiaoyouba.R.id.tvContentAll) {
            if (fromDetail) {
                onBackPressed();
            } else {
                DynamicDetailActivity.starter.start(mActivity, dynamicBean, false, REQUEST_CODE);
            }
        } else if (id == R.id.image_browser_save) {
            String imageUrl = imageUrls.get(position);
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            // Loads the current picture as a drawable. Only a BitmapDrawable result is saved; any
            // other type ends without a file or a toast.
            ImageLoader.getInstance().loadDrawable(mActivity, imageUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoadCallback() {
                @Override
                public void onResourceReady(Drawable drawable) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // 将图片保存到本地, 在通知系统更新图库
                        String fileName = FileUtils.getImageDir(mActivity, ImagePagerFragment.DIR_NAME) +
                                File.separator +
                                DateUtils.format(System.currentTimeMillis(), DateUtils.FORMAT_FILE_NAME) +
                                ImagePagerFragment.FILE_SUFFIX;
                        // Saves at quality 100, and the toast reports only this result. The file
                        // is then added to MediaStore and a scanner broadcast is sent so the
                        // system gallery lists it; a missing file at that step is only logged.
                        boolean result = BitmapUtils.saveBitmap(bitmap, fileName, 100);
                        try {
                            File file = new File(fileName);
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));

                        AppContextProvider.showToast(result ? R.string.commutity_image_save_success : R.string.commutity_image_save_fail);
                    }
                }
            });
        } else if (id == com.mosheng.jiaoyouba.R.id.ll_chat) {
            openChat();
        }
    }

    private void openChat() {
        RongConversationActivity.start(mActivity, dynamicBean.getUid(), dynamicBean.getNickname(), dynamicBean.getAvatar(), false);
    }

    private void updateCounter(int position) {
        // Converts the zero-based page to one-based, so page 0 of 4 images shows 1/4.
        String counter = String.format("%d/%d", position + 1, imageUrls.size());
        rightText.setText(counter);
    }

    @Override
    public void onBackPressed() {
        // Sets the fade-out exit animation before the normal back handling finishes the activity.
        overridePendingTransition(0, R.anim.a_fade_out);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so events stop reaching this screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicEvent event) {
        // Ids are compared as strings through String.valueOf, so events about other moments are
        // ignored.
        if (!String.valueOf(dynamicBean.getId()).equals(String.valueOf(event.getDynamicId()))) {
            return;
        }
        // 3: 打招呼事件, 1: 点赞事件
        if (event.getType() == 3) {
            dynamicBean.setGreeted(true);
            helloIcon.setSelected(true);
        } else if (event.getType() == 1) {
            if (event.isLiked()) {
                // Likes made on this screen arrive here too, so this is the only place the local
                // like count changes, by one in either direction.
                dynamicBean.setLikeCount(dynamicBean.getLikeCount() + 1);
                dynamicBean.setLiked(true);
                flavorIcon.setSelected(true);
            } else {
                dynamicBean.setLikeCount(dynamicBean.getLikeCount() - 1);
                dynamicBean.setLiked(false);
                flavorIcon.setSelected(false);
            }
        }
    }

}
