package info.cd120.app.doctor.lib_module.data;

/**
 * Query of a dictionary by type.
 */
public class QueryReq {

    /**
     * Dictionary type to query. The setter stores it unchecked, null included.
     */
    public String typeCode;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
