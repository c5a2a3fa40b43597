/*
 * Response carrying a head doctor id and a list of advice entries, with both classes Parcelable so
 * the whole result can travel inside an Android Parcel. Each class writes its fields in one fixed
 * order, and its Parcel constructor reads them back in exactly that order. The outer class leaves
 * the list entries to AdviceListBean.CREATOR.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryAdviceRes implements Parcelable{

    /**
     * headDocId : 234567890
     */

    private String headDocId;
    private List<AdviceListBean> adviceList;





    public List<AdviceListBean> getAdviceList() {
        return adviceList;
    }

    public void setAdviceList(List<AdviceListBean> adviceList) {
        this.adviceList = adviceList;
    }



    public String getHeadDocId() {
        return headDocId;
    }

    public void setHeadDocId(String headDocId) {
        this.headDocId = headDocId;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first and headDocId second; the Parcel constructor must read in this
        // same order, or values land in the wrong fields.
        dest.writeTypedList(this.adviceList);
        dest.writeString(this.headDocId);
    }

    protected QueryAdviceRes(Parcel in) {
        // createTypedArrayList uses AdviceListBean.CREATOR to rebuild each entry that
        // writeTypedList wrote; a null list written there comes back as null.
        this.adviceList = in.createTypedArrayList(AdviceListBean.CREATOR);
        this.headDocId = in.readString();
    }

    /**
     * One advice entry; status is a primitive int, so it reads 0 when never set.
     */
    public static class AdviceListBean implements Parcelable{





        /**
         * admId : admid1234567
         * advice : 测试修改3
         * adviceId : adviceId1234568
         * doctorId : 251
         * status : 0
         * teamId : teamid1234569
         * updateDate : 2019-04-29 10:04:51
         */

        private String admId;
        private String advice;
        private String adviceId;
        private String doctorId;
        private String doctorName;
        private int status;
        private String teamId;
        private String updateDate;

        public String getAdmId() {
            return admId;
        }

        public void setAdmId(String admId) {
            this.admId = admId;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getAdviceId() {
            return adviceId;
        }

        public void setAdviceId(String adviceId) {
            this.adviceId = adviceId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        /**
         * Reads eight values in the same order writeToParcel writes them: five strings, then the
         * int status, then two more strings. Adding a field means inserting its read and its write
         * at the same position in both methods.
         */
        protected AdviceListBean(Parcel in) {
            admId = in.readString();
            advice = in.readString();
            adviceId = in.readString();
            doctorId = in.readString();
            doctorName = in.readString();
            status = in.readInt();
            teamId = in.readString();
            updateDate = in.readString();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the read order in the Parcel constructor exactly, because a
         * Parcel stores values by position, not by name.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(admId);
            dest.writeString(advice);
            dest.writeString(adviceId);
            dest.writeString(doctorId);
            dest.writeString(doctorName);
            dest.writeInt(status);
            dest.writeString(teamId);
            dest.writeString(updateDate);
        }

        /**
         * Public no-argument constructor for building entries in code; the fields then start null
         * and status starts at 0.
         */
        public AdviceListBean() {
        }

        /**
         * Used by Parcel readers such as createTypedArrayList above to rebuild entries through the
         * protected Parcel constructor.
         */
        public static final Parcelable.Creator<AdviceListBean> CREATOR = new Parcelable.Creator<AdviceListBean>() {
            @Override
            public AdviceListBean createFromParcel(Parcel source) {
                return new AdviceListBean(source);
            }

            @Override
            public AdviceListBean[] newArray(int size) {
                return new AdviceListBean[size];
            }
        };
    }

    /**
     * Rebuilds a QueryAdviceRes from a Parcel through its protected constructor; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<QueryAdviceRes> CREATOR = new Parcelable.Creator<QueryAdviceRes>() {
        @Override
        public QueryAdviceRes createFromParcel(Parcel source) {
            return new QueryAdviceRes(source);
        }

        @Override
        public QueryAdviceRes[] newArray(int size) {
            return new QueryAdviceRes[size];
        }
    };
}
