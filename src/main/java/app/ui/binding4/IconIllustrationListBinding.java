/*
 * Binds a screen whose root is a CoordinatorLayout containing an app bar, a scroll view with a
 * content layout, an icon illustration, title and subtitle texts, a spacer, a RecyclerView and an
 * action button. inflate builds the tree and passes its root to bind, which resolves the nine
 * children one by one and returns a binding holding typed references to them. Lookup stops at the
 * first missing child and throws an exception naming it. Field declaration order, constructor
 * parameter order and lookup order are not the same, so changes to one must be matched by name,
 * not by position.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import res.LayoutIds;
import res.ViewIds;

/**
 * Holds one final reference per child view; none can be null, because bind throws before
 * construction if any lookup fails.
 */
public final class IconIllustrationListBinding {
  private final CoordinatorLayout rootView;

  public final Button actionButton;

  public final SimpleAppBarLayout appBar;

  public final ConstraintLayout container;

  public final ZenbefenIconIllustrationView illustration;

  /**
   * Filled from the view with id ViewIds.illustrationList.
   */
  public final RecyclerView recyclerView;

  public final NestedScrollView scrollView;

  public final Space spacer;

  public final TextView subtitleText;

  /**
   * Filled from the view with id ViewIds.listTitleText, not the plain title id.
   */
  public final TextView titleText;

  /**
   * Parameters follow the order in which bind finds the views, starting with the action button,
   * app bar, list and title.
   */
  private IconIllustrationListBinding(CoordinatorLayout rootView, Button actionButton,
      SimpleAppBarLayout appBar, RecyclerView recyclerView, TextView titleText,
      ZenbefenIconIllustrationView illustration, ConstraintLayout container,
      NestedScrollView scrollView, Space spacer, TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.illustration = illustration;
    this.container = container;
    this.scrollView = scrollView;
    this.spacer = spacer;
    this.subtitleText = subtitleText;
  }

  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout passed to bind.
    return rootView;
  }

  public static IconIllustrationListBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id on the failing view; for
    // example, if the first eight views exist but the subtitle does not, the exception names
    // ViewIds.subtitleText.
    missingId: {
      id = ViewIds.actionButton;
      // findChildViewById returns null for an absent id, which is handled below; a view that
      // exists but is not a Button instead throws ClassCastException at this cast.
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.illustrationList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.listTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.iconIllustration;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; several share the TextView type,
      // so a swap would compile and bind the wrong view.
      return new IconIllustrationListBinding((CoordinatorLayout) rootView, actionButton, appBar,
          recyclerView, titleText, illustration, container, scrollView, spacer, subtitleText);
    }
    // Converts the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static IconIllustrationListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that bind receives the new root rather than the parent;
    // attachment, if asked for, is done by addView next, which throws NullPointerException for a
    // null parent.
    View root = inflater.inflate(LayoutIds.iconIllustrationList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
