/*
 * Downloads run on OkHttp's threads and uploads on the OSS client's, and each result or error is
 * posted through one main-looper Handler. Both clients are built lazily on first use and shared
 * across calls.
 */
package info.cd120.app.doctor.lib_module.http

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.data.Constants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Chat files: downloads a URL to a local path, and uploads a local file to an OSS bucket,
 * answering with the object's URL. Callbacks run on the main thread.
 */
object FileHttpWorker {

    class GetInfo @JvmOverloads constructor(val url: String, val path: String, var retry: Int = 3)

    class PutInfo(val path: String, val bucketName: String, val userId: String)

    private val main = Handler(Looper.getMainLooper())
    private val client by lazy { OkHttpClient() }
    private val oss by lazy { ossClient(Constants.OSS_END_POINT, Constants.OSS_ACCESS_KEY, Constants.OSS_SECRET_KEY) }

    fun ossClient(endPoint: String, accessKey: String, secretKey: String): OSS =
        OSSClient(BaseApplication.context, endPoint, OSSPlainTextAKSKCredentialProvider(accessKey, secretKey))

    fun get(info: GetInfo, onFile: (String) -> Unit, onError: ((Throwable) -> Unit)?) {
        client.newCall(Request.Builder().url(info.url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures, such as no connection, reach onError; a null onError drops the
                // error.
                main.post { onError?.invoke(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status, e.g. 404, becomes IOException("HTTP 404 <url>") and
                        // goes to onError instead of writing the body.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code()} ${info.url}")
                        val file = File(info.path)
                        file.parentFile?.mkdirs()
                        file.outputStream().use { out -> it.body()!!.byteStream().copyTo(out) }
                    }
                    // Posted only after the file stream and response are closed, so onFile sees
                    // the complete file.
                    main.post { onFile(info.path) }
                } catch (e: IOException) {
                    main.post { onError?.invoke(e) }
                }
            }
        })
    }

    fun asyncPut(info: PutInfo, onUrl: (String) -> Unit, onError: (Throwable) -> Unit) {
        // The key is made once and reused for the URL, because objectKey reads the clock and a
        // second call would name another object.
        val key = objectKey(info)
        oss.asyncPutObject(PutObjectRequest(info.bucketName, key, info.path),
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    val url = oss.presignPublicObjectURL(info.bucketName, key)
                    main.post { onUrl(url) }
                }

                override fun onFailure(request: PutObjectRequest, client: ClientException?, service: ServiceException?) {
                    // Prefers the client-side error, then the service error, and falls back to a
                    // generic IOException when both are null.
                    val e: Throwable = client ?: service ?: IOException("upload failed")
                    main.post { onError(e) }
                }
            })
    }

    /** Uploads on the calling thread; the object's URL, or "" when the upload fails. */
    @JvmOverloads
    fun syncPut(info: PutInfo, oss: OSS = this.oss): String {
        // Blocks until putObject returns, so call it from a worker thread; passing another OSS,
        // e.g. from ossClient with other keys, uploads through that client.
        val key = objectKey(info)
        return try {
            oss.putObject(PutObjectRequest(info.bucketName, key, info.path))
            oss.presignPublicObjectURL(info.bucketName, key)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * For userId "u1", path "/x/a.jpg" and clock 1000 the key is "u1/1000_a.jpg"; only the file
     * name part of the path is kept.
     */
    private fun objectKey(info: PutInfo) = "${info.userId}/${System.currentTimeMillis()}_${File(info.path).name}"
}
