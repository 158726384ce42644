/*
 * Inflates or binds a layout rooted at a SwipeRefreshLayout, exposing its content layout,
 * illustration view, and title and subtitle texts. inflate builds LayoutIds.layoutTertiary and
 * passes its root to bind. bind looks up the four children in a fixed order and throws on the
 * first one missing. The bind logic matches SwipeRefreshBinding's; only the inflated layout
 * differs.
 */
package app.viewbinding;

import app.dashboard.ui.LayoutIds;
import app.dashboard.ui.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

public final class IllustrationSwipeBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenImageIllustrationView illustration;

  /**
   * The root view itself, cast in bind rather than looked up as a child.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private IllustrationSwipeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull ZenbefenImageIllustrationView illustration,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.illustration = illustration;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IllustrationSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; when attachToParent is true the root is added by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.layoutTertiary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IllustrationSwipeBinding bind(@NonNull View rootView) {
    int id = ViewIds.contentLayout;
    // findChildViewById searches the subtrees of rootView's children, never rootView itself, and
    // returns null when the id is absent.
    ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (contentLayout != null) {
      id = ViewIds.illustration;
      ZenbefenImageIllustrationView illustration =
          (ZenbefenImageIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (illustration != null) {
        // Cast without a lookup, so a root of another type throws ClassCastException here rather
        // than the missing-view exception.
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

        id = ViewIds.titleText;
        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitleText;
          TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            return new IllustrationSwipeBinding((SwipeRefreshLayout) rootView, contentLayout,
                illustration, swipeRefresh, titleText, subtitleText);
          }
        }
      }
    }

    // Turns the last id tried into its resource name. For example, if titleText is missing, id
    // still equals ViewIds.titleText, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
