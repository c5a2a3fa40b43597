/*
 * Builds a Context whose resources use a chosen language. wrapWithLanguage picks the language,
 * sets it as the JVM default and on the Configuration, then derives a new Context from that
 * Configuration and wraps it; setLanguage feeds the static field that wrapWithCurrentLanguage
 * reads. The getter and setter helpers use the locale list API from API 24 on and the single
 * locale field before it.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    /**
     * Language used by wrapWithCurrentLanguage; setLanguage only stores zh or en here, but the
     * field is public and writable directly.
     */
    public static String language = "zh";

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getPrimaryLocale(config) : getConfigLocale(config);
    }

    public static ContextWrapper wrapWithCurrentLanguage(Context context) {
        return wrapWithLanguage(context, language);
    }

    public static ContextWrapper wrapWithLanguage(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = getLocale(context); // 获取相应Locale对象
        // An empty argument follows the device: an English current locale gives en, any other
        // gives zh; only the parameter changes, not the static field.
        if (TextUtils.isEmpty(language)) {
            if (TextUtils.equals(locale.getLanguage(),"en")) {
                language= "en";
            }else{
                language= "zh";
            }
        }
        locale = new Locale(language);
        // Changes the process-wide default Locale, not only this Context's resources.
        Locale.setDefault(locale); // 设置默认Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setPrimaryLocale(config, locale); // 设置Locale
        } else {
            setConfigLocale(config, locale);
        }
        // From API 17 a new configuration Context is created; before that the existing resources
        // are updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }

    public static Locale getConfigLocale(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getPrimaryLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    public static void setConfigLocale(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setPrimaryLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    public static void setLanguage(String l) {
        if (TextUtils.equals(l,"zh") || TextUtils.equals(l,"en")) {
            LocaleContextWrapper.language = l;
        }
    }
}
