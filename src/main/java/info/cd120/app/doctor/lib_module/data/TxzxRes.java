/*
 * Chat card recommending one doctor with title, department, organ and work organ ids and head
 * image, plus the sender's IM account, name and image; timeForOrder returns time.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a doctor recommended to the patient.
 */
public class TxzxRes implements ListItem {

    public String organName;
    public String docName;
    public String title;
    public String deptName;
    public String headImg;
    public String doctorId;
    public String organId;
    public String workOrganCode;
    public String workOrganId;
    public String senderAccount;
    public String senderImg;
    public String senderName;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
