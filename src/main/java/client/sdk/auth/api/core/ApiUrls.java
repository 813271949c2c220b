package client.sdk.auth.api.core;

/** Endpoint that authorises a third-party app for the signed-in user. */
public class ApiUrls {

    public static final String AUTHORIZE_URL = "https://api.prod.example/sdk/authorize.do";
}
