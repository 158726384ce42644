/*
 * Base for widget adapters that also react to style changes and apply updates through an
 * IndexCallback supplied by the caller.
 */
package app.dashboard.widgets;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.WidgetStyleListener;

import cc.zenbefen.dashboard.IndexCallback;

public abstract class WidgetUpdateBase extends BaseWidgetAdapter implements WidgetStyleListener {

    public abstract void applyUpdate(IndexCallback callback);

    public WidgetUpdateBase(int viewStubId) {
        super(viewStubId);
    }
}
