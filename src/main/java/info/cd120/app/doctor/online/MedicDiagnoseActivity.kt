/*
 * Reads its intent extras lazily on first access and picks the header text from the type extra;
 * its one button opens MedicDiagnosisListActivity.
 */
package info.cd120.app.doctor.online

import android.content.Intent
import android.widget.Button
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity

/**
 *   用于 咨询意见
 *   以及 申诉
 */
class MedicDiagnoseActivity : HytBaseActivity() {
    private val admId: String? by lazy { intent.getStringExtra("admId") }
    private val servType: Int by lazy { intent.getIntExtra("servType", 1) }
    /**
     * Defaults to -1 when the extra is absent, and -1 is what isComplaint tests for, so a missing
     * type gives the complaint header.
     */
    private val mType: Int by lazy { intent.getIntExtra("type", -1) }

    override fun getLayoutId(): Int {
        return R.layout.activity_diagnose
    }

    override fun getHeaderText(): String {
        return if (isComplaint()) "申诉" else "咨询意见"
    }

    override fun init() {
        findViewById<Button>(R.id.westMedicine).setOnClickListener {
            startActivity(Intent(mThis, MedicDiagnosisListActivity::class.java))
        }
    }

    /**
     * 是否为申诉
     */
    private fun isComplaint() = run {
        mType == -1
    }
}
