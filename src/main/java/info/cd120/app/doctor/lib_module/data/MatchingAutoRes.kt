/*
 * Holds a nullable list of nullable items plus a separate total count.
 */
package info.cd120.app.doctor.lib_module.data

data class MatchingAutoRes(
    var list: List<MatchingAutoItemRes?>?,
    var total: Int
)
