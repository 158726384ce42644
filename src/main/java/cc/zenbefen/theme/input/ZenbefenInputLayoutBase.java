package cc.zenbefen.theme.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import managers.ComponentManager2;

import components.GeneratedComponentOwner;
import components.UnsafeCasts;
import inputinjection.ZenbefenPhoneNumberInputComponent;

/**
 * Injects in every constructor. The cast in inject requires this instance to be a
 * ZenbefenPhoneNumberInputLayout.
 */
public abstract class ZenbefenInputLayoutBase extends LinearLayout implements GeneratedComponentOwner {
    private ComponentManager2 componentManager;
    private boolean injected;

    ZenbefenInputLayoutBase(Context context) {
        super(context);
        inject();
    }

    public final ComponentManager2 getComponentManager() {
        // Lazy creation with no locking or volatile field.
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ComponentManager2 createComponentManager() {
        return new ComponentManager2(this, false);
    }

    protected void inject() {
        // Guard makes repeat calls no-ops. The flag is set first, so a reentrant call during
        // injection also returns early.
        if (injected) return;
        injected = true;
        ZenbefenPhoneNumberInputComponent component = ((ZenbefenPhoneNumberInputComponent) generatedComponent());
        component.injectZenbefenPhoneNumberInputLayout(((ZenbefenPhoneNumberInputLayout) UnsafeCasts.cast(this)));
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
