/*
 * Wraps a layout that holds one text view inside a LinearLayout root. inflate builds the tree and
 * always passes it to bind, which finds the text view by id or throws naming that id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import resources.LayoutResources;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binding for a single-label layout.
 */
public final class TextLabelBinding {

    private final LinearLayout rootView;

    public final ZenbefenMaterialTextView textView;

    private TextLabelBinding(LinearLayout rootView,
        ZenbefenMaterialTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    /**
     * Returns the LinearLayout root cast in bind, not the text view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so parent only provides layout params, and attaches
     * manually when asked; a true flag needs a non-null parent.
     */
    public static TextLabelBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.textLabel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a title child of type ZenbefenMaterialTextView under a LinearLayout root, and throws
     * otherwise.
     */
    public static TextLabelBinding bind(View rootView) {
        // Holds the id being searched, so the code after the block can name it when the lookup
        // returns null.
        int id;
        missingId: {
            id = ViewIdResources.title;
            // The result is cast to ZenbefenMaterialTextView at this assignment, so a view with
            // this id of another class throws ClassCastException instead of taking the missing
            // path.
            ZenbefenMaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root is cast only after the text view is found, so a non-LinearLayout root is
            // detected only when the title child exists.
            return new TextLabelBinding((LinearLayout) rootView, textView);
        }
        // Only reached via the break; getResourceName converts the int id into a readable name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
