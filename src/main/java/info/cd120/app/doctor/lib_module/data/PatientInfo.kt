/*
 * Holds one patient's details and lets them pass through an Android Parcel. writeToParcel flattens
 * the seven fields in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order.
 */
package info.cd120.app.doctor.lib_module.data

import android.os.Parcel
import android.os.Parcelable

data class PatientInfo(
        var patientName: String? = "",
        var patientId: String? = "",
        var gender: Int? = null,
        var age: Int? = null,
        var portrait: String? = "",
        var patientUserId: String? = "",
        var diseaseId: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. gender and age use
     * readValue, so a null written by writeValue comes back as null, not 0.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(patientName)
        writeString(patientId)
        writeValue(gender)
        writeValue(age)
        writeString(portrait)
        writeString(patientUserId)
        writeString(diseaseId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PatientInfo> = object : Parcelable.Creator<PatientInfo> {
            override fun createFromParcel(source: Parcel): PatientInfo = PatientInfo(source)
            override fun newArray(size: Int): Array<PatientInfo?> = arrayOfNulls(size)
        }
    }
}
