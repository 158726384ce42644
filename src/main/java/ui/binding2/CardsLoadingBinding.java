/*
 * Inflates or wraps a cards-loading layout whose root is a CoordinatorLayout and keeps final
 * references to its required views: a button, an animated illustration, an app bar, the scrolling
 * content, a spacer and three image, progress and text groups. inflate builds the tree from
 * LayoutResources2.cardsLoading, optionally attaches it, and hands it to bind. bind looks up each
 * required id in a fixed order and builds an instance only once every lookup succeeds; otherwise
 * it throws, naming the first id that was missing. getRoot returns the same object that the
 * coordinator field holds.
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
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenLottieIllustrationView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;
public final class CardsLoadingBinding {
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
   * Not found by id: bind casts the root view itself, so this is the same object that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ZenbefenImageView firstImage;

  @NonNull
  public final CircularProgressIndicator firstProgress;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ZenbefenImageView secondImage;

  @NonNull
  public final CircularProgressIndicator secondProgress;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ZenbefenImageView thirdImage;

  @NonNull
  public final CircularProgressIndicator thirdProgress;

  @NonNull
  public final TextView thirdText;

  /**
   * Private so that instances come only from bind, which passes no null argument.
   */
  private CardsLoadingBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull ZenbefenLottieIllustrationView lottieView, @NonNull SimpleAppBarLayout appBar,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView,
      @NonNull CoordinatorLayout coordinator, @NonNull Space spacer,
      @NonNull ZenbefenImageView firstImage, @NonNull CircularProgressIndicator firstProgress,
      @NonNull TextView firstText, @NonNull ZenbefenImageView secondImage,
      @NonNull CircularProgressIndicator secondProgress, @NonNull TextView secondText,
      @NonNull ZenbefenImageView thirdImage, @NonNull CircularProgressIndicator thirdProgress,
      @NonNull TextView thirdText) {
    this.root = rootView;
    this.button = button;
    this.lottieView = lottieView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinator = coordinator;
    this.spacer = spacer;
    this.firstImage = firstImage;
    this.firstProgress = firstProgress;
    this.firstText = firstText;
    this.secondImage = secondImage;
    this.secondProgress = secondProgress;
    this.secondText = secondText;
    this.thirdImage = thirdImage;
    this.thirdProgress = thirdProgress;
    this.thirdText = thirdText;
  }

  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent's layout parameters
    // without adding the view, so the view is attached once, below.
    View root = inflater.inflate(LayoutResources2.cardsLoading, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardsLoadingBinding bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that was
    // missing. For example, if the button is found but the illustration is not, id equals
    // ViewIdResources.lottieIllustration at the throw.
    missingId: {
      id = ViewIdResources.button;
      // findChildViewById returns null when nothing below rootView has this id. The cast throws
      // ClassCastException instead if the id belongs to a view of another type.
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

      // This cast throws ClassCastException if the layout root is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ViewIdResources.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The three groups are checked first, second, third, each as image, progress, text. Changing
      // this order changes which id is reported when several views are missing.
      id = ViewIdResources.firstImage;
      ZenbefenImageView firstImage = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewIdResources.firstProgress;
      CircularProgressIndicator firstProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (firstProgress == null) {
        break missingId;
      }

      id = ViewIdResources.firstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIdResources.secondImage;
      ZenbefenImageView secondImage = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewIdResources.secondProgress;
      CircularProgressIndicator secondProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (secondProgress == null) {
        break missingId;
      }

      id = ViewIdResources.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIdResources.thirdImage;
      ZenbefenImageView thirdImage = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = ViewIdResources.thirdProgress;
      CircularProgressIndicator thirdProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (thirdProgress == null) {
        break missingId;
      }

      id = ViewIdResources.thirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed.
      return new CardsLoadingBinding((CoordinatorLayout) rootView, button, lottieView, appBar,
          contentLayout, scrollView, coordinator, spacer, firstImage, firstProgress, firstText,
          secondImage, secondProgress, secondText, thirdImage, thirdProgress, thirdText);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate and bind get this unchecked exception rather than a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
