package info.cd120.app.doctor.lib_module.data;

/**
 * A disease tag of the order pool filter; isSelect is kept by the screen.
 */
public class ClassifyInfo {

    public String tagId;
    public String tagName;
    /**
     * False after parsing unless the JSON carries isSelect.
     */
    public boolean isSelect;
}
