/*
 * Extends BaseRequest with a single key string.
 */
package info.cd120.app.doctor.lib_module.data;

public class QuickReolyListReq extends BaseRequest {
    private String key;

}
