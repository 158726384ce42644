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
 * The root is the dashboard itself, so rootView and dashboard always hold the same view.
 */
public final class WidgetEditorBinding {
  private final EditableWidgetsDashboardLayout rootView;

  public final WidgetListAppBarLayout appBar;

  public final EditableWidgetsDashboardLayout dashboard;

  public final ConstraintLayout contentLayout;

  public final CircularProgressIndicator progressIndicator;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ZenbefenToolboxLayout toolbox;

  private WidgetEditorBinding(
      EditableWidgetsDashboardLayout rootView,
      WidgetListAppBarLayout appBar,
      EditableWidgetsDashboardLayout dashboard,
      ConstraintLayout contentLayout,
      CircularProgressIndicator progressIndicator,
      TextView titleText,
      TextView subtitleText,
      ZenbefenToolboxLayout toolbox) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.dashboard = dashboard;
    this.contentLayout = contentLayout;
    this.progressIndicator = progressIndicator;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.toolbox = toolbox;
  }

  public EditableWidgetsDashboardLayout getRoot() {
    return rootView;
  }

  public static WidgetEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.widget_editor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetEditorBinding bind(View rootView) {
    int id;
    // Each lookup sets id first. The first null result breaks out so the exception names that
    // view, and later lookups are skipped.
    missingId: {
      id = ViewIds.appBar;
      WidgetListAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not an EditableWidgetsDashboardLayout. This only
      // happens once appBar has been found.
      EditableWidgetsDashboardLayout dashboard = (EditableWidgetsDashboardLayout) rootView;

      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.progressIndicator;
      CircularProgressIndicator progressIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // subtitleText is bound from the messageText id.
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

      // dashboard is passed both as the root and as the dashboard field.
      return new WidgetEditorBinding(dashboard, appBar, dashboard, contentLayout, progressIndicator,
          titleText, subtitleText, toolbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
