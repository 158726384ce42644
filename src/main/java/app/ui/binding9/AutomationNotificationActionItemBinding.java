/*
 * Gives typed access to the automation notification action list item, a layout with one root view
 * and no bound children. inflate builds the view, optionally adds it to the parent, then returns
 * bind's result.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemAutomationNotificationActionLayout;

public final class AutomationNotificationActionItemBinding {
    private final ZenbefenListItemAutomationNotificationActionLayout rootView;

    private AutomationNotificationActionItemBinding(ZenbefenListItemAutomationNotificationActionLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Null input throws NullPointerException("rootView") before any cast. A view of a different
     * type throws ClassCastException.
     */
    public static AutomationNotificationActionItemBinding bind(View rootView) {
        if (rootView != null) {
            return new AutomationNotificationActionItemBinding((ZenbefenListItemAutomationNotificationActionLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static AutomationNotificationActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params here. When attachToParent is true but parent is null,
        // addView below throws NullPointerException.
        View viewInflate = inflater.inflate(LayoutIds.automationNotificationActionItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemAutomationNotificationActionLayout getRoot() {
        return this.rootView;
    }
}
