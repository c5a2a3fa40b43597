package info.cd120.app.doctor.lib_module.data;

/**
 * A work-table function the doctor has opened.
 */
public class QueryOpenedServiceListRes {

    public String functionCode;
    public String functionName;
    public String imageUrl;
    /**
     * needAuth and hisAuth are plain ints and are 0 when never set.
     */
    public int needAuth;
    public int hisAuth;
}
