/*
 * A serializable type with no fields, taken by SdkInterface.changeActionBar.
 */
package cn.org.bjca.sdk.core.bean;

import java.io.Serializable;

public class ActionbarBean implements Serializable {
}
