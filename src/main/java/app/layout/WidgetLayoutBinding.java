/*
 * Binds the widget layout's views into typed public fields. inflate builds the tree from
 * DisplayLayouts.widget without attaching it, optionally adds it to the parent, and hands it to
 * bind. bind looks up seven child views by id in a fixed order and throws on the first one
 * missing. The root view itself fills both the private root field and the public contentLayout
 * field.
 */
package app.layout;

import app.inappmessage.display.DisplayIds;
import app.inappmessage.display.DisplayLayouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class WidgetLayoutBinding {

    private final ConstraintLayout rootLayout;

    public final ZenbefenMaterialIconView iconView;

    public final ZenbefenMaterialButton primaryButton;

    public final ZenbefenMaterialButton secondaryButton;

    public final ZenbefenImageView imageView;

    /**
     * Holds the same ConstraintLayout object as rootLayout, because bind passes the root for both
     * constructor arguments.
     */
    public final ConstraintLayout contentLayout;

    public final Space spacerView;

    public final TextView labelView;

    public final ZenbefenMaterialTextView titleView;

    private WidgetLayoutBinding(ConstraintLayout rootLayout, ZenbefenMaterialIconView iconView, ZenbefenMaterialButton primaryButton, ZenbefenMaterialButton secondaryButton, ZenbefenImageView imageView, ConstraintLayout contentLayout, Space spacerView, TextView labelView, ZenbefenMaterialTextView titleView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.spacerView = spacerView;
        this.labelView = labelView;
        this.titleView = titleView;
    }

    @NonNull
    public static WidgetLayoutBinding bind(@NonNull View view) {
        int id;
        // id is reassigned before every lookup, so a break leaves it holding the id of the first
        // absent view. For example, if iconView and primaryButton exist but secondaryButton does
        // not, the message names the secondaryButton resource.
        missingId: {
            id = DisplayIds.iconView;
            final ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (iconView == null) {
                break missingId;
            }
            id = DisplayIds.primaryButton;
            final ZenbefenMaterialButton primaryButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = DisplayIds.secondaryButton;
            final ZenbefenMaterialButton secondaryButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = DisplayIds.imageView;
            final ZenbefenImageView imageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }
            // This cast runs only after the first four lookups succeed, so a root that is not a
            // ConstraintLayout surfaces as a ClassCastException only when those children are
            // present.
            final ConstraintLayout rootLayout = (ConstraintLayout) view;
            id = DisplayIds.spacerView;
            final Space spacerView = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (spacerView == null) {
                break missingId;
            }
            id = DisplayIds.labelView;
            final TextView labelView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (labelView == null) {
                break missingId;
            }
            id = DisplayIds.titleView;
            // titleView is the last lookup; reaching the constructor means all seven children were
            // found.
            final ZenbefenMaterialTextView titleView = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (titleView == null) {
                break missingId;
            }
            return new WidgetLayoutBinding(
                rootLayout,
                iconView,
                primaryButton,
                secondaryButton,
                imageView,
                rootLayout,
                spacerView,
                labelView,
                titleView
            );
        }
        // getResourceName turns the numeric id into its package:type/name string for the message,
        // and throws Resources.NotFoundException if the view's resources do not know the id.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WidgetLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so parent only supplies layout params. The view is
        // added separately, which requires a non-null parent when attachToParent is true.
        final View view = inflater.inflate(DisplayLayouts.widget, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}
