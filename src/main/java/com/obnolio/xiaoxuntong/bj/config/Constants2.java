package com.obnolio.xiaoxuntong.bj.config;

/**
 * Addresses of the service pages and endpoints outside bj.login.ApiUrls. The pages are opened in
 * the web screen; CHECK_SENSITIVE_URL is posted to before a text is sent.
 */
public class Constants2 {

    /** Checks a text against the sensitive-word list (signed, content AES-encrypted). */
    public static final String CHECK_SENSITIVE_URL = "https://api.prod.example/sensitive/check.do";

    /** Page explaining why a text was refused. */
    public static final String SAFETY_LOOPHOLE_CONTENT = "https://portal.example/Index/safety";

    /** Protocol shown before sending performance results. */
    public static final String PROTOCOL_URL = "https://portal.example/Index/protocol";

    /** User agreement. */
    public static final String AGREEMENT_URL = "https://portal.example/Index/agreement";

    /** Shortcut activity page. */
    public static final String SHORTCUT_URL = "https://portal.example/Index/shortcut";

    /** Education express page. */
    public static final String EDU_EXPRESS_VALUE = "https://portal.example/Index/eduExpress";

    public static final String WEB_URL = "https://portal.example/";

    public static final String webUrl = "https://portal.example/Index/web";

    /** Type of the agreement item at the end of a notice being sent. */
    public static final int AGREEMENT_TYPE = 3;
}
