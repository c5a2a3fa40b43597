/*
 * Immutable value pairing an admId with a refusal message text.
 */
package info.cd120.app.doctor.lib_module.data

data class RefuseAdmReq(
        val admId:String,
        val message:String
)
