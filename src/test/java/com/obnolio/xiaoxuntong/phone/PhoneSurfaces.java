package com.obnolio.xiaoxuntong.phone;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The phone's display, which Robolectric's surface views lack: a surface view shown gets its
 * surface, so its holder's callbacks hear surfaceCreated and surfaceChanged, and surfaceDestroyed
 * once it is no longer shown. The start (AppHost) shows the views of its screen each time it runs.
 */
public final class PhoneSurfaces {
    /** The callbacks told of each surface view's surface. */
    private static final Map<SurfaceView, Set<SurfaceHolder.Callback>> created = new WeakHashMap<>();

    private PhoneSurfaces() {
    }

    public static void show(View root) {
        Set<SurfaceView> shown = new HashSet<>();
        find(root, shown);
        for (SurfaceView gone : new ArrayList<>(created.keySet())) {
            if (!shown.contains(gone)) {
                for (SurfaceHolder.Callback callback : created.remove(gone)) {
                    callback.surfaceDestroyed(gone.getHolder());
                }
            }
        }
        for (SurfaceView view : shown) {
            SurfaceHolder holder = view.getHolder();
            Set<SurfaceHolder.Callback> told = created.computeIfAbsent(view, v -> new HashSet<>());
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                if (told.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
    }

    private static void find(View v, Set<SurfaceView> shown) {
        if (v instanceof SurfaceView && v.isShown()) {
            shown.add((SurfaceView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), shown);
            }
        }
    }
}
