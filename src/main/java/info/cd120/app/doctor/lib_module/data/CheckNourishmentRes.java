/*
 * Response holding one boxed flag.
 */
package info.cd120.app.doctor.lib_module.data;

public class CheckNourishmentRes {

    /**
     * Boxed Boolean, so it is null when the response omits it, and unboxing that null throws.
     */
    private Boolean nurId;

    public Boolean getNurId() {
        return nurId;
    }

    public void setNurId(Boolean nurId) {
        this.nurId = nurId;
    }
}
