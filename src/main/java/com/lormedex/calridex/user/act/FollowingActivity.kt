/*
 * Shows the accounts a user follows, split into tabs hosted in a ViewPager under a fixed
 * indicator. initData reads the user id and owner flag from the extras passed by start. setupTabs
 * then builds the indicator styling, the tab list and a FollowingPagerAdapter, whose pages
 * onRestart treats as FollowingFragment instances. Each return to the screen asks every tab
 * fragment to refresh.
 */
package com.lormedex.calridex.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.mine.others.FollowingFragment
import com.zenlemex.chatapp.mine.others.FollowingPagerAdapter
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import tv.zenlemex.core.util.AppContextProvider

class FollowingActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            val intent: Intent = Intent(context, FollowingActivity::class.java).apply {
                putExtra("user_id", userId)
                putExtra("is_owner", isOwner)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var isOwner: Boolean = false
    private lateinit var indicator: IndicatorViewPager
    private lateinit var adapter: FollowingPagerAdapter
    private lateinit var userId: String
    override fun getLayoutId(): Int {
        return R.layout.activity_following
    }

    override fun initData() {

        userId = intent.getStringExtra("user_id")
        isOwner = intent.getBooleanExtra("is_owner", false)

        // Must run during initData, because onRestart reads the adapter assigned here and would
        // fail on an uninitialized lateinit otherwise.
        setupTabs()
    }

    override fun onRestart() {
        super.onRestart()

        val count = adapter.count
        if (count >= 0) {
            for (i in 0 until count) {
                (adapter.getFragment(i) as FollowingFragment?)?.refresh()
            }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText(if (isOwner) {
            getString(R.string.person_me_focus)
        } else {
            getString(R.string.person_ta_focus)
        })
    }

    private fun setupTabs() {
        val drawableBar = DrawableBar(this, R.drawable.dynamic_bar_selector)
        findViewById<FixedIndicatorView>(R.id.tab_layout).setScrollBar(drawableBar)
        val normalColor = AppContextProvider.getColor(R.color.a_text_color_333333)
        val selectColor = AppContextProvider.getColor(R.color.a_text_color_999999)
        // Both sizes are 16, so switching tabs changes only the text color between the two values
        // above.
        val changeTextSizeBuilder: OnTransitionTextListener = OnTransitionTextListener()
                .setColor(normalColor, selectColor)
                .setSize(+16f, +16f)
        findViewById<FixedIndicatorView>(R.id.tab_layout).setOnTransitionListener(changeTextSizeBuilder)
        indicator = IndicatorViewPager(findViewById<FixedIndicatorView>(R.id.tab_layout), findViewById<ViewPager>(R.id.viewPagerFollow))

        val tabs = ArrayList<HomeTabEntity>()
        // The friend tab with id 1 is always present. The anchor tab with id 2 is added only when
        // check mode is off, so the pager has one or two pages.
        tabs.add(HomeTabEntity(getString(R.string.friend), 1))
        if (!AppConfig.getInstance().isCheckMode()) {
            tabs.add(HomeTabEntity(getString(R.string.anchor), 2))
        }
        adapter = FollowingPagerAdapter(this, isOwner, userId, supportFragmentManager, tabs)
        indicator.setAdapter(adapter)
        // A limit of 2 covers every page the tab list can hold, so neither tab's page is torn down
        // while switching.
        indicator.setPageOffscreenLimit(2)

    }
}
