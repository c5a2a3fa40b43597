/* Stand-in for the IM SDK's TIMCustomElem (classic v4 API): an element of raw bytes. */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
