/*
 * Two layout grids, 24 columns by 400 rows and 8 columns by 100 rows, with helpers that derive
 * paddings, cell height and text size from the chosen mode. get picks the mode from a tile or
 * group template's column count.
 */
package cc.zenbefen.model.additional;

import android.content.Context;

import app.util2.DeviceUtils;

import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public enum GridMode {

    COLUMNS_24(24, 400),
    COLUMNS_8(8, 100);

    public final int columns;
    public final int rows;

    GridMode(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * A null template falls back to the 24-column grid.
     */
    public static GridMode get(TileTemplate template) {
        if (template == null) {
            return COLUMNS_24;
        }
        // Any column count other than 24, not only 8, selects COLUMNS_8.
        return template.getColumns() == 24 ? COLUMNS_24 : COLUMNS_8;
    }

    public static GridMode get(GroupTemplate template) {
        if (template == null) {
            return COLUMNS_24;
        }
        return template.getColumns() == 24 ? COLUMNS_24 : COLUMNS_8;
    }

    public int getGridPaddingHorizontal(Context context) {
        return this == COLUMNS_24 ? 0 : DeviceUtils.dpToPxInt(10.0f, context);
    }

    public int getGridPaddingVertical(Context context) {
        return this == COLUMNS_24 ? 0 : DeviceUtils.dpToPxInt(10.0f, context);
    }

    public int getGridCellHeight(int defaultHeight) {
        // Example: defaultHeight 100 stays 100 for COLUMNS_24 and becomes 135 for COLUMNS_8. The
        // cast drops any fraction.
        return this == COLUMNS_24 ? defaultHeight :  (int) (defaultHeight * 1.35);
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getHeightRatio() {
        return this == COLUMNS_24 ? 4 : 1;
    }

    public int getMaxTextSizeInPixels(int h, int offset) {
        // Example with h 10 and offset 4: COLUMNS_24 gives 25 and ignores offset, while COLUMNS_8
        // gives 10 × 1 − 4 = 6.
        return this == COLUMNS_24 ? h * 5 / 2 : (h * getHeightRatio()) - offset;
    }

    public int getSize() {
        // 9600 cells for COLUMNS_24 and 800 for COLUMNS_8.
        return columns * rows;
    }

}
