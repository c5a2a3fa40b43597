/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package info.cd120.app.doctor.lib_module.data;

public class WeChatLoginReq {
}
