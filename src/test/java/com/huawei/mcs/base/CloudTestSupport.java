/*
 * Shared setup for the engine tests. start() brings up a CloudServer with one user and writes its
 * addresses into McsConfig. It then reinitialises McsRuntime so those addresses are read,
 * refreshes both clients, and stores the account and token. Events is a TransCallback that keeps
 * the final event and nodes of a transfer and releases its latch on success, error or cancel.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

/**
 * Starts the stand-in cloud server and the SDK engine pointed at it through the engine's own
 * configuration file (mcsConfigSuper), then logs a user in.
 */
public final class CloudTestSupport {
    public static final String ACCOUNT = "13800000000";

    private CloudTestSupport() {
    }

    public static CloudServer start() throws Exception {
        CloudServer server = new CloudServer();
        // The same token is stored as user_token at the end of start().
        server.addUser(ACCOUNT, "tok");
        McsRuntime.init(RuntimeEnvironment.getApplication());
        Map<String, String> addresses = new HashMap<>();
        // The plain address ends with a slash and the https one does not; McsRuntimeTest expects
        // addr_rif_https to equal base() exactly.
        addresses.put("addr_rif", server.base() + "/");
        addresses.put("addr_rif_https", server.base());
        addresses.put("NET_SNIFFER_URL", server.base() + "/sniff");
        McsConfig.save(addresses);
        // Initialised a second time so the engine start reads the addresses just saved.
        McsRuntime.init(RuntimeEnvironment.getApplication());
        // Both clients are rebuilt so they pick up the new base addresses.
        McsClient.refreshOseClient();
        McsClient.refreshOseHttpsClient();
        McsConfig.setString("user_account", ACCOUNT);
        McsConfig.set("user_token", "tok");
        return server;
    }

    /** Collects the events of a transfer; await() waits for its end (success or error). */
    public static final class Events implements TransCallback {
        public final CountDownLatch done = new CountDownLatch(1);
        public volatile McsEvent last;
        public volatile TransNode[] nodes;

        @Override
        public int transCallback(Object invoker, McsOperation operation, McsEvent event,
                com.huawei.mcs.base.constant.McsParam param, TransNode[] nodes) {
            // Progress and any other events are ignored. Only the latch count of 1 makes later
            // final events leave the wait unchanged, while they still overwrite last and nodes.
            if (event == McsEvent.success || event == McsEvent.error || event == McsEvent.canceled) {
                last = event;
                this.nodes = nodes;
                done.countDown();
            }
            return 0;
        }

        /**
         * Waits at most 20 seconds, then returns last, which is still null if no final event came.
         */
        public McsEvent await() throws InterruptedException {
            done.await(20, TimeUnit.SECONDS);
            return last;
        }
    }
}
