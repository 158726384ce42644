/*
 * Gives typed access to a form screen whose root is a CoordinatorLayout: three buttons, an app
 * bar, a title, a text input layout, an icon button, an image illustration, an image, a material
 * text view, a constraint layout, a nested scroll view, a spacer and a footer text. bind looks up
 * fourteen children by ID in a fixed order and keeps each in a final public field next to the
 * root, which also fills coordinatorLayout. inflate creates the tree from the form layout and
 * passes its root to bind. A layout that lacks any of those IDs, or holds a view of another type
 * under one, cannot be bound.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class FormScreenBinding {
    /**
     * Same object as coordinatorLayout. It is reachable only through getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final SimpleAppBarLayout appBarLayout;

    public final TextView titleText;

    public final ZenbefenTextInputLayout inputLayout;

    public final ZenbefenMaterialIconButton iconButton;

    public final ZenbefenImageIllustrationView illustrationView;

    public final ZenbefenImageView imageView;

    public final ZenbefenMaterialTextView materialTextView;

    public final ConstraintLayout constraintLayout;

    public final NestedScrollView nestedScrollView;

    /**
     * Holds the root itself, cast in bind, not a child found by ID.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final Space spaceView;

    public final TextView footerText;

    /**
     * Sixteen parameters, in the order bind passes them. Swapping two of the same type, such as
     * the three buttons, would still compile but would wire fields to the wrong views.
     */
    private FormScreenBinding(CoordinatorLayout rootView, Button firstButton, Button secondButton,
            Button thirdButton, SimpleAppBarLayout appBarLayout, TextView titleText,
            ZenbefenTextInputLayout inputLayout, ZenbefenMaterialIconButton iconButton,
            ZenbefenImageIllustrationView illustrationView, ZenbefenImageView imageView,
            ZenbefenMaterialTextView materialTextView, ConstraintLayout constraintLayout,
            NestedScrollView nestedScrollView, CoordinatorLayout coordinatorLayout,
            Space spaceView, TextView footerText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.appBarLayout = appBarLayout;
        this.titleText = titleText;
        this.inputLayout = inputLayout;
        this.iconButton = iconButton;
        this.illustrationView = illustrationView;
        this.imageView = imageView;
        this.materialTextView = materialTextView;
        this.constraintLayout = constraintLayout;
        this.nestedScrollView = nestedScrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.spaceView = spaceView;
        this.footerText = footerText;
    }

    /**
     * The root must be a CoordinatorLayout. The cast below runs only after the first twelve
     * lookups succeed, so any missing ID among those is reported before a wrong root type.
     */
    public static FormScreenBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The three buttons use form-prefixed IDs, unlike the shared IDs such as appBar and
            // contentLayout that other bindings also read.
            id = ViewIdResources.formFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.formSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.formThirdButton;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = ViewIdResources.formTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIdResources.textInput;
            ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIdResources.iconButton;
            ZenbefenMaterialIconButton iconButton = ViewBindings.findChildViewById(rootView, id);
            if (iconButton == null) {
                break missingId;
            }

            // imageIllustration is a different ID from illustration below. This one must hold a
            // ZenbefenImageIllustrationView, while illustration must hold a Space.
            id = ViewIdResources.imageIllustration;
            ZenbefenImageIllustrationView illustrationView = ViewBindings.findChildViewById(rootView, id);
            if (illustrationView == null) {
                break missingId;
            }

            id = ViewIdResources.image;
            ZenbefenImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The generic result is cast on assignment. A view with this ID but a different type
            // throws ClassCastException instead of the missing-view error.
            id = ViewIdResources.materialText;
            ZenbefenMaterialTextView materialTextView = ViewBindings.findChildViewById(rootView, id);
            if (materialTextView == null) {
                break missingId;
            }

            id = ViewIdResources.contentLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ViewIdResources.scrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // A root of any other type throws ClassCastException here.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            // As in IconIllustrationScreenBinding, the illustration ID names a Space in this
            // layout.
            id = ViewIdResources.illustration;
            Space spaceView = ViewBindings.findChildViewById(rootView, id);
            if (spaceView == null) {
                break missingId;
            }

            // The footer text is read from secondText, the ID that other bindings here use for
            // their second text view.
            id = ViewIdResources.secondText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            return new FormScreenBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                    thirdButton, appBarLayout, titleText, inputLayout, iconButton, illustrationView,
                    imageView, materialTextView, constraintLayout, nestedScrollView,
                    coordinatorLayout, spaceView, footerText);
        }
        // Reached only through a break, so id names the first lookup that failed. For example,
        // with no title view, id is ViewIdResources.formTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FormScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout params only. When attachToParent is true, addView attaches
        // the root, so the parent must then be non-null.
        View root = inflater.inflate(LayoutResources2.formScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root given to bind. After inflate, that root is attached only if attachToParent
     * was true.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
