/*
 * Process-wide holder that builds the image CacheStore on first request and returns that same
 * store on every later call.
 */
package app.images;

import android.content.Context;

import caching.CacheStore;

import io.Directories;

public final class ImageCacheHolder
{
    public static final ImageCacheHolder INSTANCE;
    private static CacheStore cache;

    static {
        INSTANCE = new ImageCacheHolder();
    }

    /**
     * Synchronized so concurrent first calls build only one store. The store lives in an
     * image_cache directory under the context's cache directory. The context is used only on that
     * first call.
     */
    public final synchronized CacheStore getCache(final Context context) {
        CacheStore cacheStore = cache;
        if (cacheStore == null) {
            cacheStore = new CacheStore.Builder().directory(Directories.resolve(BitmapCacheUtils.safeCacheDir(context), "image_cache")).build();
            cache = cacheStore;
        }
        return cacheStore;
    }

    private ImageCacheHolder() {}
}
