/*
 * Shows a three-page onboarding pager whose last page reveals a start button that sets the guide
 * flag and opens login. initView looks up the pager, dot indicator and button and styles the dots;
 * init then builds one page view per drawable pair and calls setAdapter, which uses those lookups.
 * The adapter hands out the same prebuilt views held in mDatas, and a page listener keeps the dots
 * and button in step with the selected page.
 */
package info.cd120.app.doctor.login

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.rollviewpager.Util
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.view.PointHintView

class GuideActivity : BaseNoTitleActivity() {
    /**
     * Pages are built once in init and reused; their count drives both the adapter and the dot
     * indicator.
     */
    private val mDatas: ArrayList<View> by lazy {
        ArrayList<View>()
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        StatusBarUtil.setLightStatusBar(this, true, false)
        this.viewPager = findViewById(R.id.viewPager)
        this.hit = findViewById(R.id.hintPoint)
        this.start = findViewById(R.id.start)
        val config = PointHintView.Config()
        config.apply {
            this.setNormalColor(ContextCompat.getColor(mThis, R.color.c32B9AA))
            this.setSelectedColor(ContextCompat.getColor(mThis, R.color.c32B9AACC))
            this.setSize(Util.dip2px(mThis,4f))
            this.setSpacing(Util.dip2px(mThis,4f))
        }
        this.hit?.setConfig(config)
    }

    override fun getLayoutId(): Int = R.layout.activity_guide_layout

    override fun init() {
        // Each index pairs a top image from mRes1Ids with a center image from mRes2Ids, so both
        // arrays need the same length.
        val mRes1Ids= intArrayOf(R.drawable.icon_gulide_top1,R.drawable.icon_gulide_top2,R.drawable.icon_gulide_top3)
        val mRes2Ids= intArrayOf(R.drawable.icon_gulide_center1,R.drawable.icon_gulide_center2,R.drawable.icon_gulide_center3)
        val inflater = LayoutInflater.from(mThis)
        mRes1Ids.forEachIndexed { index, res1Id ->
            val view = inflater.inflate(R.layout.guide_item, null)
            val iv = view.findViewById<View>(R.id.iv) as ImageView
            val iv2 = view.findViewById<View>(R.id.iv2) as ImageView
            iv.setImageResource(mRes2Ids[index])
            iv2.setImageResource(res1Id)
            mDatas.add(view)
        }
        setAdapter()
        start?.setOnClickListener {
            // Stores firstGuide = true through SPUtils, then opens login and finishes so back does
            // not return to the guide.
            SPUtils.putBoolean(mThis,"firstGuide",true)
            LoginActivity.startActivity(mThis)
            finish()
        }
    }

    /**
     * Null until initView finds them; every later use goes through a safe call.
     */
    private var viewPager :ViewPager? = null
    private  var hit: PointHintView? = null
    private var start :TextView? = null
    private fun setAdapter() {
        val mPagerAdapter1:PagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mDatas.size
            }

            override fun isViewFromObject(view: View, obj:Any):Boolean {
                // The page view itself is the key returned by instantiateItem, so identity
                // comparison matches page to key.
                return view === obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mDatas[position])
                return mDatas[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Detaches the view but keeps it in mDatas, so the same view is re-added when the
                // page returns.
                container.removeView(mDatas[position])
            }
        }
        viewPager?.adapter = mPagerAdapter1
        hit?.initView(mDatas.size)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                hit?.setCurrent(position)
                // Only the last page (position 2 with three pages) shows the start button; every
                // other page hides it.
                start?.visibility = if (position == mDatas.size - 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        })
    }

    companion object {
        fun startActivity(context: Context){
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }
    }
}
