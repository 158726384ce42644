/*
 * Inflates or wraps a layout with two buttons and two icons, rooted at a CoordinatorLayout, and
 * holds its required views as final fields next to an app bar, scrolling content, illustration,
 * spacer, title and subtitle. inflate creates the tree from LayoutResources2.dualIcon and hands it
 * to bind. bind resolves eleven ids in a fixed order, casts the root as the coordinator, and
 * builds an instance only when every lookup succeeds; otherwise it throws naming the first id that
 * was missing.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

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

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import androidx.viewbinding.ViewBindings;
public final class DualIconBinding {
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final SimpleAppBarLayout appBar;

  /**
   * leftIconView and rightIconView share a type and differ only by the ids leftIcon and rightIcon.
   * Swapping those ids in bind would swap the two views with no error.
   */
  @NonNull
  public final ZenbefenMaterialIconView leftIconView;

  @NonNull
  public final ZenbefenMaterialIconView rightIconView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Same object as the root returned by getRoot; bind takes it from the root view rather than from
   * an id.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Bound from ViewIdResources.illustrationView, unlike the iconIllustration id that other
   * bindings in this package use for this type.
   */
  @NonNull
  public final ZenbefenIconIllustrationView illustrationView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so only bind constructs it, after checking that no argument is null.
   */
  private DualIconBinding(@NonNull CoordinatorLayout rootView, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull SimpleAppBarLayout appBar,
      @NonNull ZenbefenMaterialIconView leftIconView,
      @NonNull ZenbefenMaterialIconView rightIconView, @NonNull ConstraintLayout contentLayout,
      @NonNull NestedScrollView scrollView, @NonNull CoordinatorLayout coordinator,
      @NonNull ZenbefenIconIllustrationView illustrationView, @NonNull Space spacer,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.root = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.appBar = appBar;
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinator = coordinator;
    this.illustrationView = illustrationView;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static DualIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is requested; the view is added by hand
    // afterwards, so it is attached once and still gets the parent's layout parameters.
    View root = inflater.inflate(LayoutResources2.dualIcon, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DualIconBinding bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // Each step records its id before the search, so a break leaves the failing id behind. For
    // example, with both buttons and the app bar found but no left icon, the message names
    // ViewIdResources.leftIcon.
    missingId: {
      id = ViewIdResources.primaryButton;
      // findChildViewById returns null when no view below rootView has the id; a view of another
      // type makes the cast throw ClassCastException.
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIdResources.secondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIdResources.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIdResources.leftIcon;
      ZenbefenMaterialIconView leftIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (leftIconView == null) {
        break missingId;
      }

      id = ViewIdResources.rightIcon;
      ZenbefenMaterialIconView rightIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (rightIconView == null) {
        break missingId;
      }

      id = ViewIdResources.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIdResources.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ViewIdResources.illustrationView;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIdResources.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIdResources.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIdResources.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have returned non-null views.
      return new DualIconBinding((CoordinatorLayout) rootView, primaryButton, secondaryButton,
          appBar, leftIconView, rightIconView, contentLayout, scrollView, coordinator,
          illustrationView, spacer, titleText, subtitleText);
    }
    // Maps the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown unchecked, so inflate passes it on to its caller unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
