package lib.config.app.server.api;

/** Endpoint that describes a third-party app (name, icon, download) from its signed app id and key. */
public class ApiUrls {

    public static final String APP_DETAIL_URL = "https://api.prod.example/sdk/appDetail.do";
}
