package com.chinamobile.mcloud.sdk.base.config;

/**
 * Server addresses of the cloud SDK. The ISBO and VSBO ones are replaced by those the login
 * reply names. The system property xxt.cloud.base (e.g. "http://127.0.0.1:8090") points them
 * all at one server.
 */
public class CloudSdkBaseUrlConfig {
    private static final String BASE = System.getProperty("xxt.cloud.base");

    public static String BASE_URL_AAS = BASE == null ? "https://aas.cloud.example/" : BASE + "/";
    public static String BASE_URL_OSE = BASE == null ? "https://ose.cloud.example/" : BASE + "/";
    public static String BASE_URL_PSBO = BASE == null ? "https://psbo.cloud.example" : BASE;
    public static String BASE_URL_ISBO = BASE == null ? "https://isbo.cloud.example" : BASE;
    public static String BASE_URL_VSBO = BASE == null ? "https://vsbo.cloud.example" : BASE;
    public static String ADVERT_SERVERL = BASE == null ? "https://advert.cloud.example/" : BASE + "/";
    public static String MEMBER_DEFAULT_LINK_URL = "https://member.cloud.example/index.html?token=#token#&account=#account#";

    public static String DSDP_ISBO_SERVER = BASE_URL_ISBO;
    public static String VSBO_SERVERL = BASE_URL_VSBO;
}
