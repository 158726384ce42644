/*
 * Binds the automation wait action list item, a layout whose root is itself the list item view.
 * Callers get that root through getRoot after inflate or bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemAutomationWaitActionLayout;

public final class AutomationWaitActionItemBinding {
    private final ZenbefenListItemAutomationWaitActionLayout rootView;

    private AutomationWaitActionItemBinding(ZenbefenListItemAutomationWaitActionLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Requires a non-null view of type ZenbefenListItemAutomationWaitActionLayout, otherwise
     * throws NullPointerException or ClassCastException.
     */
    public static AutomationWaitActionItemBinding bind(View rootView) {
        if (rootView != null) {
            return new AutomationWaitActionItemBinding((ZenbefenListItemAutomationWaitActionLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static AutomationWaitActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that addView runs only when attachToParent is true.
        View viewInflate = inflater.inflate(LayoutIds.automationWaitActionItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemAutomationWaitActionLayout getRoot() {
        return this.rootView;
    }
}
