/*
 * Typed holder for the views of one inflated layout whose root is a CoordinatorLayout. inflate
 * builds the tree from LayoutIds.layoutId3 and hands it to bind. bind looks up nine child views by
 * their ViewIds in a fixed order and builds the binding only when each one is found. Callers then
 * reach the views through the public final fields and the root through getRoot.
 */
package app.ui.binding10;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import app.resources4.LayoutIds;
import app.resources4.ViewIds;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class DetailLayoutBinding {
  /**
   * Private root returned by getRoot; it is the same view passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBarLayout;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView imageView;

  /**
   * Private, so bind is the only way to build a binding and a binding never holds a view bind did
   * not find.
   */
  private DetailLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Button closeButton,
      @NonNull CollapsingSimpleAppBarLayout appBarLayout,
      @NonNull Group contentGroup, @NonNull ConstraintLayout containerLayout,
      @NonNull ZenbefenMaterialIconView iconView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.appBarLayout = appBarLayout;
    this.contentGroup = contentGroup;
    this.containerLayout = containerLayout;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.fragmentContainer = fragmentContainer;
    this.imageView = imageView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root to parent by hand when attachToParent is true,
   * so parent must be non-null in that case. Passing parent to the inflater still gives the root
   * the parent's layout parameters, and every path ends in bind, so a layout missing a view fails
   * here.
   */
  @NonNull
  public static DetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutId3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailLayoutBinding bind(@NonNull View rootView) {
    // Every lookup breaks out to the shared error path with the id that was missing.
    int id;
    // Example: if the close button is found but the app bar view is not, id holds ViewIds.viewId4
    // at the break and the exception names that resource; a view found with the wrong class throws
    // ClassCastException instead.
    missingId: {
      id = ViewIds.viewId3;
      Button closeButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.viewId4;
      CollapsingSimpleAppBarLayout appBarLayout =
          (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId11;
      Group contentGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = ViewIds.viewId14;
      ConstraintLayout containerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId18;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.viewId19;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.viewId20;
      TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.viewId21;
      FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.viewId22;
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed; a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      return new DetailLayoutBinding((CoordinatorLayout) rootView, closeButton,
          appBarLayout, contentGroup, containerLayout, iconView, titleView, subtitleView,
          fragmentContainer, imageView);
    }
    // Turns the numeric id into its resource name so the message tells which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
