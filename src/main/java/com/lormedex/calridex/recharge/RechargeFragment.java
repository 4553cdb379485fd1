/*
 * Shows three amount options and a pay button. Tapping an option stores its amount and marks only
 * that option selected. The pay button hands the stored amount to the callback, which later calls
 * showResult.
 */
package com.lormedex.calridex.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormedex.calridex.R;

/**
 * The recharge page: the amounts to pay, then the pay button; the callback does the payment and
 * tells the result.
 */
public class RechargeFragment extends Fragment {
    private static final int[] AMOUNTS = {6, 30, 98};
    private RechargeCallback callback;
    /**
     * Defaults to the first amount, so paying without picking an option pays 6.
     */
    private int amount = AMOUNTS[0];
    private TextView resultText;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    public void setCallback(RechargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        resultText = view.findViewById(R.id.tv_recharge_result);
        int[] ids = {R.id.tv_recharge_amount_1, R.id.tv_recharge_amount_2, R.id.tv_recharge_amount_3};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local because each option's click lambda needs its own
            // effectively final value.
            final int value = AMOUNTS[i];
            TextView option = view.findViewById(ids[i]);
            option.setText(getString(R.string.recharge_amount, value));
            option.setOnClickListener(v -> {
                amount = value;
                // Selection is matched by view id: tapping the second option selects it and clears
                // the other two.
                for (int id : ids) {
                    view.findViewById(id).setSelected(id == v.getId());
                }
            });
        }
        view.findViewById(R.id.btn_recharge_pay).setOnClickListener(v -> {
            if (callback != null) {
                callback.onPay(amount);
            }
        });
        return view;
    }

    /** The payment's result. */
    public void showResult(boolean paid) {
        // resultText is set in onCreateView, so a result that arrives before the view exists is
        // ignored.
        if (resultText != null) {
            resultText.setText(paid ? R.string.recharge_paid : R.string.recharge_unpaid);
        }
    }
}
