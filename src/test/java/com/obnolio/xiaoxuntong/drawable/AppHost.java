package com.obnolio.xiaoxuntong.drawable;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * Runs the app under Robolectric, its host here, outside the test suite: starts the stand-in
 * servers on this machine, starts Microschool, performs the steps given in -Dapp.steps, then
 * prints the view tree and writes a PNG screenshot (-Dapp.shot). Started by `mvn exec:exec@run-app`
 * (see the README); not named *Test, so the test run leaves it out.
 *
 * Steps, comma-separated, in order: wait=MILLIS, click=VIEW, type=VIEW:TEXT, page=VIEW:N (a pager
 * turned to page N), link=TEXT (the link of that text in the page shown is tapped), back. VIEW is a
 * ViewIds name (login_btn), a number, a view class's simple name (Button: the first one shown) or
 * a text shown (班级圈); it is looked up in the open dialog first, then the pop-up shown, then the
 * screen. A row of a list or grid is clicked as the list's item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppHost.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("app host: " + (r.wasSuccessful() ? "ok" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MessageServer server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        System.setProperty("xxt.message.server", "127.0.0.1:" + server.start(0));
        HttpStandIn http = HttpStandIn.start().pointAppHere();
        try {
            Microschool activity = Robolectric.buildActivity(Microschool.class).setup().get();
            idle(0);
            for (String step : System.getProperty("app.steps", "").split(",")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("step " + step);
                if (step.startsWith("wait=")) {
                    idle(Long.parseLong(step.substring(5)));
                } else if (step.startsWith("click=")) {
                    View v = find(activity, step.substring(6));
                    System.out.println("  -> " + (v == null ? "no such view" : "clicked " + click(v)));
                } else if (step.startsWith("type=")) {
                    String[] parts = step.substring(5).split(":", 2);
                    View v = find(activity, parts[0]);
                    if (v instanceof TextView) {
                        ((TextView) v).setText(parts[1]);
                    } else {
                        System.out.println("  -> no text view " + parts[0]);
                    }
                } else if (step.startsWith("page=")) {
                    String[] parts = step.substring(5).split(":", 2);
                    ((ViewPager) find(activity, parts[0])).setCurrentItem(Integer.parseInt(parts[1]));
                } else if (step.startsWith("link=")) {
                    System.out.println("  -> " + link(activity.getWindow().getDecorView(), step.substring(5)));
                } else if (step.equals("back")) {
                    activity.onBackPressed();
                }
                idle(0);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            dump(root, 0);
            shoot(root, new File(System.getProperty("app.shot", "target/app.png")));
        } finally {
            http.close();
            server.stop();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(millis, 200)));
            Thread.sleep(Math.min(millis, 50));
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    private static View find(Microschool activity, String name) throws Exception {
        if (Character.isUpperCase(name.charAt(0))) {
            return byClass(activity.getWindow().getDecorView(), name);
        }
        if (!name.matches("\\w+")) {
            return byText(activity.getWindow().getDecorView(), name);
        }
        int id = name.matches("\\d+") ? Integer.parseInt(name) : ViewIds.class.getField(name).getInt(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        return activity.findViewById(id);
    }

    private static View byClass(View v, String name) {
        if (v.getClass().getSimpleName().equals(name) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byClass(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** As a tap: the click of the view or of the nearest one around it that takes clicks, or a list's item click. */
    private static boolean click(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners() || row instanceof android.widget.Checkable) {
                return row.performClick();
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return v.performClick();
    }

    /** Taps the link of that text in the page the shown web view loaded last, as its browser would. */
    private static String link(View root, String text) throws Exception {
        WebView web = (WebView) byClass(root, "WebView");
        String url = web == null ? null : Shadows.shadowOf(web).getLastLoadedUrl();
        if (url == null) {
            return "no page shown";
        }
        String html;
        // a browser drops the line breaks of an address, as those of a Base64 parameter
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url.replaceAll("[\\t\\n\\r]", "")).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>").matcher(html);
        if (!a.find()) {
            return "no link " + text + " in " + url;
        }
        if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a.group(1))) {
            web.loadUrl(a.group(1));
        }
        return "followed " + a.group(1);
    }

    private static void shoot(View root, File out) throws Exception {
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        root.draw(c);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            sb.append(" id=").append(v.getId());
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (hidden)");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
