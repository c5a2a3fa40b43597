/*
 * Chat card summarising an imaging report: patient, gender and age as text, exam, disease, item
 * date and description; timeForOrder returns time.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: an imaging centre report.
 */
public class YxzxProps implements ListItem {

    public String patientName;
    public String gender;
    public String age;
    public String examName;
    public String diseasesName;
    public String itemDate;
    public String description;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
