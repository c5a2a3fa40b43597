package info.cd120.app.doctor.lib_module.utils.log;

/**
 * 日志工具
 */
@Deprecated
public class LogTools {

    /**
     * 写日志
     *
     * @param TAG    TAG
     * @param string string
     */
    public static void writeLog(String TAG,String string) {
    }
}
