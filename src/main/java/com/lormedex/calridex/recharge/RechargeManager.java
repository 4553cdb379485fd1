package com.lormedex.calridex.recharge;

import com.gj.basemodule.api.ApiPaths;
import com.lormedex.calridex.live.data.LiveRepository;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Payments: asks the server for an order of the amount; no payment SDK completes it here, so
 * the order stays unpaid.
 */
public class RechargeManager {
    private static final RechargeManager INSTANCE = new RechargeManager();

    public static RechargeManager getInstance() {
        return INSTANCE;
    }

    /** Emits whether the order of amount (yuan) was paid. */
    public Observable<Boolean> pay(int amount) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(amount));
        return LiveRepository.getInstance().post(ApiPaths.alipayAppPath, params).map(order -> false);
    }
}
