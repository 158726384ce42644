/*
 * Binds simple_app_bar_layout, resolved through LayoutResources and IdResources: inflate passes
 * the root to bind, which finds the app bar and fragment container and keeps them with the root in
 * final fields. The root also serves as coordinatorLayout, so both refer to one CoordinatorLayout.
 * A missing child throws NullPointerException naming its resource.
 */
package ui.header;

import androidx.viewbinding.ViewBindings;

import resources.IdResources;
import resources.LayoutResources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;

public final class SimpleAppBarBinding {
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout appBar;

  public final FragmentContainerView fragmentContainer;

  public final CoordinatorLayout coordinatorLayout;

  private SimpleAppBarBinding(
      CoordinatorLayout rootView,
      SimpleAppBarLayout appBar,
      FragmentContainerView fragmentContainer,
      CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fragmentContainer = fragmentContainer;
    this.coordinatorLayout = coordinatorLayout;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static SimpleAppBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params; the root is added to it only when attachToParent is
    // true.
    View root = inflater.inflate(LayoutResources.simple_app_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleAppBarBinding bind(View rootView) {
    int id;
    missingId: {
      // id tracks the current lookup so the break reports the missing view.
      id = IdResources.appBar;
      SimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdResources.fragmentContainer;
      FragmentContainerView fragmentContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // This cast runs after both lookups succeed, so a root of another type throws
      // ClassCastException only then.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new SimpleAppBarBinding((CoordinatorLayout) rootView, appBar, fragmentContainer,
          coordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
