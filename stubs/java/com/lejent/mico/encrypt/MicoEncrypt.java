// Stand-in for the photo-question vendor's signing class (a closed SDK that can't be had): signs a
// value with a key as the hex HMAC-SHA256 of the value; the stand-in service checks it the same way.
package com.lejent.mico.encrypt;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MicoEncrypt {

    public String getEncrypt(String plain, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(plain.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
