/*
 * Holds edTime and nowTime as Longs, and equality is by reference.
 */
package info.cd120.app.doctor.lib_module.data

class StartAdmRes(val edTime: Long, val nowTime: Long)
