/*
 * Inflates or wraps a layout with an animated illustration, rooted at a CoordinatorLayout, and
 * holds its button, animation view, app bar, scrolling content, spacer, title and subtitle as
 * final fields. inflate builds the tree from LayoutResources2.lottieState and hands it to bind.
 * bind checks eight ids in a fixed order and constructs an instance only when all resolve;
 * otherwise it throws naming the first id that was missing.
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
import cc.zenbefen.theme.material.ZenbefenLottieIllustrationView;

import androidx.viewbinding.ViewBindings;
public final class LottieStateBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ZenbefenLottieIllustrationView lottieView;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Taken from the root view itself in bind, so it is the object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private; only bind calls it, after confirming that every view exists.
   */
  private LottieStateBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull ZenbefenLottieIllustrationView lottieView, @NonNull SimpleAppBarLayout appBar,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView,
      @NonNull CoordinatorLayout coordinator, @NonNull Space spacer,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.root = rootView;
    this.button = button;
    this.lottieView = lottieView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinator = coordinator;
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
  public static LottieStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout parameters apply while attaching stays
    // under the flag below.
    View root = inflater.inflate(LayoutResources2.lottieState, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieStateBinding bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // id is written before each search, so a break leaves the failing id. For example, if the
    // button is found but the animation view is not, the message names
    // ViewIdResources.lottieIllustration.
    missingId: {
      id = ViewIdResources.button;
      // findChildViewById returns null when no view below rootView has this id; a view of another
      // type throws ClassCastException at the cast.
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIdResources.lottieIllustration;
      ZenbefenLottieIllustrationView lottieView = (ZenbefenLottieIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = ViewIdResources.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      // Reached only after all eight lookups succeed.
      return new LottieStateBinding((CoordinatorLayout) rootView, button, lottieView, appBar,
          contentLayout, scrollView, coordinator, spacer, titleText, subtitleText);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind pass it on to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
