package info.cd120.app.doctor

import info.cd120.app.doctor.lib_module.http.FileHttpWorker

/** Uploads a local file to an OSS bucket under dir, on the given endpoint, through FileHttpWorker. */
class OssHelper(endPoint: String, accessKey: String, secretKey: String) {

    class PutInfo(val path: String, val bucketName: String, val dir: String)

    /**
     * The client is built on the first upload, not when the helper is constructed.
     */
    private val oss by lazy { FileHttpWorker.ossClient(endPoint, accessKey, secretKey) }

    /** Runs on the calling thread; the object's URL, or "" when the upload fails. */
    fun syncPut(info: PutInfo): String = FileHttpWorker.syncPut(FileHttpWorker.PutInfo(info.path, info.bucketName, info.dir), oss)
}
