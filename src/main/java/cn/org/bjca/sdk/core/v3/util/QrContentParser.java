package cn.org.bjca.sdk.core.v3.util;

import cn.org.bjca.sdk.core.utils.LogUpload;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;

public class QrContentParser {

    /**
     * The character at index 4 picks the format: "b" is OAuth, "c" is PC login, anything else
     * yields null, as does content shorter than five characters.
     */
    static QrContentBean parseQrContent(String qrcodeContent) {
        if (qrcodeContent.length() < 5) {
            return null;
        }
        QrContentBean qrContent = new QrContentBean();
        String qrcodeType = qrcodeContent.substring(4, 5);
        LogUpload.uploadForJXET("扫描二维码::二维码类型5："+qrcodeType);
        QrContentBean qrContentParsed = null;
        switch (qrcodeType) {
            case "b":
                qrContentParsed = parseOauthQrContent(qrContent, qrcodeContent);
                LogUpload.uploadForJXET("扫描二维码::KEY_OAUTH类型6"+qrContentParsed);
                break;

            case "c":
                qrContentParsed = parsePcQrContent(qrContent, qrcodeContent);
                break;

            default:
                break;

        }

        return qrContentParsed;
    }

    private static QrContentBean parsePcQrContent(QrContentBean qrContent, String content) {
        // The unique id is whatever follows the last "="; with no "=" or one only at index 0,
        // parsing yields null.
        int index = content.lastIndexOf("=");
        if (index < 1) {
            return null;
        }
        // An "=" at the very end gives an empty unique id rather than null.
        String uniqueId =  content.substring(index + 1);

        qrContent.setScene("PC_QRCODE");
        qrContent.setUniqueId(uniqueId);

        return qrContent;

    }

    private static QrContentBean parseOauthQrContent(QrContentBean qrContent, String content) {
        // Needs at least three "##"-separated parts; extra leading parts are ignored.
        String[] parts = content.split("##");

        if (parts.length < 3) {
            return null;
        }
        // the last two parts are the request id and the sign process id
        String signProcessId = parts[parts.length - 1];
        String textId = parts[parts.length - 2];
        qrContent.setScene("OAUTH");
        qrContent.setRequestId(textId);
        qrContent.setSignProcessId(signProcessId);

        return qrContent;

    }

}
