/*
 * Declares an empty class with no properties or methods.
 */
package info.cd120.app.doctor.lib_module.data

class UpdateReplyRes
