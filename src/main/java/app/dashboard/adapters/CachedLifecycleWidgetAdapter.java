/*
 * Lifecycle-tracking widget adapter that also accepts an AppCache and keeps it in a protected
 * field for subclasses.
 */
package app.dashboard.adapters;

import com.zenbefen.android.utils.cache.AppCache;

public abstract class CachedLifecycleWidgetAdapter extends LifecycleWidgetAdapter implements AppCacheAware {

    protected AppCache appCache;

    public CachedLifecycleWidgetAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void setAppCache(AppCache appCache) {
        this.appCache = appCache;
    }
}
