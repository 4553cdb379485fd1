/*
 * Groups the views of one gift banner slot as public fields, so one object carries the slot's
 * avatar, names, counts, icons, highlight and star animation for the code that fills it.
 */
package com.lormedex.calridex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.calridex.ui.ShadowGradientTextView;

/**
 * The views of one gift banner slot.
 */
public class GiftEffectViewHolder {
    public View content;
    public View background;
    public View bgHighLight;
    public View tvContinue;
    public TextView tvNickname;
    public TextView tvGiftName;
    public TextView tvGroupGiftNum;
    public ShadowGradientTextView tvGiftGroupCount;
    public ImageView ivAvatar;
    public ImageView ivGiftIcon;
    public ImageView ivActivityIcon;
    public LottieAnimationView starsImg;
}
