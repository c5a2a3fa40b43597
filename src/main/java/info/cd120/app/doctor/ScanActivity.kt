/*
 * onCreate shows a full-screen text view that runs capture on each tap, and it also runs capture
 * once at start. capture gets a photo path from ImageFetcher, and decode turns that file into
 * pixels and runs a ZXing QR reader on them. Any text found goes to BJCASDK.qrDispose together
 * with the stored CA client id.
 */
package info.cd120.app.doctor

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.kit.YWXListener
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.other.CAUtils
import info.cd120.app.doctor.utils.image.ImageFetcher

/**
 * Photographs a QR code, reads it and hands its text to the signing SDK's qrDispose; closes once
 * the SDK answers. Tapping the screen takes another photo.
 */
class ScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "扫描二维码"
            gravity = Gravity.CENTER
            setOnClickListener { capture() }
        })
        capture()
    }

    private fun capture() {
        // path is null when no photo comes back, which leads to the same toast as an unreadable
        // code.
        ImageFetcher.get(this).capture { path ->
            val text = path?.let { decode(it) }
            if (text == null) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
            } else {
                // The client id is read from the SPUtils key "ca_client_id", so an unset key sends
                // "".
                BJCASDK.getInstance().qrDispose(this, SPUtils.getString(this, "ca_client_id", ""), text, YWXListener {
                    CAUtils.checkResult(this, it)
                    // The activity closes only from the SDK callback, so a failed read leaves it
                    // open for another tap.
                    finish()
                })
            }
        }
    }

    private fun decode(path: String): String? {
        // decodeFile gives null for a missing or undecodable file.
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        // Holds one ARGB int per pixel, so a 1000×800 photo needs 800,000 ints; the stride passed
        // below equals the width, which packs the rows back to back.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            // QRCodeReader throws when it finds no code or the code fails its checks, and the
            // catch turns that into null.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: Exception) {
            null
        }
    }
}
