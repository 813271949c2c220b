/*
 * Runs VerifyCodePostTask against a local HTTP server to check a login that needs a verify code.
 * Login reports that a code is required and returns a ticket. A code is then asked for that phone,
 * a wrong code is refused, and the code the server sent is accepted. post() adds the signed common
 * parameters to each request and returns what the task's callback delivered; state keeps the state
 * the callback reported.
 */
package com.obnolio.xiaoxuntong.bj.login;

import static org.junit.Assert.assertEquals;

import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.HashUtils;
import com.obnolio.xiaoxuntong.bj.util.SignUtils;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HTTP pre-login, verify code sent and checked, with LoginScreen's parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerifyCodePostTaskTest {

    private HttpStandIn server;

    @Before
    public void start() throws Exception {
        // The server is started before each test and closed after it, so no test sees another's
        // calls.
        server = HttpStandIn.start().pointAppHere();
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * A one-element array lets the anonymous callback write the state back. post() resets it to
     * -1, which means the callback has not run.
     */
    private final int[] state = new int[1];

    private LoginVerifyCodeInfo post(String path, TreeMap<String, String> params) throws Exception {
        params.put("app_key", "YOUR_APP_KEY");
        params.put("version", "1.2");
        // Time is in seconds with a fraction, formatted by %f; for example, 12.5 becomes
        // "12.500000".
        params.put("time", String.format("%f", System.currentTimeMillis() / 1000.0));
        // SignUtils.sign gets the TreeMap, whose keys iterate in sorted order. The sign is added
        // last, so it is computed over app_key, version, time and every request parameter, but not
        // over itself.
        params.put("sign", SignUtils.sign(params, "YOUR_SIGN_SECRET"));
        final LoginVerifyCodeInfo[] got = new LoginVerifyCodeInfo[1];
        state[0] = -1;
        new VerifyCodePostTask(ApiUrls.BASE_URL + path, params, 1, new VerifyCodePostTask.ResultCallback() {
            @Override
            public void onResult(int state, int requestId, LoginVerifyCodeInfo info) {
                got[0] = info;
                VerifyCodePostTaskTest.this.state[0] = state;
            }
        }).run();
        return got[0];
    }

    @Test
    public void loginAsksForCodeThatTheServerSentAndChecks() throws Exception {
        AesCipher aes = AesCipher.initialize(HashUtils.toKey("YOUR_AES_KEY"), HashUtils.toKey("YOUR_AES_IV"));
        TreeMap<String, String> login = new TreeMap<String, String>();
        login.put("role", "1");
        // Both values are AES-encrypted with a suffix appended first: the current millis after the
        // mobile number and 12345 after the password. The codec argument 2 is passed to both.
        login.put("mobile", aes.encryptToStringWithCodec("13800000001" + System.currentTimeMillis(), 2));
        login.put("password", aes.encryptToStringWithCodec("Teach2024ok" + 12345, 2));
        LoginVerifyCodeInfo info = post("/user/login.do", login);
        assertEquals("0", info.error_code);
        // isCode "1" is the login answer the test expects before the verify-code steps; the ticket
        // it returns ties the following calls to this login.
        assertEquals("1", info.isCode);

        TreeMap<String, String> ask = new TreeMap<String, String>();
        ask.put("mobile", "13800000001");
        ask.put("ticket", info.ticket);
        assertEquals("0", post("/user/getVerifyCode.do", ask).error_code);

        TreeMap<String, String> wrong = new TreeMap<String, String>();
        wrong.put("ticket", info.ticket);
        wrong.put("code", "x");
        // A wrong code must come back with error code 1003, not 0.
        assertEquals("1003", post("/user/checkVerifyCode.do", wrong).error_code);

        TreeMap<String, String> check = new TreeMap<String, String>();
        check.put("ticket", info.ticket);
        // The expected code is read from what the server recorded for that phone.
        check.put("code", server.services.verifyCodeSentTo("13800000001"));
        assertEquals("0", post("/user/checkVerifyCode.do", check).error_code);
    }

    @Test
    public void aRefusedPostIsReportedAsFailed() throws Exception {
        assertEquals(null, post("/user/noSuchCall.do", new TreeMap<String, String>()));
        // For an unknown path the callback must run with state 0 and null info.
        assertEquals(0, state[0]);
    }
}
