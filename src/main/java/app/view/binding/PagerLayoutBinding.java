/*
 * Binds a pager screen whose ConstraintLayout root holds three buttons, an icon, a circle page
 * indicator and a ViewPager2. inflate builds the tree and hands its root to bind. bind resolves
 * all six children by id and stores them in final fields, so callers reach them directly. A single
 * missing child makes bind throw NullPointerException, so a binding never exists with only some
 * views filled in.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import me.relex.circleindicator.CircleIndicator3;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class PagerLayoutBinding {
  private final ConstraintLayout rootView;

  public final ZenbefenMaterialButton firstButton;

  public final ZenbefenMaterialButton secondButton;

  public final ZenbefenMaterialIconView iconView;

  public final ZenbefenMaterialButton thirdButton;

  /**
   * Kept as a field next to viewPager; this binding does not connect the two.
   */
  public final CircleIndicator3 pageIndicator;

  public final ViewPager2 viewPager;

  private PagerLayoutBinding(ConstraintLayout rootView, ZenbefenMaterialButton firstButton,
      ZenbefenMaterialButton secondButton, ZenbefenMaterialIconView iconView,
      ZenbefenMaterialButton thirdButton, CircleIndicator3 pageIndicator, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.iconView = iconView;
    this.thirdButton = thirdButton;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PagerLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root instead of the parent, which is what
    // bind expects. The manual addView then attaches the root, so a null parent with
    // attachToParent set to true fails at that call.
    View root = inflater.inflate(LayoutIds.pagerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PagerLayoutBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = ViewIds.firstButton;
      // Lookups run in the order firstButton, secondButton, iconView, thirdButton, pageIndicator,
      // viewPager. If both secondButton and viewPager are absent, only secondButton is reported,
      // because the block exits at the first miss.
      ZenbefenMaterialButton firstButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      ZenbefenMaterialButton secondButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.iconView;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.thirdButton;
      ZenbefenMaterialButton thirdButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ViewIds.pageIndicator;
      CircleIndicator3 pageIndicator = (CircleIndicator3) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Each child cast and the root cast are unchecked, so a view with the right id but the wrong
      // class throws ClassCastException here instead of the missing-view exception.
      return new PagerLayoutBinding((ConstraintLayout) rootView, firstButton, secondButton, iconView, thirdButton, pageIndicator, viewPager);
    }
    // id keeps the value from the last lookup tried, which is the one that failed; getResourceName
    // turns it into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
