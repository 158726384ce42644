/*
 * Gives typed access to a swipe-to-refresh screen. inflate builds LayoutIds.layoutSecondary,
 * optionally adds it to the parent and passes the root to bind. bind requires a SwipeRefreshLayout
 * root with four children: content layout, illustration, title text and subtitle text. It returns
 * a binding when all four are found and otherwise throws with the first missing id. The shape
 * matches IllustrationSwipeBinding; only the layout differs.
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

public final class SwipeRefreshBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenImageIllustrationView illustration;

  /**
   * Refers to the root, so swipeRefresh and getRoot return the same view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private SwipeRefreshBinding(@NonNull SwipeRefreshLayout rootView,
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
  public static SwipeRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.layoutSecondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeRefreshBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and each success overwrites id, so a failure reports the first
    // absent child. The root cast comes only after two successful lookups.
    int id = ViewIds.contentLayout;
    ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (contentLayout != null) {
      id = ViewIds.illustration;
      ZenbefenImageIllustrationView illustration =
          (ZenbefenImageIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (illustration != null) {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

        id = ViewIds.titleText;
        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitleText;
          TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            return new SwipeRefreshBinding((SwipeRefreshLayout) rootView, contentLayout,
                illustration, swipeRefresh, titleText, subtitleText);
          }
        }
      }
    }

    // getResourceName gives the package-qualified name, in the form package:type/entry, so the
    // message identifies the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
