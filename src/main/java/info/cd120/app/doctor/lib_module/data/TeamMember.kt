/*
 * Holds five non-null string fields describing one team member.
 */
package info.cd120.app.doctor.lib_module.data

data class TeamMember(
    val doctorId: String,

    val doctorName: String,

    val portrait: String,

    val telPhone: String,

    val sdkAccount: String
)
