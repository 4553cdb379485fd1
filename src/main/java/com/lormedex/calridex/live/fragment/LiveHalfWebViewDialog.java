/*
 * Shows a web page as a bottom dialog that can swap to a recharge screen in the same
 * R.id.containerUrl area. newInstance stores the url, live flag and pay type as arguments, and
 * onCreate reads them back to build the UrlFragment. onStart sizes the window once. The JsBridge
 * must be set through setJsBridge before onCreate runs, because that is the only point where it is
 * handed to the child fragment. An optional external listener is told when the dialog is
 * dismissed.
 */
package com.lormedex.calridex.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.UrlFragment;
import com.lormedex.calridex.common.jsbridge.JsBridge;
import com.lormedex.calridex.recharge.RechargeFragment;
import com.lormedex.calridex.recharge.RechargeCallback;
import com.lormedex.calridex.recharge.RechargeManager;
import com.gj.basemodule.utils.FragmentUtils;

import tv.zenlemex.core.util.AppContextProvider;

public class LiveHalfWebViewDialog extends DialogFragment {
    public static final String TAG = "LiveActivityDialogFragment";

    /**
     * Keeps setupWindow to its first onStart, so later restarts, such as returning from the
     * background, do not apply the layout again.
     */
    private boolean windowConfigured;

    private JsBridge jsBridge;
    private DialogInterface.OnDismissListener dismissListener;

    public static LiveHalfWebViewDialog newInstance(String url, boolean isLive, int payType) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putBoolean("extra_is_live", isLive);
        bundle.putInt("extra_pay_type", payType);
        LiveHalfWebViewDialog fragment = new LiveHalfWebViewDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_activity, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
        Bundle arguments = getArguments();
        // Only on a fresh creation: after recreation the child fragment manager restores the
        // UrlFragment it already had, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            UrlFragment f = UrlFragment.newInstance(arguments.getString("extra_url"), arguments.getInt("extra_pay_type")
                    , arguments.getBoolean("extra_is_live"));
            FragmentUtils.addFragment(getChildFragmentManager(),f,R.id.containerUrl);
            // Passes whatever bridge setJsBridge stored before this point, which may be null.
            f.setJsBridge(jsBridge);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }
    public void showRecharge(){
        RechargeFragment rechargeFragment = RechargeFragment.newInstance();
        RechargeManager rechargeManager = RechargeManager.getInstance();
        rechargeFragment.setCallback(new RechargeCallback(rechargeManager,rechargeFragment));
        // Replaces the web fragment, so the recharge screen takes over the dialog's whole area.
        FragmentUtils.replaceFragment(getChildFragmentManager(),rechargeFragment,R.id.containerUrl);
    }

    private void setupWindow() {
        if (windowConfigured) {
            return;
        }
        windowConfigured = true;

        // Runs from onStart because the dialog and its window exist by then.
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A dim amount of zero keeps the content behind the dialog undimmed.
        window.setDimAmount(0f);
        // With a 2000 px screen and 230 dp at density 3 (690 px), the dialog is 1310 px tall.
        int height = Utils.getScreenWH(AppContextProvider.getContext())[1] - AppContextProvider.dpToPx(230);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public boolean isDialogShowing() {
        // getDialog() is null before the dialog is created and after it is destroyed.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener!=null){
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the base dismissal is swallowed, so callers need not check the
            // fragment's state first.
            super.dismiss();
        }catch (Exception e){}
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        this.dismissListener = listener;
    }
}
