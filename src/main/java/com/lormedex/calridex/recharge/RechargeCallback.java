package com.lormedex.calridex.recharge;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Joins the recharge page to the payments: a pay tap pays, the page shows the result.
 */
public class RechargeCallback {
    private final RechargeManager manager;
    private final RechargeFragment fragment;

    public RechargeCallback(RechargeManager manager, RechargeFragment fragment) {
        this.manager = manager;
        this.fragment = fragment;
    }

    public void onPay(int amount) {
        manager.pay(amount).subscribe(fragment::showResult, e -> AppContextProvider.showToast(e.getMessage()));
    }
}
