/*
 * Page of teams that can be recommended, each with its organ, service type, introduction, an int
 * usable value and the sender's IM account, name and image.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * A page of recommendable teams.
 */
public class RecommedTeamListRes {

    public List<DataBean> list;

    public static class DataBean {

        public String teamId;
        public String teamName;
        public String organId;
        public String organName;
        public String organCode;
        public String servType;
        public String introduction;
        public String headPortraits;
        public int usable;
        public String senderAccount;
        public String senderName;
        public String senderImg;
    }
}
