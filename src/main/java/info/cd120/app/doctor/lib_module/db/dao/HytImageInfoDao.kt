package info.cd120.app.doctor.lib_module.db.dao

import android.graphics.BitmapFactory
import info.cd120.app.doctor.lib_module.db.entity.HytImageInfo

interface HytImageInfoDao {
    fun insert(imageInfo: HytImageInfo): Long
    fun deleteData()

    companion object {
        /** Reads the picture's size from the file's header without decoding its pixels. */
        fun getImageInfo(path: String, msgId: String?): HytImageInfo {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds this returns null and fills only outWidth and outHeight. For
            // an unreadable file, both are -1.
            BitmapFactory.decodeFile(path, options)
            return HytImageInfo(msgId, options.outWidth, options.outHeight)
        }
    }
}
