/*
 * Checks that after CloudTestSupport.start the engine's config returns the server's https address
 * and the https client uses it as its base URL. It also checks that McsConfig holds a Basic
 * authorization key built from the account and token.
 */
package com.huawei.mcs.base;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class McsRuntimeTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void engineStartReadsServerAddressesFromItsEncryptedConfig() {
        assertEquals(server.base(), McsConfig.get("addr_rif_https"));
        assertEquals(server.base(), McsClient.getOseHttpsClient().getBaseUrl());
        // The expected key is "Basic " followed by the Base64 of "13800000000:tok" with no line
        // wrap, as in HTTP Basic authentication.
        assertEquals("Basic " + android.util.Base64.encodeToString(
                (CloudTestSupport.ACCOUNT + ":tok").getBytes(), android.util.Base64.NO_WRAP),
                McsConfig.get("user_author_key"));
    }
}
