/*
 * Inflates or wraps a list screen rooted at a CoordinatorLayout and exposes a button, app bar,
 * scrolling content, a RecyclerView, a linear progress indicator, an icon illustration, a spacer
 * and one text view as final fields. inflate creates the tree from LayoutResources2.listScreen and
 * hands it to bind. bind resolves nine ids in a fixed order, uses the root itself as the
 * coordinator, and builds an instance only if every lookup succeeds; otherwise it throws naming
 * the first id that was missing.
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
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.viewbinding.ViewBindings;
public final class ListScreenBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Same object as the root; bind casts rootView for it instead of looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Looked up like the other views; bind only requires it to exist and sets no adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final ZenbefenIconIllustrationView illustrationView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance comes from bind with all arguments non-null.
   */
  private ListScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull SimpleAppBarLayout appBar, @NonNull ConstraintLayout contentLayout,
      @NonNull NestedScrollView scrollView, @NonNull CoordinatorLayout coordinator,
      @NonNull RecyclerView recyclerView, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull ZenbefenIconIllustrationView illustrationView, @NonNull Space spacer,
      @NonNull TextView titleText) {
    this.root = rootView;
    this.button = button;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinator = coordinator;
    this.recyclerView = recyclerView;
    this.progressIndicator = progressIndicator;
    this.illustrationView = illustrationView;
    this.spacer = spacer;
    this.titleText = titleText;
  }

  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens once, below, while the parent still supplies
    // the layout parameters.
    View root = inflater.inflate(LayoutResources2.listScreen, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // Every step writes id before searching, so a break leaves id naming the failing view. For
    // example, with the button, app bar, content and scroll view found but no RecyclerView, the
    // message names ViewIdResources.recyclerView.
    missingId: {
      id = ViewIdResources.button;
      // A null result means no view below rootView has this id; a wrongly typed view throws
      // ClassCastException at the cast.
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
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

      id = ViewIdResources.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The progress indicator is required just like the list, so a layout without it fails
      // binding.
      id = ViewIdResources.progressIndicator;
      LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIdResources.illustrationView;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIdResources.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIdResources.subtitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Runs only when all nine lookups have produced non-null views.
      return new ListScreenBinding((CoordinatorLayout) rootView, button, appBar, contentLayout,
          scrollView, coordinator, recyclerView, progressIndicator, illustrationView, spacer,
          titleText);
    }
    // Resolves the failing id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Propagates unchecked through inflate to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
