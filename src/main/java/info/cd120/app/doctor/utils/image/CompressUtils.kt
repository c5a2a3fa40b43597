/*
 * Compresses the image at the given path into a new JPEG in the same directory. The file name is
 * the current user's id followed by the millisecond time, e.g. user 42 at 1234 ms gives
 * 421234.jpg.
 */
package info.cd120.app.doctor.utils.image

import android.content.Context
import android.graphics.Bitmap

import id.zelory.compressor.Compressor

import info.cd120.app.doctor.AppHelper

import java.io.File

object CompressUtils {
    @JvmStatic
    fun compress(context: Context, origin: String): File {
        val originFile = File(origin)

        val newFileName = AppHelper.getUserInfo().userId + System.currentTimeMillis() + ".jpg"

        return Compressor(context)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            // 和原文件同级目录
            .setDestinationDirectoryPath(originFile.parent)
            .compressToFile(originFile, newFileName)
    }
}
