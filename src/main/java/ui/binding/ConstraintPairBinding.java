/*
 * Binds constraint_pair_layout: inflate hands the root to bind, which looks up the inner
 * ConstraintLayout and keeps it beside the root; if it is absent, bind throws NullPointerException
 * naming the id's resource.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintPairBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  private ConstraintPairBinding(ConstraintLayout rootView, ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintPairBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.constraint_pair_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintPairBinding bind(View rootView) {
    int id;
    missingId: {
      // The innerLayout id is stored in the contentLayout field.
      id = ViewIds.innerLayout;
      ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Casting after the lookup means a root of another type throws ClassCastException only once
      // the child exists.
      return new ConstraintPairBinding((ConstraintLayout) rootView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
