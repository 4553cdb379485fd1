/*
 * Shows another user's profile details on a scrolling page: album, real-name verification, city,
 * distance, birthday, tag sections, signature, ideal type, a level icon, a strip of dynamic
 * previews, gifts and a familiar-rank view. The hosting code pushes data in through setUserInfo,
 * setGiftList and setTagsAndRank. Each setter stores its input in a field and then redraws only
 * its own sections. initViews finds the views and creates the adapters, so the setters depend on
 * it having run. Clicks open the gallery, image browser, dynamic list, base-info page, rank page
 * or another profile, all keyed on the stored userBean.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.Tag;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.GalleryActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.OtherFamiliarRankView;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.widgets.item.AlbumItemBinder;
import com.zenlemex.chatapp.widgets.item.DynamicItemBinder;
import com.zenlemex.chatapp.widgets.item.GalleryItemDecoration;
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * 个人中心-资料Fragment
 */
public class OthersProfileFragment extends OtherUserBaseFragment {

    TextView locationText;
    RelativeLayout locationGroup;
    RelativeLayout galleryGroup;
    RelativeLayout dynamicGroup;
    private TextView birthdayText;
    RelativeLayout distanceGroup;
    TextView distanceText;
    RelativeLayout personalityTagsGroup;
    RelativeLayout infoTagsGroup;
    FlexboxLayout personalityTagsLayout;
    RelativeLayout interestTagsGroup;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout infoTagsLayout;
    RelativeLayout idealTypeGroup;
    TextView idealTypeText;
    RelativeLayout signTypeGroup;
    RelativeLayout giftsGroup;
    TextView signTypeText;
    TextView emptyText;
    NestedScrollView scrollView;
    private ImageView galleryRightArrow;
    private ImageView dynamicRightArrow;
    RecyclerView galleryRecyclerView;
    RecyclerView dynamicRecyclerView;
    RecyclerView giftsRecyclerView;
    private ImageView realIcon;
    private TextView realText;
    private RelativeLayout levelGroup;
    private TextView levelText;
    private OtherFamiliarRankView familiarRankView;

