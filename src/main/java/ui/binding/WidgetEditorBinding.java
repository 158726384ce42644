/*
 * Binds widget_editor_layout: inflate hands the root to bind, which finds the app bar, empty-state
 * layout, progress indicator, title and subtitle texts and toolbox in that order and keeps them in
 * final fields. Several fields take ids whose names differ from their own, as noted at each
 * lookup. The first missing view stops the lookup and throws NullPointerException naming its
 * resource.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.constructor.widget.header.WidgetListAppBarLayout;
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout;
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The root is the dashboard itself, so rootView and dashboardLayout always hold the same view.
 */
public final class WidgetEditorBinding {
  private final EditableWidgetsDashboardLayout rootView;

  public final WidgetListAppBarLayout appbar;

  public final EditableWidgetsDashboardLayout dashboardLayout;

  public final ConstraintLayout emptyDashboardLayout;

  public final CircularProgressIndicator progress;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ZenbefenToolboxLayout toolbox;

  private WidgetEditorBinding(
      EditableWidgetsDashboardLayout rootView,
      WidgetListAppBarLayout appbar,
      EditableWidgetsDashboardLayout dashboardLayout,
      ConstraintLayout emptyDashboardLayout,
      CircularProgressIndicator progress,
      TextView titleText,
      TextView subtitleText,
      ZenbefenToolboxLayout toolbox) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dashboardLayout = dashboardLayout;
    this.emptyDashboardLayout = emptyDashboardLayout;
    this.progress = progress;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.toolbox = toolbox;
  }

  public EditableWidgetsDashboardLayout getRoot() {
    return rootView;
  }

  public static WidgetEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params and added only when attachToParent
    // is true; a null parent is therefore only allowed with false.
    View root = inflater.inflate(LayoutIds.widget_editor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetEditorBinding bind(View rootView) {
    int id;
    // id changes before every lookup, so the break always reports the view that was not found.
    missingId: {
      id = ViewIds.appBar;
      WidgetListAppBarLayout appbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not an EditableWidgetsDashboardLayout. This only
      // happens once appbar has been found.
      EditableWidgetsDashboardLayout dashboard = (EditableWidgetsDashboardLayout) rootView;

      // The contentLayout id fills emptyDashboardLayout.
      id = ViewIds.contentLayout;
      ConstraintLayout emptyDashboardLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyDashboardLayout == null) {
        break missingId;
      }

      // The progressIndicator id fills the progress field.
      id = ViewIds.progressIndicator;
      CircularProgressIndicator progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The messageText id fills subtitleText.
      id = ViewIds.messageText;
      TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.toolbox;
      ZenbefenToolboxLayout toolbox = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbox == null) {
        break missingId;
      }

      return new WidgetEditorBinding(dashboard, appbar, dashboard, emptyDashboardLayout, progress,
          titleText, subtitleText, toolbox);
    }
    // getResourceName turns the failing id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
