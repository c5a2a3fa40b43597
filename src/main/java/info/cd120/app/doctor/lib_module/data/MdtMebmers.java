package info.cd120.app.doctor.lib_module.data;

/**
 * A row of the MDT group's member list: type "1" doctor, "2" patient.
 */
public class MdtMebmers {

    public String headImg;
    public String name;
    /**
     * Compared as a string: "1" doctor, "2" patient.
     */
    public String type;
    public String roleCode;
}
