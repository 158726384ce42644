package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewBinding for R.layout.fragment_container
 */
public final class FragmentContainerBinding {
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
     * root and container are always the same FragmentContainerView, because bind passes rootView
     * for both.
     */
    private FragmentContainerBinding(
            @androidx.annotation.NonNull androidx.fragment.app.FragmentContainerView root,
            @androidx.annotation.NonNull androidx.fragment.app.FragmentContainerView container) {
        this.root = root;
        this.container = container;
    }

    /**
     * Returns an instance of FragmentContainerBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of FragmentContainerBinding
     * @throws NullPointerException if the view is null
     */
    @androidx.annotation.NonNull
    public static FragmentContainerBinding bind(@androidx.annotation.NonNull View rootView) {
        // There are no child views to find, so the only failures are a null view or a root of the
        // wrong type.
        final androidx.fragment.app.FragmentContainerView container;
        //noinspection ConstantConditions
        if (rootView == null) {
            // This guards against a null from a Java caller despite the non-null marking, and
            // fails before the cast.
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root of fragment_container is not a
        // FragmentContainerView.
        androidx.fragment.app.FragmentContainerView view = (androidx.fragment.app.FragmentContainerView) rootView;
        container = view;
        return new FragmentContainerBinding((androidx.fragment.app.FragmentContainerView) rootView, container);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of FragmentContainerBinding
     */
    @androidx.annotation.NonNull
    public static FragmentContainerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                   @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the container itself.
        View root = inflater.inflate(res.LayoutRes.fragment_container, parent,false);
        if (attachToParent) {
            // A null parent with attachToParent set to true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.fragment.app.FragmentContainerView getRoot() {
        return root;
    }
}
