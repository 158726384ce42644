/*
 * Binds the formScreenVariantTwo layout. Its CoordinatorLayout root holds an action button, an app
 * bar, title and subtitle text, a Flow helper, two text input layouts, a content ConstraintLayout,
 * a chip group, a scroll view, a bottom bar and a progress indicator. inflate creates the layout
 * and delegates to bind. bind resolves the twelve children by ID one after another and returns a
 * holder whose public final fields point at them. The first ID with no matching view ends binding
 * with a NullPointerException that carries that ID's resource name.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * The constructor is private, so bind is the only way to get an instance, and each field refers to
 * a view found in the bound layout.
 */
public final class FormScreenVariantTwoBinding {
    private final CoordinatorLayout rootView;

    public final ZenbefenMaterialIconButton actionButton;

    public final CollapsingSimpleAppBarLayout appBar;

    public final TextView titleText;

    /**
     * This Flow is a ConstraintLayout helper, not a visible widget, yet bind fails without it just
     * as it does for any other view.
     */
    public final Flow flow;

    public final ZenbefenTextInputLayout firstInput;

    public final ZenbefenTextInputLayout secondInput;

    public final TextView subtitleText;

    public final ConstraintLayout contentLayout;

    public final ChipGroup chipGroup;

    public final NestedScrollView scrollView;

    public final LinearLayout bottomBar;

    public final CircularProgressIndicator progressIndicator;

    private FormScreenVariantTwoBinding(CoordinatorLayout rootView, ZenbefenMaterialIconButton actionButton,
                                        CollapsingSimpleAppBarLayout appBar, TextView titleText, Flow flow,
                                        ZenbefenTextInputLayout firstInput, ZenbefenTextInputLayout secondInput,
                                        TextView subtitleText, ConstraintLayout contentLayout,
                                        ChipGroup chipGroup, NestedScrollView scrollView, LinearLayout bottomBar,
                                        CircularProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.titleText = titleText;
        this.flow = flow;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.chipGroup = chipGroup;
        this.scrollView = scrollView;
        this.bottomBar = bottomBar;
        this.progressIndicator = progressIndicator;
    }

    /**
     * Lookups follow the field order and stop at the first view that cannot be found, so later IDs
     * are not searched once one is missing.
     */
    public static FormScreenVariantTwoBinding bind(View view) {
        int id;
        // id is reassigned before every lookup, so it names the failing view when the block is
        // left. For example, if the first six views are found but the subtitle is not, id is
        // ViewIds.subtitleText.
        missingId:
        {
            id = ViewIds.actionButton;
            // The cast throws ClassCastException when a view with this ID exists but has a
            // different type. The null check only covers a view that is absent.
            ZenbefenMaterialIconButton actionButton = (ZenbefenMaterialIconButton) ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.flow;
            Flow flow = (Flow) ViewBindings.findChildViewById(view, id);
            if (flow == null) {
                break missingId;
            }

            id = ViewIds.firstInput;
            ZenbefenTextInputLayout firstInput = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(view, id);
            if (firstInput == null) {
                break missingId;
            }

            // The secondInput field is filled from ViewIds.alternateInput, so this layout needs a
            // view with that ID. If it is absent, the error names alternateInput rather than
            // secondInput.
            id = ViewIds.alternateInput;
            ZenbefenTextInputLayout secondInput = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(view, id);
            if (secondInput == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.chipGroup;
            ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(view, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.bottomBar;
            LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = ViewIds.progressIndicator;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
            if (progressIndicator == null) {
                break missingId;
            }

            // view must itself be a CoordinatorLayout. That cast runs only after all twelve
            // lookups succeed, and otherwise throws ClassCastException.
            return new FormScreenVariantTwoBinding((CoordinatorLayout) view, actionButton, appBar, titleText,
                    flow, firstInput, secondInput, subtitleText, contentLayout, chipGroup, scrollView, bottomBar,
                    progressIndicator);
        }
        // getResourceName maps the numeric ID to its package:type/entry name so that the message
        // is readable.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FormScreenVariantTwoBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToParent) {
        // The layout is inflated against parent for its layout params but left unattached. It is
        // added afterwards only when attachToParent is true, which requires a non-null parent.
        View view = inflater.inflate(LayoutIds.formScreenVariantTwo, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root is the same view that was passed to bind, kept as its CoordinatorLayout type.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
