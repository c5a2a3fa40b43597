/*
 * A ResultBean that also reports whether the device fits, plus the user data from a server answer.
 */
package cn.org.bjca.sdk.core.bean;

import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;

public class UserBean extends ResultBean {
    private boolean deviceFit;
    private DataBean data;

    public void setDeviceFit(boolean deviceFit) {
        this.deviceFit = deviceFit;
    }

    public void setValues(NetBean netBean) {
        setMessage(netBean.getMessage());
        // The data is kept only when the answer's status is "0". Otherwise it becomes null and
        // drops out of the JSON.
        data = netBean.check() ? netBean.getDataBean() : null;
    }
}
