/*
 * Request value naming the admId and teamId for a doctor list.
 */
package info.cd120.app.doctor.lib_module.data

data class TeamDocListReq(
    val admId:String,
    val teamId:String
)
