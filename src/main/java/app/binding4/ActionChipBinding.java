/*
 * Gives typed access to the views of the actionChip layout. inflate builds the view tree and
 * passes its root to bind, and bind can also be called alone on a tree inflated elsewhere. bind
 * looks up six children by ID in a fixed order and calls the private constructor only when all are
 * found, so no instance has an unset field.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

import w2.LayoutIds;
import w2.ViewIds;

/**
 * Binds actionChip: six required views under a CoordinatorLayout root. The app bar here is a
 * SimpleAppBarLayout, not the collapsing one used by the list bindings.
 */
public final class ActionChipBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ZenbefenMaterialButton actionButton;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ZenbefenMaterialChip chip;

  private ActionChipBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ZenbefenMaterialButton actionButton, @NonNull SimpleAppBarLayout appBar,
      @NonNull ZenbefenImageView imageView, @NonNull FrameLayout contentFrame,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ZenbefenMaterialChip chip) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.imageView = imageView;
    this.contentFrame = contentFrame;
    this.fragmentContainer = fragmentContainer;
    this.chip = chip;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters while the call
    // returns the inflated root itself, which bind needs; attaching is then done by hand.
    View root = inflater.inflate(LayoutIds.actionChip, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return ActionChipBinding.bind(root);
  }

  @NonNull
  public static ActionChipBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // id is set before each lookup, so after a break it still holds the view that was absent; if
    // the button and app bar exist but the image view does not, the third check breaks and the
    // message names ViewIds.imageView.
    missingId: {
      id = ViewIds.actionButton;
      // The lookup is generic, so a view found under this ID but of another class fails with
      // ClassCastException at this assignment, not with the missing-view message.
      ZenbefenMaterialButton actionButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ZenbefenImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.content;
      FrameLayout contentFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.fragmentContainer;
      FragmentContainerView fragmentContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.chip;
      ZenbefenMaterialChip chip = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      // The root is cast only after all six children were found, so a root that is not a
      // CoordinatorLayout throws ClassCastException only when nothing is missing.
      return new ActionChipBinding((CoordinatorLayout) rootView, actionButton, appBar, imageView,
          contentFrame, fragmentContainer, chip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
