package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewBinding for R.layout.fragment_host
 */
public final class FragmentHostBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.fragment.app.FragmentContainerView root;

    /**
     * Same view as the root.
     */
    @androidx.annotation.NonNull
    public final androidx.fragment.app.FragmentContainerView container;

    /**
     * Both arguments are the same FragmentContainerView. root backs getRoot() and container
     * exposes it as a public field.
     */
    private FragmentHostBinding(
            @androidx.annotation.NonNull androidx.fragment.app.FragmentContainerView root,
            @androidx.annotation.NonNull androidx.fragment.app.FragmentContainerView container) {
        this.root = root;
        this.container = container;
    }

    /**
     * Returns an instance of FragmentHostBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of FragmentHostBinding
     * @throws NullPointerException if the view is null
     */
    @androidx.annotation.NonNull
    public static FragmentHostBinding bind(@androidx.annotation.NonNull View rootView) {
        // This layout has no child lookups, so bind only checks for null and casts the root.
        final androidx.fragment.app.FragmentContainerView container;
        //noinspection ConstantConditions
        if (rootView == null) {
            // The parameter is marked non-null, but a Java caller can still pass null. This throws
            // with the parameter name before the cast is reached.
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is not a FragmentContainerView.
        androidx.fragment.app.FragmentContainerView view = (androidx.fragment.app.FragmentContainerView) rootView;
        container = view;
        return new FragmentHostBinding((androidx.fragment.app.FragmentContainerView) rootView, container);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @return new instance of FragmentHostBinding
     */
    @androidx.annotation.NonNull
    public static FragmentHostBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With no parent, the root gets no LayoutParams from a parent and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of FragmentHostBinding
     */
    @androidx.annotation.NonNull
    public static FragmentHostBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the inflated root rather than parent. parent
        // still picks the LayoutParams type.
        View root = inflater.inflate(res.LayoutRes.fragment_host, parent,false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.fragment.app.FragmentContainerView getRoot() {
        return root;
    }
}
