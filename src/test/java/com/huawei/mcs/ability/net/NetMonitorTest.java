/*
 * Registers a NetMonitor listener with the sniffer model set to HTTP. It checks that the monitor
 * reports a network type other than None and hits the server's sniff address exactly once. The
 * listener stores every NetInfo it gets, but releases the latch only once the server has counted a
 * sniff, so earlier reports do not end the wait.
 */
package com.huawei.mcs.ability.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetMonitorTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
        // Set after start() has initialised the config and before the monitor is registered in the
        // test.
        McsConfig.setString("NET_SNIFFER_MODEL", "HTTP");
    }

    @After
    public void tearDown() {
        NetMonitor.reg(null);
        server.stop();
    }

    @Test
    public void detectsTheNetworkAndSniffsTheServerForItsMarker() throws Exception {
        CountDownLatch reported = new CountDownLatch(1);
        // A one-element array, so the lambda can store the latest report.
        NetInfo[] last = new NetInfo[1];
        assertTrue(NetMonitor.reg(info -> {
            last[0] = info;
            if (server.sniffs.get() > 0) {
                reported.countDown();
            }
            // Returns 0 for every report.
            return 0;
        }));
        assertTrue(reported.await(20, TimeUnit.SECONDS));
        assertNotEquals(NetConstant.NetType.None, last[0].netType);
        // A second sniff request within the test would fail this check.
        assertEquals(1, server.sniffs.get());
    }
}
