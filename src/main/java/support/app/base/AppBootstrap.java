package support.app.base;

import android.content.Context;

/**
 * Runs from attachBaseContext, before the Application's onCreate. The runtimes the app targets
 * load every dex file of the package themselves, so there is no secondary dex to install; it only
 * makes sure the cache folder used during start-up exists.
 */
public final class AppBootstrap {
    private AppBootstrap() {
    }

    public static void install(Context context) {
        context.getCacheDir().mkdirs();
    }
}
