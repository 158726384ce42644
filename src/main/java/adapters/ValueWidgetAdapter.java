package adapters;

import app.dashboard.adapters.BaseWidgetAdapter;

/**
 * Base of the adapters that show one value of a datastream on a scale (gauge, radial gauge). The
 * label, range lookup, value mapping and grayed-out state come from BaseWidgetAdapter.
 */
public abstract class ValueWidgetAdapter extends BaseWidgetAdapter {

    public ValueWidgetAdapter(int layoutId) {
        super(layoutId);
    }
}
