/*
 * Base widget adapter that keeps an injected AppCache in a protected field; its constructors
 * mirror the base ones, showing the label by default.
 */
package app.dashboard.adapters;

import com.zenbefen.android.utils.cache.AppCache;

public abstract class CachedWidgetAdapter extends BaseWidgetAdapter implements AppCacheAware {

    protected AppCache appCache;

    public CachedWidgetAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void setAppCache(AppCache appCache) {
        this.appCache = appCache;
    }

    public CachedWidgetAdapter(int layoutId, boolean showLabel) {
        super(layoutId, showLabel);
    }
}
