/*
 * Binds the six required views of the appBarScrollAlt layout to final public fields. inflate
 * creates the layout and passes its root to bind. bind looks up each child in turn and builds the
 * binding only when all of them exist; otherwise it throws and no partial binding escapes.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AppBarScrollAltBinding {
  /**
   * The layout's top view, cast in bind, so it must be a CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout appBar;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView iconIllustration;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final TextView footerText;

  /**
   * Private, so the only way to get an instance is bind, whose null checks guarantee that every
   * field is set.
   */
  private AppBarScrollAltBinding(CoordinatorLayout rootView, SimpleAppBarLayout appBar,
      TextView titleText, ZenbefenIconIllustrationView iconIllustration,
      ConstraintLayout contentLayout, NestedScrollView scrollView, TextView footerText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.titleText = titleText;
    this.iconIllustration = iconIllustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  /**
   * Checks appBar, header, icon, contentLayout, scrollView and subtitle in that order and returns
   * as soon as the last one is found. footerText is filled from the subtitle id. Because id is
   * overwritten before each lookup, the exception below reports the first missing view, not the
   * last in the list.
   */
  public static AppBarScrollAltBinding bind(View rootView) {
    int id;
    id = ViewIds.appBar;
    SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
    if (appBar != null) {
      id = ViewIds.header;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.icon;
        ZenbefenIconIllustrationView iconIllustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
        if (iconIllustration != null) {
          id = ViewIds.contentLayout;
          ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (contentLayout != null) {
            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
              id = ViewIds.subtitle;
              TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (footerText != null) {
                return new AppBarScrollAltBinding((CoordinatorLayout) rootView, appBar, titleText, iconIllustration, contentLayout, scrollView, footerText);
              }
            }
          }
        }
      }
    }
    // For example, if icon is missing, id still equals ViewIds.icon here, and its resource name
    // ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static AppBarScrollAltBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added to the parent afterwards only when attachToParent is
    // true. In that case a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.appBarScrollAlt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }
}
