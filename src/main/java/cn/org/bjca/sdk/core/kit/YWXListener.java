/*
 * Receives an operation's result as a single string, such as ResultBean JSON.
 */
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    void callback(String result);
}
