/*
 * Provides view binding for a layout whose root is a CoordinatorLayout holding a
 * SimpleAppBarLayout and a ZenbefenIconEmptyLayout. inflate inflates the layout and hands the root
 * to bind, which looks up each child by id and throws if a required one is absent.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.widget2.OverviewWidgetIds;
import app.widget2.OverviewWidgetLayouts;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class AppBarEmptyBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ZenbefenIconEmptyLayout emptyView;

  private AppBarEmptyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SimpleAppBarLayout appBar, @NonNull ZenbefenIconEmptyLayout emptyView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyView = emptyView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind sees this layout's root. It is added to the parent
    // afterwards, and that step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(OverviewWidgetLayouts.overviewWidgetSmallLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each failed lookup breaks out with id still holding the id that was missing, so the error
    // message can name it.
    missingId: {
      id = OverviewWidgetIds.widgetRootId;
      SimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = OverviewWidgetIds.widgetValueId;
      ZenbefenIconEmptyLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a root of another view type throws
      // ClassCastException here.
      return new AppBarEmptyBinding((CoordinatorLayout) rootView, appBar, emptyView);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
