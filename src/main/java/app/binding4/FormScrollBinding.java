/*
 * Gives typed access to the six views of the formScroll layout under a CoordinatorLayout root: a
 * collapsing app bar, a RecyclerView, a text input, a title, a content ConstraintLayout and a
 * NestedScrollView. inflate creates the tree and defers to bind. bind resolves every child before
 * the private constructor runs, and it is the only caller of that constructor, so instances are
 * always fully populated.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

import w2.LayoutIds;
import w2.ViewIds;

public final class FormScrollBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZenbefenTextInputLayout inputLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  private FormScrollBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull RecyclerView recyclerView,
      @NonNull ZenbefenTextInputLayout inputLayout, @NonNull TextView titleView,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.inputLayout = inputLayout;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens below, so the inflated
    // root, not the parent, reaches bind.
    View root = inflater.inflate(LayoutIds.formScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FormScrollBinding.bind(root);
  }

  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Lookups run in field order: app bar, list, input layout, title, content, scroll view. The id
    // left in place when a check breaks is the one reported.
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The list is found under ViewIds.formList but stored in the field recyclerView, so a search
      // by field name will not match the ID.
      id = ViewIds.formList;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.inputLayout;
      ZenbefenTextInputLayout inputLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // titleView comes from ViewIds.headerText; any TextView at that ID satisfies the assignment,
      // while another view type throws ClassCastException.
      id = ViewIds.headerText;
      TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.content;
      ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast of the root to CoordinatorLayout is
      // the last check.
      return new FormScrollBinding((CoordinatorLayout) rootView, appBar, recyclerView, inputLayout,
          titleView, contentLayout, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
