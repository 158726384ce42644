/*
 * Binds a screen under a CoordinatorLayout root that has primary and secondary buttons, an app
 * bar, an illustration, a content layout, a scroll view, and title and subtitle texts. inflate
 * creates the view tree and passes its root to bind. bind looks up each child by id, returning a
 * binding when all exist and otherwise throwing with the resource name of the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TwoButtonScreenBinding {
  /**
   * Same object as coordinatorLayout, available through getRoot.
   */
  private final CoordinatorLayout rootView;
  public final Button primaryButton;
  public final Button secondaryButton;
  public final SimpleAppBarLayout appBar;
  public final ZenbefenIconIllustrationView illustration;
  public final ConstraintLayout contentLayout;
  public final NestedScrollView scrollView;
  public final CoordinatorLayout coordinatorLayout;
  public final TextView titleText;
  public final TextView subtitleText;

  /**
   * Private; bind is the only caller, and it passes views it has already null-checked.
   */
  private TwoButtonScreenBinding(CoordinatorLayout rootView, Button primaryButton,
      Button secondaryButton, SimpleAppBarLayout appBar, ZenbefenIconIllustrationView illustration,
      ConstraintLayout contentLayout, NestedScrollView scrollView,
      CoordinatorLayout coordinatorLayout, TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.appBar = appBar;
    this.illustration = illustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static TwoButtonScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. parent, when given, only
    // supplies layout parameters until addView attaches the view.
    View root = inflater.inflate(LayoutIds.layoutIdLowerE, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoButtonScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run from the primary button to the subtitle text, so the error names the earliest
    // missing view in this order.
    missingId: {
      id = ViewIds.viewIdLowerI;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerN;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerQ;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = ViewIds.viewIdC;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.viewIdF;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast sits between the lookups, so a root of the wrong type throws
      // ClassCastException here even if the title or subtitle text is also missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.viewIdN;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Last check before construction; its id is the one reported when only the subtitle is
      // absent.
      id = ViewIds.viewIdX;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new TwoButtonScreenBinding((CoordinatorLayout) rootView, primaryButton,
          secondaryButton, appBar, illustration, contentLayout, scrollView, coordinatorLayout,
          titleText, subtitleText);
    }
    // The break leaves id at the failed lookup's value, which getResourceName turns into the name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
