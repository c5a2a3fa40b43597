/*
 * Empty class with no fields, so instances carry no data.
 */
package info.cd120.app.doctor.lib_module.data

class AddReplyRes
