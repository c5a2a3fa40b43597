/*
 * Chat card offering a service package: its name, price as text, introduction, team and the ids of
 * the advice item, package history and package group; timeForOrder returns time.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a service package recommended to the patient.
 */
public class RecommendPackageRes implements ListItem {

    public String adviceItemId;
    public String packageHistoryId;
    public String packageIntroduce;
    public String packageName;
    public String packagePrice;
    public String teamName;
    public String pkgGroupId;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
