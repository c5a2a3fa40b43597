/*
 * Holds non-null admId and type, with type kept as a String.
 */
package info.cd120.app.doctor.lib_module.data

data class MatchingOrderRes(
    var admId: String,
    var type: String
)
