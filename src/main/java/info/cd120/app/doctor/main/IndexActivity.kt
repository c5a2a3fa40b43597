/*
 * Hosts four tabs in a ViewPager that stays in step with a row of radio buttons. Tapping a button
 * or swiping a page selects the same index in both. The starting tab comes from the launching
 * intent's "index" extra, and a later intent can move to another tab. The consultation tab has no
 * view of its own to show: it borrows the single root view that RNPreLoader builds, and takes it
 * back each time the tab resumes.
 */
package info.cd120.app.doctor.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import info.cd120.app.doctor.R
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.lib_module.base.BaseActivity
import info.cd120.app.doctor.rn.RNPreLoader
import kotlinx.android.synthetic.main.activity_index.*

/**
 * 首页：工作台、问诊列表（预加载的RN根View）、患者、我的
 */
class IndexActivity : BaseActivity() {

    // Kept in a field as well as in the list, so that onRestart has an instance to fall back on.
    private val patientFragment = PatientFragment()
    // The order here fixes each tab's page index, and it must match the order of tabs below.
    private val fragments by lazy { listOf(WorkTabFragment(), ConsultListFragment(), patientFragment, MineFragment()) }
    // The synthetic accessors find their views in the inflated layout, so this list is lazy and
    // must not be read before setContentView.
    private val tabs by lazy { listOf<RadioButton>(tabWork, tabConsult, tabPatient, tabMine) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)
        // Keeps all pages alive off screen, with a limit of 4 for four fragments, so switching
        // tabs never destroys a fragment's view.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the radio button in step when the user swipes instead of tapping.
                tabs[position].isChecked = true
            }
        })
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { switchTab(i) } }
        // Defaults to tab 0. The index must lie in 0..3, the positions in tabs.
        switchTab(intent.getIntExtra("index", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With no index extra the current page is kept, so a re-delivered intent does not move the
        // user.
        switchTab(intent.getIntExtra("index", viewPager.currentItem))
    }

    // After the activity is recreated, the pager shows the fragments that the fragment manager
    // restored, not the ones in the list. So the restored PatientFragment is looked up first, and
    // the field is only the fallback.
    override fun onRestart() {
        super.onRestart()
        (supportFragmentManager.fragments.filterIsInstance<PatientFragment>().firstOrNull() ?: patientFragment).onActivityRestarted()
    }

    override fun imKickOff() {
        AppHelper.loginExpired()
    }

    fun switchTab(index: Int) {
        // Passing false skips the scroll animation. The radio button is set directly here because
        // ViewPager does not call onPageSelected when the page is already the current one.
        viewPager.setCurrentItem(index, false)
        tabs[index].isChecked = true
    }

    /** 问诊列表：RN页面，在自己的容器中显示RNPreLoader预加载的根View */
    class ConsultListFragment : Fragment() {
        /**
         * Returns an empty container. The shared root view is added in onResume instead, because
         * another screen may be holding it while this view exists.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)

        /** 根View只有一个：RN页面取走后，回到本页时取回，再加载JS应用的首页（无初始props，同RNPreLoader.init） */
        override fun onResume() {
            super.onResume()
            val rootView = RNPreLoader.getReactRootView()
            // The view is already in this fragment's container, so nothing is detached or
            // reloaded.
            if (rootView.parent === view) return
            // A view can have only one parent, so it is removed from whatever container holds it
            // before it is added here.
            if (RNPreLoader.isViewAttached()) (rootView.parent as ViewGroup).removeView(rootView)
            RNPreLoader.load(null)
            (view as ViewGroup).addView(rootView)
        }
    }
}
