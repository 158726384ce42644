/*
 * Holds typed references to the views of an input screen: an app bar, a button, an image
 * illustration, a text input, a caption, a spacer, a content layout and a scroll view under a
 * coordinator root. inflate builds the tree from LayoutResources2.imageInput and hands it to bind,
 * which also accepts a tree inflated elsewhere. bind checks eight children one after another and
 * builds the holder only when every one is present; the first missing view stops the chain and is
 * named in the exception.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

public final class ImageInputBinding{

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final Button button;

    @NonNull
    public final ZenbefenTextInputLayout textInput;

    /**
     * Filled from the view with id imageIllustration.
     */
    @NonNull
    public final ZenbefenImageIllustrationView illustration;
    @NonNull
    public final Space spacer;

    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final TextView caption;
    /**
     * Same object as coordinator.
     */
    @NonNull
    private final CoordinatorLayout root;

    private ImageInputBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull SimpleAppBarLayout appBar,
            @NonNull Button button,
            @NonNull ZenbefenImageIllustrationView illustration,
            @NonNull ZenbefenTextInputLayout textInput,
            @NonNull Space spacer, @NonNull TextView caption,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator) {
        this.root = rootView;
        this.coordinator = coordinator;
        this.button = button;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.textInput = textInput;
        this.spacer = spacer;
        this.caption = caption;
        this.scrollView = scrollView;
        this.illustration = illustration;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageInputBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachToParent true requires a non-null parent,
        // since addView is called on it.
        View inflate = layoutInflater.inflate(LayoutResources2.imageInput, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ImageInputBinding bind(@NonNull View view) {
        // Set before each lookup; if the caption is missing, for instance, id is left at
        // ViewIdResources.caption and that id is reported.
        int id;
        id = ViewIdResources.button;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar != null) {
                id = ViewIdResources.imageIllustration;
                ZenbefenImageIllustrationView imgView = (ZenbefenImageIllustrationView) ViewBindings.findChildViewById(view, id);
                if (imgView != null) {
                    id = ViewIdResources.textInput;
                    ZenbefenTextInputLayout textInput = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(view, id);
                    if (textInput != null) {
                        id = ViewIdResources.contentLayout;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = ViewIdResources.scrollView;
                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                            if (scrollView != null) {
                                // The cast comes after the scroll view lookup, so earlier missing
                                // views are reported before a wrong root type could throw
                                // ClassCastException.
                                CoordinatorLayout coordinator = (CoordinatorLayout) view;
                                id = ViewIdResources.caption;
                                TextView caption = (TextView) ViewBindings.findChildViewById(view, id);
                                if (caption != null) {
                                    id = ViewIdResources.spacer;
                                    Space space = (Space) ViewBindings.findChildViewById(view, id);
                                    if (space != null) {
                                        // Arguments follow the constructor's order, which differs
                                        // from the lookup order; the root goes in both as root and
                                        // as coordinator.
                                        return new ImageInputBinding(coordinator, appBar, button, imgView, textInput, space, caption, contentLayout, scrollView, coordinator);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; getResourceName converts the stored id into the name
        // shown in the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
