/*
 * Wraps the side_panel layout, a ConstraintLayout root holding the main frame, two fragment
 * containers and a toolbar. inflate builds the view and bind looks up the four children in order,
 * throwing with the first missing id, so a returned binding has every field non-null.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbefen.android.R;

/**
 * The views of the side panel layout, the root of every shell screen.
 */
public final class SidePanelBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutMain;

  @NonNull
  public final FragmentContainerView mainContainer;

  @NonNull
  public final FragmentContainerView sidePanelContainer;

  /**
   * Typed as plain View, so any view class carrying the toolbar id is accepted without a type
   * check.
   */
  @NonNull
  public final View toolbar;

  private SidePanelBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout layoutMain,
      @NonNull FragmentContainerView mainContainer, @NonNull FragmentContainerView sidePanelContainer,
      @NonNull View toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.layoutMain = layoutMain;
    this.mainContainer = mainContainer;
    this.sidePanelContainer = sidePanelContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root takes no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidePanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.side_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidePanelBinding bind(@NonNull View rootView) {
    // id tracks the lookup under way; on a break it still names the missing view, e.g. if
    // main_container is absent the message names that id even though layout_main was found.
    int id;
    missingId: {
      id = R.id.layout_main;
      FrameLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.main_container;
      FragmentContainerView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.side_panel_container;
      FragmentContainerView sidePanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (sidePanelContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast needs a ConstraintLayout root or
      // throws ClassCastException.
      return new SidePanelBinding((ConstraintLayout) rootView, layoutMain, mainContainer, sidePanelContainer, toolbar);
    }
    // getResourceName gives the full resource name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
