/* Stand-in for the IM SDK's TIMElem (classic v4 API): one element of a TIMMessage. */
package com.tencent;

public abstract class TIMElem {
}
