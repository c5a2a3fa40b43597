/*
 * Carries the id and name of the doctor who started a team video between screens by writing both
 * strings into a Parcel and reading them back through CREATOR.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who started a team video, handed on to the member management screen.
 */
public class VideoLauncher implements Parcelable {

    public String doctorId;
    public String doctorName;

    public VideoLauncher() {
    }

    public VideoLauncher(String doctorId, String doctorName) {
        this.doctorId = doctorId;
        this.doctorName = doctorName;
    }

    /**
     * Reads in the same order that writeToParcel writes, doctorId then doctorName; changing the
     * order on only one side swaps the two values.
     */
    protected VideoLauncher(Parcel in) {
        doctorId = in.readString();
        doctorName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeString(doctorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<VideoLauncher> CREATOR = new Creator<VideoLauncher>() {
        @Override
        public VideoLauncher createFromParcel(Parcel in) {
            return new VideoLauncher(in);
        }

        @Override
        public VideoLauncher[] newArray(int size) {
            return new VideoLauncher[size];
        }
    };
}
