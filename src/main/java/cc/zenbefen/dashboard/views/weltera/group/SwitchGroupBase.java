package cc.zenbefen.dashboard.views.weltera.group;

import android.content.Context;
import android.util.AttributeSet;

import bf.i_2;

import df.e_2;

/**
 * Base that lazily creates the view component and injects {@link SwitchGroupLayout} once.
 */
public abstract class SwitchGroupBase extends BaseGroupLayout implements df.c_2 {
    private i_2 component;
    private boolean injected;

    SwitchGroupBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    /**
     * Created lazily and then reused, so generatedComponent() always reaches the same component.
     */
    public final i_2 getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    protected i_2 createComponent() {
        return new i_2(this, false);
    }

    /**
     * The flag makes repeat calls no-ops. generatedComponent() must implement SwitchGroupInjector,
     * or construction throws ClassCastException.
     */
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((SwitchGroupInjector) generatedComponent())
                .injectSwitchGroup((SwitchGroupLayout) e_2.a(this));
        }
    }

    SwitchGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}
