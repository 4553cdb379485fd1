/*
 * Plays a floating gift-icon animation inside the fragment's root FrameLayout. Each
 * playGiftAnimation call adds a new square ImageView at the bottom center. It then runs a size
 * animation and an alpha animation on that view together for 2750 ms, and removes the view when
 * the set ends. animCount is shared between the start path and the end listener: it counts icons
 * on screen and caps them at 20. onCreateView plays one icon on the freshly inflated layout if the
 * count is already above zero.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mosheng.jiaoyouba.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class PickupAnimFragment extends Fragment {

    private View contentView;
    private FrameLayout rootLayout;
    /**
     * Incremented after each start and decremented in onAnimationEnd, so it counts icons still on
     * screen; calls at 20 or more add nothing.
     */
    private int animCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_pickup_anim, null);
        rootLayout = contentView.findViewById(R.id.root_layout);
        // A nonzero count here means animations were requested before this view existed, so one
        // icon plays on the new layout.
        if (animCount > 0) {
            playGiftAnimation();
        }
        return contentView;
    }

    public synchronized void playGiftAnimation() {

        // Without an attached context the ImageView cannot be built, so the call does nothing and
        // the count is untouched.
        if (getContext() == null) {
            return;
        }
        if (animCount >= 20) {
            return;
        }
        final ImageView imageView = new ImageView(getActivity());
        // The initial 80 dp square matches the first "size" keyframe, so the icon does not jump
        // when the animator starts.
        FrameLayout.LayoutParams giftLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(80.0F), DensityUtil.dp2px(80.0F));
        imageView.setImageAlpha(255);
        imageView.setImageResource(R.drawable.icon_main_gift);
        giftLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(imageView, giftLayoutParams);

        // ObjectAnimator drives ViewSizeHolder.setSize with these dp values: it grows from 80 to
        // 120, falls back to 80, pulses to 110, holds 90 and shrinks to 60. Its 26 values give 25
        // equal steps of 110 ms across 2750 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(new ViewSizeHolder(imageView), "size", 80f, 84f, 87f, 91f, 94f, 97f, 100f, 110f, 120f, 107f, 94f, 80f, 90f, 100f, 110f, 103f, 97f, 90f, 90f, 90f, 90f, 84f, 78f, 72f, 66f, 60f);
        objectAnimator.setDuration(2750);
        objectAnimator.setRepeatCount(0);
        // The alpha has 10 values, so there are 9 steps of about 305 ms each. It fades in during
        // the first step, stays opaque, then drops to 110/255 (about 0.43) and finally to 0.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 110f / 255f, 0f);
        objectAnimator2.setDuration(2750);
        objectAnimator2.setRepeatCount(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // with() starts both animators together; since their durations match, they also finish
        // together.
        animatorSet.play(objectAnimator).with(objectAnimator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished icon keeps the layout from piling up views, and the
                // decrement frees a slot under the 20 limit.
                rootLayout.removeView(imageView);
                animCount -= 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        animCount += 1;
    }


    /**
     * Exposes the view's width and height as the "size" property driven by ObjectAnimator.
     */
    private class ViewSizeHolder {

        private View view;

        public ViewSizeHolder(View view) {
            this.view = view;
        }

        /**
         * Returns the current layout width in pixels, read straight from the view's layout params.
         */
        public int getSize() {
            return view.getLayoutParams().width;
        }

        /**
         * Width and height get the same value, converted from dp to pixels, which keeps the icon
         * square.
         * requestLayout applies the new params.
         */
        public void setSize(float size) {
            view.getLayoutParams().width = DensityUtil.dp2px(size);
            view.getLayoutParams().height = DensityUtil.dp2px(size);
            view.requestLayout();
        }
    }
}
