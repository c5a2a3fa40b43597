package info.cd120.app.doctor.lib_module;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final Integer IM_APP_ID = 0;
    public static final Integer IM_ACCOUNT_TYPE = 0;
    public static final Integer CA_ENV = 0;
}
