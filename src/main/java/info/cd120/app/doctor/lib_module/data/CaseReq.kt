/*
 * Immutable data class holding one admission identifier, compared and copied by value.
 */
package info.cd120.app.doctor.lib_module.data

data class CaseReq(val admissionId: String)
