/*
 * Holds a video participant's data and serializes it to and from an Android Parcel.
 */
package info.cd120.app.doctor.lib_module.data

import android.os.Parcel
import android.os.Parcelable

data class VideoMember(
    val id: String,

    val userType: Int,

    val sdkAccount: String,

    val name: String,

    val url: String?,

    val roleName: String? = null,

    val title: String? = null

): Parcelable {
    /**
     * Reads values in the same order writeToParcel writes them; the first, third and fourth
     * strings are asserted non-null, so a null there throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString()
    ) {
    }

    /**
     * The write order must match the Parcel constructor, or fields get shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(userType)
        dest.writeString(sdkAccount)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(roleName)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoMember> = object : Parcelable.Creator<VideoMember> {
            override fun createFromParcel(source: Parcel): VideoMember {
                return VideoMember(source)
            }

            override fun newArray(size: Int): Array<VideoMember?> {
                return arrayOfNulls(size)
            }
        }
    }
}
