/*
 * Handles the strategy dialog's button by closing the dialog and logging an analytics event that
 * matches the toggle's selection. When the toggle is on and the stored autoGreet is -1, it posts
 * an AutoGreetEvent. It then opens the make-money strategy web page.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.lormedex.calridex.activities.UrlActivity
import com.zenlemex.chatapp.events.AutoGreetEvent
import org.greenrobot.eventbus.EventBus

class StrategyDialogClickListener(
    private val dialog: CommonDialog,
    private val context: Context,
    private val fragment: FemaleFriendsFragment,
    private val view: View,
    private val toggle: LinearLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Dismissed before any other step, so the dialog closes whatever the toggle state.
        dialog.dismiss()
        if (toggle.isSelected) {
            OperationHelper.build().onEvent(
                "ClickSocialTab_MakeMoneyPopup_OpenAuthorization&WatchButton"
            )
            // Any autoGreet value other than -1 skips posting the event.
            if (UserInfoConfig.getInstance().autoGreet == -1) {
                EventBus.getDefault().post(
                    AutoGreetEvent(
                        true
                    )
                )
            }
        } else {
            OperationHelper.build().onEvent(
                "ClickSocialTab_MakeMoneyPopup_CloseAuthorization&WatchButton"
            )
        }
        // Runs for both toggle states, so the strategy page opens after every click.
        UrlActivity.openUrl(
            context, WebConstants.getFullWebMDomain(
                WebConstants.MAKE_MONEY_STRATEGY
            ), false, 819
        )
    }
}
