/*
 * A class with no fields or methods.
 */
package cn.org.bjca.sdk.core.inner.bean;

public class TempBean {
}
