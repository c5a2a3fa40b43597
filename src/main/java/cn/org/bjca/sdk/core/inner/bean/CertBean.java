/*
 * A serializable snapshot of a DataBean's name, phone and certificate serial number. toString puts
 * each value on its own line, and a null prints as "null".
 */
package cn.org.bjca.sdk.core.inner.bean;

import java.io.Serializable;

public class CertBean implements Serializable {
    final String name;
    final String phone;
    final String certSn;

    public CertBean(DataBean data) {
        name = data.getName();
        phone = data.getPhone();
        certSn = data.getCertSn();
    }

    @Override
    public String toString() {
        return name + "\n" + phone + "\n" + certSn;
    }
}
