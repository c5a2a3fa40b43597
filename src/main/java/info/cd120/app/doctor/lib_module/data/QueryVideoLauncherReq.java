/*
 * Request carrying a room number, held as a String and set at construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryVideoLauncherReq {

    private String roomNum;

    public QueryVideoLauncherReq(String roomNum) {
        this.roomNum = roomNum;
    }
}
