package info.cd120.app.doctor.lib_module.data;

/**
 * A dictionary entry.
 */
public class QueryRes {

    public String dicCode;
    public String dicName;

    public String getDicCode() {
        return dicCode;
    }

    public String getDicName() {
        return dicName;
    }
}
