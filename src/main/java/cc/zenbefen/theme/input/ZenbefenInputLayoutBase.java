/*
 * Injection base for ZenbefenPhoneNumberInputLayout as a LinearLayout. Each constructor calls
 * inject(), which takes the view component from a lazily created ViewComponentManager and injects
 * the instance into it.
 */
package cc.zenbefen.theme.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import inputinjection.ZenbefenPhoneNumberInputComponent;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects in every constructor. The cast in inject requires this instance to be a
 * ZenbefenPhoneNumberInputLayout.
 */
public abstract class ZenbefenInputLayoutBase extends LinearLayout implements GeneratedComponentManager<Object> {
    /**
     * Created on first use and kept for the life of the view; no lock guards its creation.
     */
    private ViewComponentManager componentManager;
    private boolean injected;

    ZenbefenInputLayoutBase(Context context) {
        super(context);
        // Runs after the LinearLayout constructor but before any subclass field initialisers, so a
        // subclass field that declares an initial value would overwrite what injection set.
        inject();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        // The false flag asks Hilt for a view component without fragment bindings.
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        if (injected) return;
        injected = true;
        ZenbefenPhoneNumberInputComponent component = ((ZenbefenPhoneNumberInputComponent) generatedComponent());
        component.injectZenbefenPhoneNumberInputLayout(((ZenbefenPhoneNumberInputLayout) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    ZenbefenInputLayoutBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inject();
    }
}
