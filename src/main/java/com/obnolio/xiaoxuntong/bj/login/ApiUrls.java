/*
 * Holds server addresses as string constants, each chosen when ApiUrls is initialized by a ternary
 * chain on RedefineBuildingConfig.productType that tests RELEASE, PLUS_ONE, DEBUG and HANG_YE_YUN
 * in that order. A product type that matches none of the four leaves every constant as an empty
 * string, so a caller gets an unusable address rather than an error. In each constant the path
 * after the host is the same for every product type, and only the scheme and host change. No
 * methods exist, and nothing derives one constant from another, so a host change has to be edited
 * in every constant that uses it.
 */
package com.obnolio.xiaoxuntong.bj.login;

import com.obnolio.xiaoxuntong.bj.util.RedefineBuildingConfig;

/**
 * Only static constants and no instance state. BASE_URL, just below, resolves to the bare API
 * host. RELEASE and HANG_YE_YUN share the same HTTPS host, PLUS_ONE points at a raw IP address
 * with an explicit port, and DEBUG points at the plain-HTTP test host.
 */
public class ApiUrls {

    /**
     * Host
     */
    public static final String BASE_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "https://api.prod.example" : (
            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                    "http://203.0.113.10:1197" :
                    (
                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                    "http://api.test.example" : (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                            "https://api.prod.example" :
                                            ""))
    );

    /**
     * Portal endpoints such as this one use different hosts from BASE_URL. RELEASE goes to the
     * production portal, and PLUS_ONE to a bare IP address without the port that BASE_URL carries.
     * DEBUG stays on the same test host as BASE_URL, and HANG_YE_YUN gets its own cloud portal
     * rather than the API host it shares with RELEASE in BASE_URL.
     */
    public static final String FIND_PASSWORD_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/UserPwd/findP" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/UserPwd/findP" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/UserPwd/findP" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/UserPwd/findP" :
                                                    ""))
            );

    /**
     * Built the same way as FIND_PASSWORD_URL and differs only in the last path segment. Because
     * the hosts are written out in full in each branch, moving a portal host means editing this
     * constant and its siblings one by one.
     */
    public static final String FIND_PASSWORD_TOKEN_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/UserPwd/findPwdT" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/UserPwd/findPwdT" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/UserPwd/findPwdT" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/UserPwd/findPwdT" :
                                                    ""))
            );

    /**
     * A third password-recovery endpoint on the same set of hosts as the two above. For example,
     * with productType DEBUG the RELEASE and PLUS_ONE tests both fail, and the third branch yields
     * this path on the test host.
     */
    public static final String FIND_PASSWORD_P_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/UserPwd/findPwdP" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/UserPwd/findPwdP" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/UserPwd/findPwdP" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/UserPwd/findPwdP" :
                                                    ""))
            );

    /**
     * Registration endpoint. Every branch uses plain HTTP, including RELEASE and HANG_YE_YUN,
     * unlike BASE_URL, whose production branches use HTTPS.
     */
    public static final String REGISTER_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/Reg2016/reg2016" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/Reg2016/reg2016" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/Reg2016/reg2016" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/Reg2016/reg2016" :
                                                    ""))
            );

    /**
     * Same four-host layout and the same path prefix as REGISTER_URL, so the two must change
     * together when a portal host changes.
     */
    public static final String CHANGE_SCHOOL_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/Reg2016/changeSchool" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/Reg2016/changeSchool" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/Reg2016/changeSchool" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/Reg2016/changeSchool" :
                                                    ""))
            );

    /**
     * Mall page address. As with every constant here, a product type outside the four tested ones
     * falls through to the empty string, which a caller would have to check for before building a
     * request from it.
     */
    public static final String MALL_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/apps/exchange/Client/shangcheng" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/apps/exchange/Client/shangcheng" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/apps/exchange/Client/shangcheng" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/apps/exchange/Client/shangcheng" :
                                                    ""))
            );

    /**
     * Differs from OPEN_API_ALT_URL only in the HANG_YE_YUN branch, where this one uses HTTPS on
     * the cloud host without the www prefix. For the other three product types both constants
     * resolve to identical strings.
     */
    public static final String OPEN_API_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/apps/openapi/api.php" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/apps/openapi/api.php" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/apps/openapi/api.php" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "https://portal-cloud.example/apps/openapi/api.php" :
                                                    ""))
            );

    /**
     * For RELEASE, PLUS_ONE and DEBUG this equals OPEN_API_URL. Only HANG_YE_YUN differs, using
     * plain HTTP on the www-prefixed cloud host.
     */
    public static final String OPEN_API_ALT_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "http://portal.prod.example/apps/openapi/api.php" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://203.0.113.20/apps/openapi/api.php" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/apps/openapi/api.php" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "http://www.portal-cloud.example/apps/openapi/api.php" :
                                                    ""))
            );

    /**
     * Token endpoints follow the API-host pattern rather than the portal one. RELEASE and
     * HANG_YE_YUN share the HTTPS production API host. PLUS_ONE here uses the DEBUG test host, not
     * the IP address it gets in BASE_URL and the portal constants.
     */
    public static final String GET_TOKEN_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "https://api.prod.example/user/getToken.do" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://api.test.example/user/getToken.do" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/user/getToken.do" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "https://api.prod.example/user/getToken.do" :
                                                    ""))
            );

    /**
     * Matches GET_TOKEN_URL host for host, so for any product type the token is fetched from and
     * deleted on the same server.
     */
    public static final String DEL_TOKEN_URL = RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.RELEASE ?
            "https://api.prod.example/user/delToken.do" :
            (
                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.PLUS_ONE ?
                            "http://api.test.example/user/delToken.do" :
                            (
                                    RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.DEBUG ?
                                            "http://api.test.example/user/delToken.do" : (
                                            RedefineBuildingConfig.productType == RedefineBuildingConfig.PRODUCT_TYPES.HANG_YE_YUN ?
                                                    "https://api.prod.example/user/delToken.do" :
                                                    ""))
            );



}
