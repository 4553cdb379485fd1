/*
 * Screen that supplies the activity_edit_base_data layout to BaseMFragmentActivity and leaves its
 * data, view and listener hooks empty.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.os.Bundle

import com.gj.basemodule.base.BaseMFragmentActivity
import com.mosheng.jiaoyouba.R

class EditBaseDataActivity : BaseMFragmentActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_base_data

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
    }

    override fun initListener() {
    }
}
