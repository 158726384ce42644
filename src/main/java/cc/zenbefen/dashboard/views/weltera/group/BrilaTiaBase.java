package cc.zenbefen.dashboard.views.weltera.group;

import android.content.Context;
import android.util.AttributeSet;

import bf.i_2;

import df.e_2;

/**
 * Base that lazily creates the view component and injects {@link BrilaTiaLayout} once.
 */
public abstract class BrilaTiaBase extends BaseGroupLayout implements df.c_2 {
    private i_2 component;
    private boolean injected;

    BrilaTiaBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    /**
     * Built on the first call and reused after that, so every caller shares one component.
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
     * Both constructors call this. The flag is set before injecting, so injection happens once,
     * and a failed injection is not retried.
     */
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((BrilaTiaInjector) generatedComponent())
                .injectBrilaTia((BrilaTiaLayout) e_2.a(this));
        }
    }

    BrilaTiaBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}
