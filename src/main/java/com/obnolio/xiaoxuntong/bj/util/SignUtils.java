package com.obnolio.xiaoxuntong.bj.util;

import java.util.TreeMap;

/**
 * Signature of a request: the parameters in key order joined as "k1=v1&k2=v2&secret", MD5 in
 * lower-case hex (the scheme of RequestSigner).
 */
public class SignUtils {

    public static String sign(TreeMap<String, String> params, String secret) throws Exception {
        return RequestSigner.sign(params, secret);
    }
}
