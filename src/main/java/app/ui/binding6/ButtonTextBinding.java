package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.button_text
 */
public final class ButtonTextBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    /**
     * Reference to: @+id/text_button
     */
    @androidx.annotation.NonNull
    public final android.widget.Button button;

    /**
     * Reference to: @+id/text
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView title;

    /**
     * Both children are required. bind throws before this runs if either one is absent.
     */
    private ButtonTextBinding(
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout root,
            @androidx.annotation.NonNull android.widget.Button button,
            @androidx.annotation.NonNull android.widget.TextView title) {
        this.root = root;
        this.button = button;
        this.title = title;
    }

    /**
     * Returns an instance of ButtonTextBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of ButtonTextBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static ButtonTextBinding bind(@androidx.annotation.NonNull View rootView) {
        final android.widget.Button button;
        final android.widget.TextView title;

        // The field button maps to text_button and title maps to text. The field names do not
        // follow the IDs.
        int id = res.IdRes.text_button;
        // Any Button subclass passes this cast.
        button = (android.widget.Button) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.text;
        // Any TextView subclass, including Button, passes this cast, so only a non-TextView under
        // text fails it.
        title = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        return new ButtonTextBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, button, title);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of ButtonTextBinding
     */
    @androidx.annotation.NonNull
    public static ButtonTextBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the ConstraintLayout root is returned and bound.
        View root = inflater.inflate(res.LayoutRes.button_text, parent,false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return root;
    }
}
