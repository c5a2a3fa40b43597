package info.cd120.app.doctor.lib_module.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLEncodeing {
    /** Decodes a UTF-8 URL-encoded string. */
    public static String toURLDecoder(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
