/*
 * Friends fragment that loads page index 2 and supplies the dialogs the base class asks for
 * through its serial-dismiss hooks. postSerialDismissed shows a ConfirmDialog whose clicks go to
 * DialogConfirmListener. postSerialDismissedAgain records the user and shows a strategy dialog
 * that cannot be cancelled. Its toggle starts selected and flips on each tap. Its button hands the
 * dialog, the views and the toggle to StrategyDialogClickListener, which reads the toggle when
 * that button is clicked.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.common.StatisticsHelper
import com.zenlemex.chatapp.widgets.ConfirmDialog
import com.zenlemex.login.LoginUtils
import com.mosheng.jiaoyouba.R
import m.framework.utils.Utils

open class FemaleFriendsFragment : FriendsFragmentBase() {
    override fun lazyLoad() {
        // Assigned before delegating, so the base lazyLoad already sees page index 2.
        pageIndex = 2
        super.lazyLoad()
    }

    override fun initWidgets() {
        super.initWidgets()

        mainView.postDelayed(
            { },
            150L
        )
    }

    override fun postSerialDismissed() {
        ConfirmDialog(mActivity, DialogConfirmListener).show()
    }

    override fun postSerialDismissedAgain() {
        StatisticsHelper.instance.recordUser(
            UserInfoConfig.getInstance().id
        )

        val strategyView = LayoutInflater.from(context)
            .inflate(
                R.layout.view_earn_money_dialog, null
            )
        val autoPickupToggle = strategyView.findViewById<LinearLayout>(
            R.id.llOpenAutoPickup
        )
        // Starts selected, so a user who never taps the toggle counts as opted in when the button
        // is pressed.
        autoPickupToggle.isSelected = true

        // The dialog is built and wired only while the fragment still has a context; otherwise
        // nothing is shown.
        context?.run {
            // Width is 70% of screen width minus 58dp, e.g. a 1080px screen with dpToPx(58) = 174
            // gives (1080 - 174) * 0.7 = 634.2, truncated to 634.
            val strategyDialog = CommonDialog.DialogBuilderBuilder(this)
                .setView(strategyView)
                .setCornerRadius(29f)
                .setWidth(
                    ((Utils.getScreenWidth(this) -
                            LoginUtils.dpToPx(58)) * 0.7).toInt()
                )
                .setCanceledOnTouchOutside(false).build()
            // Combined with setCanceledOnTouchOutside(false), neither back press nor outside taps
            // close it.
            strategyDialog.setCancelable(false)
            strategyDialog.show()

            autoPickupToggle.setOnClickListener {
                autoPickupToggle.isSelected = !autoPickupToggle.isSelected
            }
            // The listener gets the toggle view itself, not its current state, so the selection
            // made at click time is what counts.
            strategyView.findViewById<Button>(
                com.calridex.videolive.R.id.btn_send_chest
            )
                .setOnClickListener(
                    StrategyDialogClickListener(
                        strategyDialog,
                        this,
                        this@FemaleFriendsFragment,
                        strategyView,
                        autoPickupToggle
                    )
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
