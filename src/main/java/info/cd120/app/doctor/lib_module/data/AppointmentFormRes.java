/*
 * Response bean carrying a single room number string.
 */
package info.cd120.app.doctor.lib_module.data;

public class AppointmentFormRes {
    private String roomNum;

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }
}
