/*
 * A ResultBean built from a status and a message, with no fields of its own.
 */
package cn.org.bjca.sdk.core.bean;

public class CertResultBean extends ResultBean {
    public CertResultBean(String status, String message) {
        super(status, message);
    }
}
