/*
 * Hosts a single-tab pager screen for a graphic consultation, built from the intent extras that
 * start() puts. initView sets the status bar and title, adds the one fragment, and attaches the
 * VpAdapter to the pager. It then links tabLayout to the pager, so the tabs are created from the
 * adapter's page count, and gives each tab a custom view. The tab listener restyles those custom
 * views, so initTabView must run before any selection event.
 */
package info.cd120.app.doctor.online

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_online_zxwz_layout.*

@SuppressLint("Registered")
/**
 * 在线问诊-图文
 */
class OnlineZxwzActivity : BaseNoTitleActivity() {

    override fun init() {
    }

    private val fragments: MutableList<Fragment> by lazy {
        mutableListOf<Fragment>()
    }
    private val mServiceId by lazy { intent.getStringExtra("serviceId") }
    private val mTeamId by lazy { intent.getStringExtra("teamId") }
    private val mRes by lazy { intent.getParcelableExtra<AuthenOrgansRes>("res") }
    private val mServiceName by lazy { intent.getStringExtra("serviceName") }
    // Indexed by tab position in parallel with titles, so it needs at least as many entries as
    // titles or initTabView goes out of bounds.
    private val icons = arrayOf(R.drawable.icon_twwz_online)

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        tvTitle.text = mServiceName
        // The fragment must be added before the adapter is set, because getItem reads fragments by
        // position.
        fragments.add(GraphicConsultationFragment.getInstance(mServiceId, mRes))
        pager.adapter = VpAdapter()
        tabLayout.setupWithViewPager(pager)
        initTabView()
        pager.setCurrentItem(0, false)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Both callbacks pass their own tab, and each setStatus call rewrites every tab,
                // so the last call decides the final styling.
                setStatus(tab!!)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                setStatus(tab!!)
            }
        })

        flBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_online_zxwz_layout
    }

    val titles: Array<String> = arrayOf(
            "图文问诊"
    )

    @SuppressLint("WrongConstant")
    inner class VpAdapter : android.support.v4.app.FragmentPagerAdapter(mThis.supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // The page count comes from titles, not fragments, so the two lists must stay the same
            // length; for example, two titles with one fragment would fail in getItem(1).
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    companion object {
        /**
         * The extra keys here must match the ones the lazy properties read; teamId is not put, so
         * mTeamId resolves to null.
         */
        fun start(serviceId: String, context: Context, res: AuthenOrgansRes, serviceName: String) {
            val intent = Intent(context, OnlineZxwzActivity::class.java)
            intent.putExtra("serviceId", serviceId)
            intent.putExtra("res", res)
            intent.putExtra("serviceName", serviceName)
            context.startActivity(intent)
        }
    }

    /**
     * 加载tab
     */
    private fun initTabView() {
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            // Inflating with a null root means the layout's root layout params are not applied
            // until TabLayout attaches the view.
            val view = LayoutInflater.from(mThis).inflate(R.layout.zxwz_tablayout_view, null)
            val textView = view.findViewById<TextView>(info.cd120.app.doctor.lib_module.R.id.tv)
            textView.setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))

            val headImageView = view.findViewById<ImageView>(R.id.icon_head)
            textView.text = titles[i]
            headImageView.setImageResource(icons[i])

            // Replacing the default tab view is what lets setStatus find the tv and ivIndicator
            // views later.
            tabLayout.getTabAt(i)?.customView = view
        }
    }

    /**
     * 刷新tab选中状态：选中项加粗并显示指示器
     */
    private fun setStatus(tab: TabLayout.Tab) {
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            // If a tab has no custom view, or the view lacks the expected child, this throws
            // rather than skipping the tab.
            val textView = tabLayout.getTabAt(i)?.customView?.findViewById<TextView>(info.cd120.app.doctor.lib_module.R.id.tv)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            val imageView = tabLayout.getTabAt(i)?.customView?.findViewById<ImageView>(R.id.ivIndicator)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView")
            // The colour is the same for every tab; only the typeface and indicator visibility
            // mark the selected position.
            textView.setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))
            if (i == tab.position) {
                textView.typeface = Typeface.DEFAULT_BOLD
                imageView.visibility = View.VISIBLE
            } else {
                textView.typeface = Typeface.DEFAULT
                imageView.visibility = View.INVISIBLE
            }
        }
    }
}
