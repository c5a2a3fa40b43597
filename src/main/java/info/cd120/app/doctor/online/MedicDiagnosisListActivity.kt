/*
 * Shows a diagnosis list with two tabs, one for Western and one for Chinese medicine
 * prescriptions, each hosted as a fragment in the container fl. init wires each tab header so a
 * tap calls setTabSelection with that tab's index and then restyles both headers. setTabSelection
 * is the only place that creates or switches fragments; it keeps the two fragment fields as shared
 * state with hideFragment. A fragment is built on its first selection and reused afterwards
 * through hide and show, so switching tabs keeps each tab's instance and state.
 */
package info.cd120.app.doctor.online

import android.graphics.Typeface
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.utils.ToastUtils

class MedicDiagnosisListActivity : HytBaseActivity(){

    private val admId:String? by lazy { intent.getStringExtra("admId")  }

    private val servType:Int by lazy{ intent.getIntExtra("servType",1)}

    private val mType:Int by lazy{ intent.getIntExtra("type",-1)}

    /**
     * Stays null until the tab is first selected or is found again by tag; hideFragment skips a
     * null field.
     */
    private var  chinaFragment : MedicChinaFragment?=null
    private var  westFragment : MedicWestFragment?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_diagnosis_list
    }

    override fun getHeaderText(): String {
        return "诊断列表"
    }

    override fun init() {

        //西药处方
        findViewById<RelativeLayout>(R.id.westMedicine).setOnClickListener{

            // The header styling lives in the listeners, not in setTabSelection, so the default
            // selection in init leaves the fonts and indicators as the layout sets them.
            setTabSelection(0)

            findViewById<TextView>(R.id.tvWest).let {
                it.typeface = Typeface.DEFAULT_BOLD
            }
            findViewById<TextView>(R.id.tvChina).let {
                it.typeface = Typeface.DEFAULT
            }
            findViewById<ImageView>(R.id.ivWest).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.ivChina).visibility=View.INVISIBLE



        }
        //中药处方
        findViewById<RelativeLayout>(R.id.chineseMedicine).setOnClickListener{
            setTabSelection(1)
            findViewById<TextView>(R.id.tvChina).let {
                it.typeface = Typeface.DEFAULT_BOLD
            }
            findViewById<TextView>(R.id.tvWest).let {
                it.typeface = Typeface.DEFAULT
            }
            findViewById<ImageView>(R.id.ivChina).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.ivWest).visibility=View.INVISIBLE
        }

        //默认选中西药
        setTabSelection(0)
        //添加诊断
        findViewById<TextView>(R.id.tvAddDiagnosis).setOnClickListener {
            ToastUtils.makeShort("添加诊断")
        }
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     * @param index 每个tab页对应的下标。0表示西药处方，1表示中药处方
     */
    private fun setTabSelection(index: Int) {
        // Each tap opens one transaction that hides every fragment that exists, then adds or shows
        // the chosen one, so at most one tab is visible once it commits.
        // After recreation the fragment manager restores the tabs while the fields start as null,
        // so pick up the restored instances by tag before hiding or adding.
        if (westFragment == null) {
            westFragment = supportFragmentManager.findFragmentByTag(TAG_WEST) as? MedicWestFragment
        }
        if (chinaFragment == null) {
            chinaFragment = supportFragmentManager.findFragmentByTag(TAG_CHINA) as? MedicChinaFragment
        }
        val transaction = supportFragmentManager.beginTransaction()
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction)
        // Any index other than 0 selects the Chinese tab.
        when (index) {
            0 -> {
                if (westFragment == null) {
                    westFragment = MedicWestFragment()
                    // An added fragment is visible without a show call, while the hidden tab stays
                    // attached with its state.
                    transaction.add(R.id.fl, westFragment!!, TAG_WEST)
                } else {
                    transaction.show(westFragment!!)
                }
            }
            else -> {
                if (chinaFragment == null) {
                    chinaFragment = MedicChinaFragment.instance("data")
                    transaction.add(R.id.fl, chinaFragment!!, TAG_CHINA)
                }
                // This runs after a fresh add as well, where the fragment is already visible, so
                // both paths end with the Chinese tab shown.
                transaction.show(chinaFragment!!)
            }
        }
        // commit is asynchronous, so the fragment change appears on screen after the current
        // main-thread work finishes.
        transaction.commit()
    }

    /**将所有的Fragment都置为隐藏状态。*/
    private fun hideFragment(transaction: FragmentTransaction) {
        // On the first call both fields are null, so nothing is hidden and only the add takes
        // effect.
        if (westFragment != null) {
            transaction.hide(westFragment!!)
        }
        if (chinaFragment != null) {
            transaction.hide(chinaFragment!!)
        }

    }

    private companion object {
        /**
         * Each tag is used both when adding and when looking up after recreation; if the two uses
         * differ, a restored fragment is missed and a second copy is added on top of it in fl.
         */
        const val TAG_WEST = "medic_west"
        const val TAG_CHINA = "medic_china"
    }
}
