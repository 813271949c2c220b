/*
 * Keeps one shared HttpClient per address read from McsConfig, for addr_aas, addr_aas_https,
 * addr_rif and addr_rif_https, plus one transfer client with an empty base URL. Every accessor is
 * static synchronized, so creating and replacing these fields happens under the class lock. The
 * get methods create a client on first use and rebuild it when its base URL is null or empty. The
 * refresh methods always call cancelAll on the existing client and build a new one from the
 * current config value.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.api.patch.HttpConfig;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class McsClient {
    /**
     * These static fields are shared across the process and are read and written only inside the
     * synchronized methods below.
     */
    private static HttpClient aasClient;

    private static HttpClient aasHttpsClient;

    private static HttpClient oseClient;

    private static HttpClient oseHttpsClient;

    private static HttpClient transHttpClient;

    public static synchronized HttpClient getAasClient() {
        if (aasClient == null) {
            aasClient = new HttpClient(McsConfig.get("addr_aas"));
        } else if (StringUtil.isNullOrEmpty(aasClient.getBaseUrl())) {
            aasClient.cancelAll();
            aasClient = new HttpClient(McsConfig.get("addr_aas"));
        }
        return aasClient;
    }

    public static synchronized HttpClient getAasHttpsClient() {
        if (aasHttpsClient == null) {
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));
        } else if (StringUtil.isNullOrEmpty(aasHttpsClient.getBaseUrl())) {
            aasHttpsClient.cancelAll();
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));
        }
        return aasHttpsClient;
    }

    public static synchronized HttpClient getOseClient() {
        if (oseClient == null) {
            oseClient = new HttpClient(McsConfig.get("addr_rif"));
        } else if (StringUtil.isNullOrEmpty(oseClient.getBaseUrl())) {
            oseClient.cancelAll();
            oseClient = new HttpClient(McsConfig.get("addr_rif"));
        }
        return oseClient;
    }

    public static synchronized HttpClient getOseHttpsClient() {
        // Logs the configured address on every call, before any client is created or replaced.
        Logger.d("McsClient", "ADDR_RIF_HTTPS--->" + McsConfig.get("addr_rif_https"));
        if (oseHttpsClient == null) {
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));
        } else if (StringUtil.isNullOrEmpty(oseHttpsClient.getBaseUrl())) {
            oseHttpsClient.cancelAll();
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));
        }
        return oseHttpsClient;
     }

    public static synchronized HttpClient getTransHttpClient() {
        if (transHttpClient == null) {
            // Created with an empty base URL and, unlike the other clients, never checked or
            // rebuilt here.
            transHttpClient = new HttpClient("");
            // Runs only when the client is first created, so later changes to Mcs_ProgressInterval
            // never reach HttpConfig from this method. The config value is cast to Integer.
            HttpConfig.setStateUpdateInterval(((Integer) McsConfig.getObject("Mcs_ProgressInterval")));
        }
        return transHttpClient;
    }

    public static synchronized HttpClient refreshAasClient() {
        if (aasClient == null) {
            aasClient = new HttpClient(McsConfig.get("addr_aas"));
         } else {
            aasClient.cancelAll();
            aasClient = new HttpClient(McsConfig.get("addr_aas"));
        }
        return aasClient;
    }

    public static synchronized HttpClient refreshAasHttpsClient() {
        if (aasHttpsClient == null) {
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));
         } else {
            aasHttpsClient.cancelAll();
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));
        }
        return aasHttpsClient;
    }

    /**
     * Unlike the AAS refresh methods, this returns nothing, so callers fetch the new client
     * through getOseClient afterwards.
     */
    public static synchronized void refreshOseClient() {
        if (oseClient == null) {
            oseClient = new HttpClient(McsConfig.get("addr_rif"));
        } else {
            oseClient.cancelAll();
            oseClient = new HttpClient(McsConfig.get("addr_rif"));
        }
    }

    public static synchronized void refreshOseHttpsClient() {
        if (oseHttpsClient == null) {
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));
        } else {
            oseHttpsClient.cancelAll();
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));
        }
    }
}
