/*
 * Shared single click listener that opens the recharge list web page through the ChatNormalService
 * looked up with ARouter.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import tv.zenlemex.core.util.AppContextProvider

internal class RechargeClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View?) {
        // The context comes from AppContextProvider rather than the clicked view, so the shared
        // instance keeps no screen reference.
        ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(AppContextProvider.getContext(),
            WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
    }

    companion object {
        val instance = RechargeClickListener()
    }
}
