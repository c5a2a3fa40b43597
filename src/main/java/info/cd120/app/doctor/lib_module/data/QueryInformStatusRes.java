/*
 * Response with one permission flag, which reads false until set and is read through an is-style
 * getter.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryInformStatusRes {

    private boolean hasPermission;


    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