    private MultiTypeAdapter albumAdapter;
    private MultiTypeAdapter tagAdapter;
    private MultiTypeAdapter giftAdapter;
    /**
     * Coordinates of the last ACTION_DOWN on dynamicRecyclerView, kept so the matching ACTION_UP
     * can measure how far the finger moved.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Latest bean from setUserInfo, read again by every click handler when it fires, so those
     * handlers use whatever bean was set most recently.
     */
    private OtherUserBean userBean;
    private List<String> tagList;
    private List<FamiliarRankBean> familiarRankList;
    private List<MyGiftModel> giftList;

    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }

    /**
     * Stores the bean before drawing, because bindUserInfo reads only the field. When the views
     * are not yet created, bindUserInfo returns at once and only the field is updated.
     */
    public void setUserInfo(final OtherUserBean userInfo) {
        this.userBean = userInfo;
        bindUserInfo();
    }

    /**
     * A null or empty list hides the gift section; a non-empty one replaces the grid's items.
     */
    public void setGiftList(List<MyGiftModel> giftList) {
        this.giftList = giftList;
        this.refreshGifts();
    }

    /**
     * The string list feeds the dynamic preview strip through refreshTags, and the rank list goes
     * straight to familiarRankView, which initViews must already have found.
     */
    public void setTagsAndRank(List<String> tags, List<FamiliarRankBean> familiarRankList) {
        this.tagList = tags;
        this.familiarRankList = familiarRankList;
        this.refreshTags();
        familiarRankView.setData(familiarRankList);
    }

    /**
     * Resolves every view reference from rootView, then wires three MultiTypeAdapters: album items
     * for the gallery, strings for the dynamic strip and gift models for the gift grid. The
     * fragment's other methods use these fields without null checks, apart from scrollView in
     * bindUserInfo.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    protected void initViews() {
        locationGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_location);
        galleryGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_gallery);
        dynamicGroup = (RelativeLayout) rootView.findViewById(com.mosheng.jiaoyouba.R.id.group_dynamic);
        locationText = (TextView) rootView.findViewById(com.calridex.videolive.R.id.tv_location);
        distanceGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_distance);
        distanceText = (TextView) rootView.findViewById(com.calridex.videolive.R.id.tv_distance);
        personalityTagsGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_personality_tags);
        infoTagsGroup = (RelativeLayout) rootView.findViewById(com.mosheng.jiaoyouba.R.id.group_info_tags);
        personalityTagsLayout = (FlexboxLayout) rootView.findViewById(com.lormedex.calridex.R.id.fl_personality_tags);
        interestTagsGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_interest_tags);
        interestTagsLayout = (FlexboxLayout) rootView.findViewById(com.lormedex.calridex.R.id.fl_interest_tags);
        infoTagsLayout = (FlexboxLayout) rootView.findViewById(com.mosheng.jiaoyouba.R.id.fl_info_tags);
        idealTypeGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_ideal_type);
        idealTypeText = (TextView) rootView.findViewById(com.lormedex.calridex.R.id.tv_ideal_type);
        signTypeGroup = (RelativeLayout) rootView.findViewById(com.mosheng.jiaoyouba.R.id.group_sign_type);
        signTypeText = (TextView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_sign_type);
        emptyText = (TextView) rootView.findViewById(com.lormedex.calridex.R.id.tv_empty);
        scrollView = (NestedScrollView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.scroll_view);
        galleryRecyclerView = (RecyclerView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.galleryRecyclerView);
        dynamicRecyclerView = (RecyclerView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.dynamicRecyclerView);
        giftsRecyclerView = (RecyclerView) rootView.findViewById(com.lormedex.calridex.R.id.recycler_gifts);
        galleryRightArrow = (ImageView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.galleryRight);
        dynamicRightArrow = (ImageView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.dynamicRight);
        birthdayText = (TextView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_birthday);
        realIcon = (ImageView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.iv_real);
        realText = (TextView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_real);
        giftsGroup = (RelativeLayout) rootView.findViewById(com.lormedex.calridex.R.id.group_gifts);
        levelText = (TextView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_level);
        levelGroup = (RelativeLayout) rootView.findViewById(com.mosheng.jiaoyouba.R.id.group_level);
        familiarRankView = (OtherFamiliarRankView) rootView.findViewById(com.mosheng.jiaoyouba.R.id.viewFamiliarRank);

        // Each album item click hands its adapter position to openImageBrowser, which maps it onto
        // a list that leaves out empty URLs.
        albumAdapter = new MultiTypeAdapter();
        albumAdapter.register(AlbumBean.class, new AlbumItemBinder(this::openImageBrowser));
        galleryRecyclerView.setAdapter(albumAdapter);
        galleryRecyclerView.addItemDecoration(new GalleryItemDecoration());

        // Any click on a string item opens the user's dynamic list rather than a specific entry.
        tagAdapter = new MultiTypeAdapter();
        tagAdapter.register(String.class, new DynamicItemBinder(() -> {
            openDynamic();
        }));
        dynamicRecyclerView.setAdapter(tagAdapter);
        dynamicRecyclerView.addItemDecoration(new GalleryItemDecoration());
        // Treats a down/up pair with little movement anywhere on the strip as a tap on the whole
        // strip, so taps between items also open the dynamic list. It returns false, so the
        // RecyclerView still handles scrolling and item clicks itself.
        dynamicRecyclerView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                //记录触摸点坐标
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
            }
            // The tap check runs only when the touched view has a nonzero id.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && view.getId() != 0) {
                //计算偏移量，刚好可以判断上下左右滑动
                float offsetX = Math.abs(touchDownX - motionEvent.getX());
                float offsetY = Math.abs(touchDownY - motionEvent.getY());
                //当偏移量小于指定值时视为click
                int offset = 5;
                if (offsetX <= offset && offsetY <= offset) {
                    onDynamicClick(dynamicRecyclerView);
                }
            }
            return false;
        });
        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(MyGiftModel.class, new MyGiftItemBinder());
        giftsRecyclerView.setAdapter(giftAdapter);
        // The span count, the two spacings (7dp and 10dp converted to pixels) and the edge flag
        // are passed only to the item decoration; this method sets no layout manager.
        int spanCount = 4;
        int spacing = AppContextProvider.dp2px(7);
        int spacing2 = AppContextProvider.dp2px(10);
        boolean includeEdge = true;
        giftsRecyclerView.addItemDecoration(new GridItemDecoration(spanCount, spacing, spacing2, includeEdge));

        // The whole dynamic section header is clickable, as well as its arrow and the strip.
        dynamicGroup.setOnClickListener(this::onDynamicClick);
    }

    private void onDynamicClick(View view) {
        openDynamic();
    }

    /**
     * Each handler reads userBean only when it fires, so these clicks assume setUserInfo has
     * already supplied a bean.
     */
    @Override
    protected void initListeners() {
        galleryRightArrow.setOnClickListener(this::onGalleryClick);
        dynamicRightArrow.setOnClickListener(this::onDynamicArrowClick);
        infoTagsGroup.setOnClickListener(this::onBaseInfoClick);
        familiarRankView.setOnItemClickListener(new OtherFamiliarRankView.OnItemClickListener() {
            @Override
            public void onTitleClick() {
                // The title opens the full rank list for the viewed user's id. A user entry opens
                // that user's own profile by the uid the rank view passes.
                FamiliarRankActivity.Companion.start(getContext(), userBean.id);
            }

            @Override
            public void onUserClick(String uid) {
                OtherInfoActivity.start(getContext(), uid);
            }
        });
    }

    private void onGalleryClick(View view) {
        // Passes the bean's gallery and nickname through to the gallery screen unchanged.
        GalleryActivity.start(activity, userBean.gallery, userBean.nickname);
    }

    private void onDynamicArrowClick(View v) {
        openDynamic();
    }

    private void onBaseInfoClick(View v) {
        // Taps that isFastClick reports as too quick are dropped, so repeated taps do not start
        // the base-info page more than once.
        if (AppContextProvider.isFastClick()) return;
        OtherBaseInfoActivity.start(activity, userBean.baseInfo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // App上架审核状态, 屏蔽个人发布的动态相关内容
        if (AppConfig.getInstance().isCheckMode()) {
            // In check mode the level and dynamic sections are hidden. refreshTags leaves
            // dynamicGroup hidden in this mode even when items arrive.
            levelGroup.setVisibility(View.GONE);
            dynamicGroup.setVisibility(View.GONE);
        } else {
            levelGroup.setVisibility(View.VISIBLE);
            dynamicGroup.setVisibility(View.VISIBLE);
        }
    }

    private void openDynamic() {
        // Opens the dynamic list for the viewed user by id, with the nickname passed along.
        DynamicActivity.Companion.start(activity, userBean.id, userBean.nickname);
    }

    private void openImageBrowser(int position) {
        final Intent intent = new Intent(activity, ImageBrowserActivity.class);
        final ArrayList<String> list = new ArrayList<>();
        // Empty URLs are left out of the browser list. The clicked position is shifted back by
        // the number of empty entries before it.
        int showPosition = position;
        int index = 0;
        // Example: URLs ["a", "", "b", "c"] and a click at position 2. The empty URL at index 1 is
        // before position 2, so showPosition becomes 1 and the list is [a, b, c]; index 1 is "b",
        // the clicked image.
        for (AlbumBean albumBean : (List<AlbumBean>) albumAdapter.getItems()) {
            String url = albumBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                list.add(url);
            } else if (index < position) {
                showPosition--;
            }
            index++;
        }
        // The browser receives the filtered list, the adjusted start index and a false option
        // flag, and is started with request code 102.
        intent.putExtra("image_url", list);
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_OPTION_FLAG, false);
        startActivityForResult(intent, 102);
    }

    /**
     * Clears the layout first, so repeated calls replace the tags rather than add to them. Each
     * tag is 30dp high with 5dp on every side, and its background depends on its index. An empty
     * list leaves the layout empty.
     */
    public void addPersonalityTags(List<Tag> tags) {
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tagView = createPersonalityTag(tags.get(i).name, i);
            final int height = DensityUtil.dp2px(30);
            final int margin = DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(tagView, layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.mosheng.jiaoyouba.R.layout.fragment_other_user_profile;
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Uses the same 30dp height and 5dp margins as the personality tags, but every interest tag
     * has one style.
     */
    private void addInterestTags(List<Tag> tags) {
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tagView = createRecommendTag(tags.get(i).name);
            final int height = DensityUtil.dp2px(30);
            final int margin = DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(tagView, layoutParams);
        }
    }

    /**
     * Shows at most the first 6 entries; for example, 9 entries give 6 tags. Tapping the group
     * opens the base-info page with the full userBean.baseInfo list.
     */
    private void addInfoTags(List<BaseInfoModel> tags) {
        infoTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size() && i < 6; i++) {
            final BaseInfoModel baseInfoModel = tags.get(i);
            final TextView tagView = createInfoTag(baseInfoModel.name, baseInfoModel.title);
            final int height = DensityUtil.dp2px(30);
            final int margin = DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            infoTagsLayout.addView(tagView, layoutParams);
        }
    }

    /**
     * Inflated with a null parent, so the FlexboxLayout params given to addView decide the size.
     * Index 1 gets bg_tag_1, index 2 gets bg_tag_2, and index 0 and every index from 3 up get
     * bg_tag_3.
     */
    private TextView createPersonalityTag(String tagText, int position) {
        final TextView personality = (TextView) LayoutInflater.from(activity).inflate(com.mosheng.jiaoyouba.R.layout.item_personality_tag, null);
        final Drawable background;
        switch (position) {
            case 1:
                background = getResources().getDrawable(com.mosheng.jiaoyouba.R.drawable.bg_tag_1);
                break;
            case 2:
                background = getResources().getDrawable(com.mosheng.jiaoyouba.R.drawable.bg_tag_2);
                break;
            default:
                background = getResources().getDrawable(com.mosheng.jiaoyouba.R.drawable.bg_tag_3);
        }
        personality.setBackgroundDrawable(background);
        personality.setText(tagText);
        return personality;
    }

    private TextView createRecommendTag(String name) {
        final TextView tagText = (TextView) LayoutInflater.from(activity).inflate(com.mosheng.jiaoyouba.R.layout.item_recommend_tag, null);
        tagText.setText(name);
        return tagText;
    }

    /**
     * The text comes from the base_info_tag string resource, formatted with the category name
     * first and the info name second.
     */
    private TextView createInfoTag(String categoryName, String infoName) {
        final TextView tagText = (TextView) LayoutInflater.from(activity).inflate(com.mosheng.jiaoyouba.R.layout.item_recommend_tag, null);
        tagText.setText(AppContextProvider.getString(com.mosheng.jiaoyouba.R.string.base_info_tag, categoryName, infoName));
        return tagText;
    }

    /**
     * 显示缓存的数据
     */
    private void refreshTags() {
        // A non-empty list shows the strip, except in check mode, where the group keeps the hidden
        // state from initData. A null or empty list always hides it.
        if (tagList != null && !tagList.isEmpty()) {
            if (!AppConfig.getInstance().isCheckMode()) {
                dynamicGroup.setVisibility(View.VISIBLE);
            }
            tagAdapter.setItems(tagList);
            tagAdapter.notifyDataSetChanged();
        } else {
            dynamicGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 显示缓存的数据
     */
    private void refreshGifts() {
        // Replaces the gift grid's items with the cached list and redraws the whole grid.
        if (giftList != null && giftList.size() > 0) {
            giftsGroup.setVisibility(View.VISIBLE);
            giftAdapter.setItems(giftList);
            giftAdapter.notifyDataSetChanged();
        } else {
            giftsGroup.setVisibility(View.GONE);  // 没有常用礼物隐藏入口
        }
    }


    /**
     * Shows or hides each section by whether its field has content. isEmpty becomes false when
     * city, distance, personality tags, interest tags, base info, signature or partner is shown;
     * the gallery, verification and birthday do not count. When none of them is shown, the
     * empty-state text appears.
     */
    private void bindUserInfo() {
        if (scrollView == null) return;

        scrollView.setVisibility(View.VISIBLE);
        boolean isEmpty = true;

        if (userBean.gallery == null || userBean.gallery.isEmpty()) {
            galleryGroup.setVisibility(View.GONE);
        } else {
            galleryGroup.setVisibility(View.VISIBLE);
            albumAdapter.setItems(userBean.gallery);
            albumAdapter.notifyDataSetChanged();
        }

        // Only the value 2 shows the verified icon and text; every other value, 0 included, shows
        // the unverified ones.
        if (userBean.isTPAuth == 2) {
            realIcon.setImageResource(com.mosheng.jiaoyouba.R.drawable.icon_me_sf_ok);
            realText.setText(com.mosheng.jiaoyouba.R.string.real_verify_yes);
        } else {
            realIcon.setImageResource(com.mosheng.jiaoyouba.R.drawable.icon_me_sf_no);
            realText.setText(com.mosheng.jiaoyouba.R.string.real_verify_no);
        }


        String city = userBean.city;
        if (TextUtils.isEmpty(city)) {
            locationGroup.setVisibility(View.GONE);
        } else {
            locationGroup.setVisibility(View.VISIBLE);
            locationText.setText(city);
            isEmpty = false;
        }

        String distance = userBean.distance;
        if (TextUtils.isEmpty(distance)) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
            isEmpty = false;
        }
        // The birthday is set without a check, and its row is never hidden.
        birthdayText.setText(userBean.birthday);
        List<Tag> characterTags = userBean.character;
        List<Tag> interestTags = userBean.interest;
        String partner = userBean.partner;

        if (characterTags != null && characterTags.size() > 0) {
            personalityTagsGroup.setVisibility(View.VISIBLE);
            addPersonalityTags(characterTags);
            isEmpty = false;
        } else {
            personalityTagsGroup.setVisibility(View.GONE);
        }

        if (interestTags != null && interestTags.size() > 0) {
            interestTagsGroup.setVisibility(View.VISIBLE);
            addInterestTags(interestTags);
            isEmpty = false;
        } else {
            interestTagsGroup.setVisibility(View.GONE);
        }

        if (userBean.baseInfo != null && !userBean.baseInfo.isEmpty()) {
            infoTagsGroup.setVisibility(View.VISIBLE);
            addInfoTags(userBean.baseInfo);
            isEmpty = false;
        } else {
            infoTagsGroup.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(userBean.signature)) {
            signTypeGroup.setVisibility(View.GONE);
        } else {
            signTypeGroup.setVisibility(View.VISIBLE);
            signTypeText.setText(userBean.signature);
            isEmpty = false;
        }

        if (TextUtils.isEmpty(partner)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            idealTypeText.setText(partner);
            isEmpty = false;
        }

        if (isEmpty) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        try {
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // maxSize is the level icon height from the dimen resource and bounds the image placed
            // in the span.
            int maxSize = (int) getResources().getDimension(com.calridex.videolive.R.dimen.icon_level_height);
            // 等级不是数字时抛出异常, 不显示等级图标
            Integer.parseInt(userBean.level);
            // parseInt acts only as a guard: a null or non-numeric level throws, the exception is
            // printed, and levelText keeps its previous content. A numeric level is shown as a
            // leading space followed by its level image.
            spannableStringBuilder.append(" ").append(Utils.getImageToSpannableString(levelText, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(userBean.level)), maxSize));
            levelText.setText(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
