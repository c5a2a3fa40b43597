package info.cd120.app.doctor.lib_module.data

/**
 * The WeChat login code, posted on the EventBus by WXEntryActivity.
 */
class WxCode(val code: String)
