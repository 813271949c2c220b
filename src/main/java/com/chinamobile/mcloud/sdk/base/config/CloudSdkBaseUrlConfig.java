package com.chinamobile.mcloud.sdk.base.config;

/**
 * Server addresses of the cloud SDK. The ISBO and VSBO ones are replaced by those the login
 * reply names.
 */
public class CloudSdkBaseUrlConfig {
    public static String BASE_URL_AAS = "https://aas.cloud.example/";
    public static String BASE_URL_OSE = "https://ose.cloud.example/";
    public static String BASE_URL_PSBO = "https://psbo.cloud.example";
    public static String BASE_URL_ISBO = "https://isbo.cloud.example";
    public static String BASE_URL_VSBO = "https://vsbo.cloud.example";
    public static String ADVERT_SERVERL = "https://advert.cloud.example/";
    public static String MEMBER_DEFAULT_LINK_URL = "https://member.cloud.example/index.html?token=#token#&account=#account#";

    public static String DSDP_ISBO_SERVER = BASE_URL_ISBO;
    public static String VSBO_SERVERL = BASE_URL_VSBO;
}
