/*
 * Binds a ConstraintLayout-rooted layout holding two inner constraint layouts, two icon views and
 * two text views. inflate creates the layout and passes its root to bind. bind resolves the six
 * children by id in a fixed order and builds the holder only when all exist; otherwise it throws
 * naming the first missing id. The fields pair up as first and second layout, icon and text.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import androidx.viewbinding.ViewBindings;

public final class ToolbarIconsBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;
    public final ZenbefenMaterialIconView firstIcon;
    public final ZenbefenMaterialIconView secondIcon;
    public final TextView firstText;
    public final TextView secondText;

    private ToolbarIconsBinding(ConstraintLayout rootView, ConstraintLayout firstLayout, ConstraintLayout secondLayout, ZenbefenMaterialIconView firstIcon, ZenbefenMaterialIconView secondIcon, TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run firstLayout, secondLayout, firstIcon, secondIcon, firstText, secondText, with id
     * reassigned before each. So if secondIcon is missing, id equals ViewIds.secondIcon at the
     * throw, and the two text lookups never run.
     */
    public static ToolbarIconsBinding bind(View view) {
        String resourceName;
        int id = ViewIds.firstLayout;
        ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (firstLayout != null) {
            id = ViewIds.secondLayout;
            ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (secondLayout != null) {
                id = ViewIds.firstIcon;
                ZenbefenMaterialIconView firstIcon = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(view, id);
                if (firstIcon != null) {
                    id = ViewIds.secondIcon;
                    ZenbefenMaterialIconView secondIcon = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(view, id);
                    if (secondIcon != null) {
                        id = ViewIds.firstText;
                        TextView firstText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (firstText != null) {
                            id = ViewIds.secondText;
                            TextView secondText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (secondText != null) {
                                // The success case returns from inside the innermost if, not from
                                // an else branch. A null secondText therefore falls through to the
                                // next line with id still equal to ViewIds.secondText. Casting the
                                // root throws ClassCastException unless it is a ConstraintLayout.
                                return new ToolbarIconsBinding((ConstraintLayout) view, firstLayout, secondLayout, firstIcon, secondIcon, firstText, secondText);
                            }
                            resourceName = view.getResources().getResourceName(id);
                        }
                        else {
                            resourceName = view.getResources().getResourceName(id);
                        }
                    }
                    else {
                        resourceName = view.getResources().getResourceName(id);
                    }
                }
                else {
                    resourceName = view.getResources().getResourceName(id);
                }
            }
            else {
                resourceName = view.getResources().getResourceName(id);
            }
        }
        else {
            resourceName = view.getResources().getResourceName(id);
        }
        // A single throw covers all six failure branches, each having stored the name of the id
        // that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ToolbarIconsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root for bind, while parent still shapes
        // its layout params; attachToParent true needs a non-null parent for addView.
        View view = inflater.inflate(ValueIds.toolbarIcons, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return ToolbarIconsBinding.bind(view);
    }
}
