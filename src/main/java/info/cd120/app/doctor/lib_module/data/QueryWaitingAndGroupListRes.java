package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * MDT work waiting and in groups.
 */
public class QueryWaitingAndGroupListRes {

    /**
     * Elements are untyped Objects, so callers must cast or convert them before use.
     */
    public List<Object> waitingList;
    public List<Object> groupList;
}
