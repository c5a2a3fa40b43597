/*
 * Adds nothing to BaseRequest, so it carries only the inherited fields.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryBaseInfoReq extends BaseRequest {
}
