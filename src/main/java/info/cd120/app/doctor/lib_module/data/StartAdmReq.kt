/*
 * Immutable request value carrying only the admId to start.
 */
package info.cd120.app.doctor.lib_module.data

data class StartAdmReq(
        val admId:String
)
