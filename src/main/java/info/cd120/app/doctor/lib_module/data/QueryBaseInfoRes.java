package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's base information.
 */
public class QueryBaseInfoRes {

    public String portrait;
    public String doctorName;
    public String gender;
    public String phoneNum;
    public String credentialsNo;
    public String organName;
    public String deptName;
    public String titleName;
}
