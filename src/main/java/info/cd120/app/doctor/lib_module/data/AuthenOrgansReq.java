/*
 * Empty request body that sends only the app and channel codes inherited from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class AuthenOrgansReq extends BaseRequest {
}
