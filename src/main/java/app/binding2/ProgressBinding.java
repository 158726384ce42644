/*
 * Binds the progress layout, holding the app bar and the circular progress view; bind looks both
 * up below the root and throws NullPointerException with the resource name of the first one
 * absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import com.zenbefen.android.R;
import androidx.viewbinding.ViewBindings;

public final class ProgressBinding {
  private final CoordinatorLayout rootView;

  public final SimpleLogoAppBarLayout appBar;

  public final ZenbefenCircularProgressLayout progress;

  private ProgressBinding(CoordinatorLayout rootView,
      SimpleLogoAppBarLayout appBar, ZenbefenCircularProgressLayout progress) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.progress = progress;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root; it joins parent only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      SimpleLogoAppBarLayout appBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Reached only after the app bar was found; id now points at the progress view.
      id = R.id.progress;
      ZenbefenCircularProgressLayout progress = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a missing child is reported
      // before a root of the wrong type.
      return new ProgressBinding((CoordinatorLayout) rootView, appBar, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
