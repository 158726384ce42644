package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.theme.material.ZenbefenImageView;

import df.c_2;

/**
 * Base that lazily creates the view component and injects {@link CenterEndImageView} once.
 */
public abstract class CenterEndImageBase extends ZenbefenImageView implements c_2 {
    private bf.i_2 component;
    private boolean injected;

    CenterEndImageBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public final bf.i_2 getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    protected bf.i_2 createComponent() {
        return new bf.i_2(this, false);
    }

    protected void injectDependencies() {
        // Runs once per view because the flag is set first. generatedComponent() must implement
        // CenterEndImageInjector, or construction throws ClassCastException.
        if (!injected) {
            injected = true;
            ((CenterEndImageInjector) generatedComponent())
                .injectCenterEndImage((CenterEndImageView) df.e_2.a(this));
        }
    }

    CenterEndImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}
