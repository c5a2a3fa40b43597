/*
 * Empty request type; every value it sends comes from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class CallingCardsSelectsReq extends BaseRequest {
}
