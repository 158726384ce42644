/*
 * Lets a holder hand an AppCache to components that implement it.
 */
package app.dashboard.adapters;

import com.zenbefen.android.utils.cache.AppCache;

public interface AppCacheAware {

    void setAppCache(AppCache appCache);

}
