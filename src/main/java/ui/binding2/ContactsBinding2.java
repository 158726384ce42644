/*
 * Inflates or wraps a contacts layout rooted at a CoordinatorLayout and exposes its button, app
 * bar, contacts layout, icon illustration, scrolling content, spacer, title and subtitle as final
 * fields. inflate creates the tree from LayoutResources2.contacts2 and passes it to bind. bind
 * checks nine ids in a fixed order and constructs an instance only when every one resolves;
 * otherwise it throws with the name of the first id that was missing.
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
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import androidx.viewbinding.ViewBindings;
public final class ContactsBinding2 {
  @NonNull
  public final Button button;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ZenbefenContactsLayout contactsLayout;

  @NonNull
  public final ZenbefenIconIllustrationView illustrationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The root view itself, cast in bind, so it is the same object that getRoot returns.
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
   * Private; bind is the only caller and passes no null argument.
   */
  private ContactsBinding2(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull SimpleAppBarLayout appBar, @NonNull ZenbefenContactsLayout contactsLayout,
      @NonNull ZenbefenIconIllustrationView illustrationView,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView,
      @NonNull CoordinatorLayout coordinator, @NonNull Space spacer,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.root = rootView;
    this.button = button;
    this.appBar = appBar;
    this.contactsLayout = contactsLayout;
    this.illustrationView = illustrationView;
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
  public static ContactsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent gives the view the parent's
    // layout parameters; the view is attached by hand below, so it is added once.
    View root = inflater.inflate(LayoutResources2.contacts2, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsBinding2 bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so breaking out leaves id naming the view that failed. For
    // example, if the button and app bar resolve but the contacts layout does not, the message
    // names ViewIdResources.contactsLayout.
    missingId: {
      // This layout's button is looked up by contactsButton, not by the button id used by some
      // other bindings in this package.
      id = ViewIdResources.contactsButton;
      // A null result means no view below rootView has this id; a view of the wrong type throws
      // ClassCastException at the cast instead.
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIdResources.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIdResources.contactsLayout;
      ZenbefenContactsLayout contactsLayout = (ZenbefenContactsLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactsLayout == null) {
        break missingId;
      }

      id = ViewIdResources.iconIllustration;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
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

      // Fails with ClassCastException if the layout root is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ViewIdResources.illustrationView;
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

      // Runs only after all nine lookups have returned non-null views.
      return new ContactsBinding2((CoordinatorLayout) rootView, button, appBar, contactsLayout,
          illustrationView, contentLayout, scrollView, coordinator, spacer, titleText,
          subtitleText);
    }
    // Turns the numeric id into its resource name, so the message shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind propagate it without declaring it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
