/* Stand-in for the IM SDK's TIMTextElem (classic v4 API): a text element. */
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
