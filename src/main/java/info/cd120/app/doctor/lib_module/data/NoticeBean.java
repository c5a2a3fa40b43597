/*
 * Declares an empty notice type with no fields or methods.
 */
package info.cd120.app.doctor.lib_module.data;

public class NoticeBean {
}
