/*
 * Gives typed access to the views of the appBarButton layout. inflate builds the layout and passes
 * its root to bind. bind finds each required child, checks it and hands the results to the private
 * constructor, so a binding exists only when every view was found. The fields are final and set
 * once, so they keep the views that were present at bind time.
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

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AppBarButtonBinding {
  /**
   * Root of the bound tree. bind casts the given root to CoordinatorLayout, so the layout's top
   * view must be one, or ClassCastException is thrown.
   */
  private final CoordinatorLayout rootView;

  public final Button button;

  public final SimpleAppBarLayout appBar;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ZenbefenIconIllustrationView iconIllustration;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final Space spacer;

  public final TextView footerText;

  /**
   * Only bind calls this, and only after it has checked every argument for null.
   */
  private AppBarButtonBinding(CoordinatorLayout rootView, Button button, SimpleAppBarLayout appBar,
      TextView titleText, TextView subtitleText, ZenbefenIconIllustrationView iconIllustration,
      ConstraintLayout contentLayout, NestedScrollView scrollView, Space spacer,
      TextView footerText) {
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconIllustration = iconIllustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.spacer = spacer;
    this.footerText = footerText;
  }

  /**
   * Looks up nine views in a fixed order and stops at the first one that is missing. id always
   * holds the id of the most recent lookup, which is how the thrown message names that view.
   * titleText comes from header, subtitleText from description and footerText from subtitle. A
   * child of the wrong type fails its cast with ClassCastException.
   */
  public static AppBarButtonBinding bind(View rootView) {
    int id;
    id = ViewIds.actionButton;
    Button button = (Button) ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {
        id = ViewIds.header;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.description;
          TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            id = ViewIds.icon;
            ZenbefenIconIllustrationView iconIllustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (iconIllustration != null) {
              id = ViewIds.contentLayout;
              ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
              if (contentLayout != null) {
                id = ViewIds.scrollView;
                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                if (scrollView != null) {
                  id = ViewIds.spacer;
                  Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                  if (spacer != null) {
                    id = ViewIds.subtitle;
                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (footerText != null) {
                      return new AppBarButtonBinding((CoordinatorLayout) rootView, button, appBar, titleText, subtitleText, iconIllustration, contentLayout, scrollView, spacer, footerText);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a null lookup. For example, if the first six views are found but
    // scrollView is not, id is ViewIds.scrollView and its resource name goes into the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static AppBarButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params. The root is
    // added below only on request, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.appBarButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }
}
