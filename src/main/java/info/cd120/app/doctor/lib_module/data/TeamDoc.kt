/*
 * Immutable data for one doctor of a team, except firstWord, which is nullable and can be
 * reassigned after construction.
 */
package info.cd120.app.doctor.lib_module.data

data class TeamDoc(
    val doctorId: String,
    val doctorName: String,
    var firstWord: String?,
    val organId: String,
    val organName: String,
    val titleName: String,
    val deptName: String,
    val headImage: String,
    val transferStr: String,
    val currentDoctor: Boolean,
    val roleCode: String
)
