/*
 * Invite response carrying the room number as a String.
 */
package info.cd120.app.doctor.lib_module.data;

public class InviteVideoRes {

    private String roomNum;

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }
}
