/*
 * Wraps the inflated automation forward action list item, whose root view is the only view it
 * holds. inflate creates that root and hands it to bind, which checks and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemAutomationForwardActionLayout;

public final class AutomationForwardActionItemBinding {
    private final ZenbefenListItemAutomationForwardActionLayout rootView;

    private AutomationForwardActionItemBinding(ZenbefenListItemAutomationForwardActionLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * A null view throws NullPointerException with message "rootView". A view of any other class
     * fails the cast with ClassCastException.
     */
    public static AutomationForwardActionItemBinding bind(View rootView) {
        if (rootView != null) {
            return new AutomationForwardActionItemBinding((ZenbefenListItemAutomationForwardActionLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static AutomationForwardActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false uses the parent only for layout params, so attaching is a separate step
        // below.
        View viewInflate = inflater.inflate(LayoutIds.automationForwardActionItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemAutomationForwardActionLayout getRoot() {
        return this.rootView;
    }
}
