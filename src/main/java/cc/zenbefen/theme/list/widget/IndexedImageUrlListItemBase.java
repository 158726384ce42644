package cc.zenbefen.theme.list.widget;

import listinjection.IndexedImageUrlListItemComponent;

import android.content.Context;
import android.util.AttributeSet;

import managers.ComponentManager2;

import components.GeneratedComponentOwner;
import components.UnsafeCasts;

/**
 * Injects from the constructor after super() has run. The cast in inject requires this instance to
 * be a ZenbefenListItemIndexedImageUrlLayout.
 */
public abstract class IndexedImageUrlListItemBase extends ZenbefenListItemLayout implements GeneratedComponentOwner {
    private ComponentManager2 componentManager;
    private boolean injected;

    IndexedImageUrlListItemBase(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ComponentManager2 getComponentManager() {
        // Created on first use, with no locking.
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ComponentManager2 createComponentManager() {
        return new ComponentManager2(this, false);
    }

    protected void inject() {
        // Runs at most once. The flag is set before the component is fetched, so reentrant calls
        // return early.
        if (injected) return;
        injected = true;
        IndexedImageUrlListItemComponent component = ((IndexedImageUrlListItemComponent) generatedComponent());
        component.injectIndexedImageUrlListItem(((ZenbefenListItemIndexedImageUrlLayout) UnsafeCasts.cast(this)));
    }
}
