/*
 * Binds a contacts screen layout whose root is a CoordinatorLayout, exposing its collapsing app
 * bar, contacts list, illustration, container, scroll view and title as fields. inflate builds the
 * tree from LayoutIds.layoutIdLowerS and delegates to bind, which resolves each child in order and
 * throws a NullPointerException naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import java.util.Objects;

public final class ContactsScreenBinding {
  /**
   * This holds the same view as coordinatorRoot; getRoot() returns it.
   */
  private final CoordinatorLayout rootView;

  public final CollapsingSimpleAppBarLayout collapsingAppBar;

  public final ZenbefenContactsLayout contactsList;

  public final ZenbefenIconIllustrationView illustration;

  public final InsetsConstraintLayout insetsContainer;

  public final NestedScrollView scrollContent;

  public final CoordinatorLayout coordinatorRoot;

  public final TextView titleText;

  private ContactsScreenBinding(CoordinatorLayout rootView,
      CollapsingSimpleAppBarLayout collapsingAppBar, ZenbefenContactsLayout contactsList,
      ZenbefenIconIllustrationView illustration, InsetsConstraintLayout insetsContainer,
      NestedScrollView scrollContent, CoordinatorLayout coordinatorRoot, TextView titleText) {
    this.rootView = rootView;
    this.collapsingAppBar = collapsingAppBar;
    this.contactsList = contactsList;
    this.illustration = illustration;
    this.insetsContainer = insetsContainer;
    this.scrollContent = scrollContent;
    this.coordinatorRoot = coordinatorRoot;
    this.titleText = titleText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ContactsScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerS;
    // The root is inflated unattached, and it is added to parent below only when attachToParent is
    // true, in which case parent must not be null.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactsScreenBinding bind(View rootView) {
    // id always holds the id currently being resolved, so a break out of the block carries the
    // failing id to the error message.
    int id = ViewIds.viewIdLowerQ;
    missingId: {
      // A null result means no view below rootView has this id. A view of another type throws
      // ClassCastException at the cast instead.
      CollapsingSimpleAppBarLayout collapsingAppBar = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(collapsingAppBar)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerT;
      ZenbefenContactsLayout contactsList = (ZenbefenContactsLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(contactsList)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(illustration)) {
        break missingId;
      }
      id = ViewIds.viewIdC;
      InsetsConstraintLayout insetsContainer = (InsetsConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(insetsContainer)) {
        break missingId;
      }
      id = ViewIds.viewIdF;
      NestedScrollView scrollContent = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(scrollContent)) {
        break missingId;
      }
      // The root is cast directly without a lookup, so a root of another class throws
      // ClassCastException while id still holds ViewIds.viewIdLowerF.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;
      id = ViewIds.viewIdN;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(titleText)) {
        break missingId;
      }
      // This is reached only when all six lookups have succeeded; the cast root is passed as both
      // rootView and coordinatorRoot.
      return new ContactsScreenBinding(coordinatorRoot, collapsingAppBar, contactsList, illustration, insetsContainer, scrollContent, coordinatorRoot, titleText);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
