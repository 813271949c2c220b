/*
 * Tests QR login without a camera. A SettingEndpoints page registers a QR text, and scan() draws
 * that text as a QR image and decodes it into a real zxing Result. The Result is handed straight
 * to ScanLoginScreen.handleDecode. The page's states map follows the web session, reading 2 after
 * the scan and 3 after the login is confirmed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnolio.xiaoxuntong.bj.qrlogin.ScanLoginScreen;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;
import com.obnolio.xiaoxuntong.standin.SettingEndpoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Scan login: the web page's QR code read, the server's code fetched, the web login confirmed. */
public class ScanLoginTest extends SettingsTestBase {

    /** The web page's QR image as the scanner reads it (the camera's frame stands in as pixels). */
    private static Result scan(String text) throws Exception {
        // Encoding at 240x240 and decoding back gives a Result with the text and format a real
        // scan would carry.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become opaque black ARGB pixels and the rest opaque white;
                // RGBLuminanceSource reads the array row by row, hence y * 240 + x.
                pixels[y * 240 + x] = qr.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels))));
    }

    @Test
    public void scannedWebPageIsLoggedInWithTheServersCode() throws Exception {
        loggedIn("13800000001");
        // The web server is closed when the block ends, also on a failed assert.
        try (HttpStandIn web = HttpStandIn.start()) {
            SettingEndpoints page = new SettingEndpoints(web, settings);
            // openQr(7) gives the text the page shows for session 7, and states.get(7) follows
            // that session below.
            String text = page.openQr(7);
            ScanLoginScreen scanner = (ScanLoginScreen) open(116);
            // The second argument, the camera frame bitmap, is passed as null.
            scanner.handleDecode(scan(text), null);
            // Screen 117 with its view built is where the login button is clicked next.
            waitFor(() -> engine.getScreenState() == 117 && screen().getView() != null);
            assertEquals(2, (int) page.states.get(7));
            click(ViewIds.login_btn);
            waitFor(() -> screen() instanceof PersonalSettingScreen);
            assertEquals(3, (int) page.states.get(7));
            assertEquals("扫描登陆成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aCodeThatIsNoWebLoginIsTurnedDown() throws Exception {
        loggedIn("13800000001");
        ScanLoginScreen scanner = (ScanLoginScreen) open(116);
        // A plain web address is not a login code: the scanner goes back to the settings screen
        // and shows an error toast.
        scanner.handleDecode(scan("http://www.example.com/"), null);
        waitFor(() -> screen() instanceof PersonalSettingScreen);
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }
}
