/*
 * Glide configuration module: applyOptions sets a 30 MiB disk cache plus a memory cache and bitmap
 * pool sized from the device's memory class, and registerComponents adds no components.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * 加入对glide配置的修改
 */
public class MSGlideModule implements GlideModule {
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private final int    diskCacheSize = 30 * 1024 * 1024;
    private final String diskCacheName = "glide";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtils2.logWarning("BJ", "applyOptions");
        // With a null builder or context no options are applied and Glide keeps its defaults.
        if (builder != null && context != null) {
            // 设置磁盘缓存
            DiskCache.Factory diskCache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new ExternalCacheDiskCacheFactory(context, diskCacheName, diskCacheSize) : new InternalCacheDiskCacheFactory(context, diskCacheName, diskCacheSize);
            builder.setDiskCache(diskCache);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // One sixth of the per-app memory class in bytes: 192 MB gives 192 * 1048576 / 6 =
            // 33,554,432. The int product overflows for a class of 2048 MB or more.
            int            memoryCacheSize  = activityManager.getMemoryClass() * 1024 * 1024 / 6;
            LogUtils2.logWarning("BJ", "memoryCacheSize=" + memoryCacheSize);
            builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
            // The bitmap pool gets the same size, so together with the memory cache it takes about
            // a third of the memory class.
            builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        }
    }

}
