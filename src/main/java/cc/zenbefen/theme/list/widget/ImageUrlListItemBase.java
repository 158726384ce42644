/*
 * Injection base for ZenbefenListItemImageUrlLayout on top of ZenbefenListItemLayout. After the
 * parent constructor finishes, inject() obtains the component from a lazily created
 * ViewComponentManager and injects this instance into it.
 */
package cc.zenbefen.theme.list.widget;

import listinjection.ImageUrlListItemComponent;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects from the constructor once super() has run. The cast requires this instance to be a
 * ZenbefenListItemImageUrlLayout.
 */
public abstract class ImageUrlListItemBase extends ZenbefenListItemLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager componentManager;
    /**
     * Guards inject(), so members are injected at most once per view.
     */
    private boolean injected;

    ImageUrlListItemBase(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        // Subclass field initialisers run only after this constructor returns, so an injected
        // subclass field given an initial value would lose the injected value.
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        // With false, Hilt builds the view component without fragment bindings.
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        if (injected) return;
        injected = true;
        ImageUrlListItemComponent component = ((ImageUrlListItemComponent) generatedComponent());
        component.injectImageUrlListItem(((ZenbefenListItemImageUrlLayout) UnsafeCasts.unsafeCast(this)));
    }
}
