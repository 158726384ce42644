/*
 * Holds one widget entry in the list: a fixed id, position and type, plus checked and enabled
 * flags that can change while the item is shown. equals and hashCode use only widgetId, so two
 * items with the same id are equal even when their type, position or flags differ.
 */
package app.widget.holder;

import cc.zenbefen.model.core.enums.WidgetType;

public final class WidgetItem {

    private final int widgetId;
    private final int position;
    private final WidgetType widgetType;

    private boolean checked;
    /**
     * Items start enabled and unchecked; only the setters below change these flags.
     */
    private boolean enabled = true;

    public WidgetItem(int widgetId, int position, WidgetType widgetType) {
        this.widgetId = widgetId;
        this.position = position;
        this.widgetType = widgetType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getPosition() {
        return position;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WidgetItem that = (WidgetItem) o;
        // Only the id is compared, which matches hashCode returning that same id.
        return widgetId == that.widgetId;
    }

    @Override
    public int hashCode() {
        return widgetId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }
}
