/*
 * Empty class with no fields, so it carries no response data.
 */
package info.cd120.app.doctor.lib_module.data

class DeleteReplyRes
