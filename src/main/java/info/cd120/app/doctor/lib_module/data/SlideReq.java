/*
 * Request carrying a phone number and an int width, with the business and channel codes fixed by
 * field initializers.
 */
package info.cd120.app.doctor.lib_module.data;

public class SlideReq {

    private String busiCode = "hyt_account";
    private String channelCode = "Android";
    private String  phoneNum;
    private int width;

    public SlideReq(String phoneNum, int width) {
        this.phoneNum = phoneNum;
        this.width = width;
    }
}
