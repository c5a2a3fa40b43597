/*
 * Shared constants for object storage endpoints and keys, the certificate bucket name and two
 * server codes.
 */
package info.cd120.app.doctor.lib_module.data;

public class Constants {

    /**
     * oss
     */
    public static final String OSS_END_POINT = "https://oss-cn-shenzhen.aliyuncs.com";
    /**
     * Two endpoints with separate key pairs; callers must pair each endpoint with its own keys.
     */
    public static final String OSS_END_RUYUAN_POINT = "https://oss-cn-qingdao.aliyuncs.com";
    public static final String OSS_ACCESS_KEY = "YOUR_OSS_ACCESS_KEY";
    public static final String OSS_SECRET_KEY = "YOUR_OSS_SECRET_KEY";
    public static final String HX_OSS_END_POINT = "oss-cn-chengdu.aliyuncs.com";
    public static final String HX_OSS_ACCESS_KEY = "YOUR_HX_OSS_ACCESS_KEY";
    public static final String HX_OSS_SECRET_KEY = "YOUR_HX_OSS_SECRET_KEY";
    /**
     * 医师证，个人签章目录
     */
    public static final String BUCKET_DOCTOR_CERT = "doctor-cert";

    /**
     * Codes are Strings, so callers must compare them with equals rather than as numbers.
     */
    public static final String SECURITY_ISSUE_ERR_CODE = "1130036";

    public static final String SECURITY_FOUCE_TIPS = "1130004";

}
