package info.cd120.app.doctor

object OssHolder {

    private val hxOss by lazy { OssHelper() }

    @JvmStatic
    fun getHXOss(): OssHelper = hxOss
}
