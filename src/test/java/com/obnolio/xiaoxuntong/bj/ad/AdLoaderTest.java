/*
 * Checks AdLoader against the HTTP server: first the advert it serves, then the answer once the
 * server stops running one, both read through the callback.
 */
package com.obnolio.xiaoxuntong.bj.ad;

import static org.junit.Assert.assertEquals;

import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily advert request, and its answer when no advert runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoaderTest {

    @Test
    public void loadsTheAdvertServedThenNone() throws Exception {
        // The try-with-resources closes the server at the end of the test, even when an assertion
        // fails.
        try (HttpStandIn server = HttpStandIn.start().pointAppHere()) {
            // A one-element array lets the anonymous callback hand its result back, since a
            // captured local must be effectively final.
            final AdvertisementInfo[] got = new AdvertisementInfo[1];
            AdLoader.Callback callback = new AdLoader.Callback() {
                @Override
                public void onResult(int status, int type, AdvertisementInfo data) {
                    got[0] = data;
                }
            };
            // run() is called directly and got[0] is read right after, so the test relies on the
            // callback firing before run returns.
            new AdLoader(AdUrls.adUrl, new TreeMap<String, String>(), 1, callback).run();
            assertEquals("1", got[0].isOpen);
            assertEquals(server.baseUrl() + "/ad/image.png", got[0].imageUrl);

            // The same callback overwrites got[0], so the next assertion sees only the second
            // answer.
            server.services.setAdvertOpen(false);
            new AdLoader(AdUrls.adUrl, new TreeMap<String, String>(), 1, callback).run();
            assertEquals("0", got[0].isOpen);
        }
    }
}
