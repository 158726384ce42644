/*
 * Describes the two grid layouts for tiles and groups: 24 columns by 200 rows, or 8 by 100. It
 * also holds the spacing and size rules that differ between them. A template picks a mode by its
 * column count, and layout code then asks that mode for cell height, padding and text size limits.
 */
package com.zenbefen.android.model.additional;

import android.content.Context;

import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import app.util2.DeviceUtils;
public enum GridMode {
    COLUMNS_24(24, 200),
    COLUMNS_8(8, 100);

    public final int columns;
    public final int rows;

    GridMode(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Only a template with exactly 24 columns gets COLUMNS_24; null or any other count falls back
     * to COLUMNS_8.
     */
    public static GridMode get(TileTemplate template) {
        if (template == null) {
            return COLUMNS_8;
        }

        if (template.getColumns() == 24) {
            return COLUMNS_24;
        }

        return COLUMNS_8;
    }

    public static GridMode get(GroupTemplate groupTemplate) {
        if (groupTemplate == null) {
            return COLUMNS_8;
        }

        if (groupTemplate.getColumns() == 24) {
            return COLUMNS_24;
        }

        return COLUMNS_8;
    }

    /**
     * Labels come in the same order as the constants, so index i labels values()[i].
     */
    public static String[] titles() {
        return new String[]{"24", "8"};
    }

    public int getColumns() {
        return columns;
    }

    public int getGridCellHeight(int cellSize) {
        if (this == COLUMNS_24) {
            return cellSize;
        }

        // The 8-column grid uses taller cells, truncated toward zero; for example, 100 becomes
        // 135.
        return (int) (cellSize * 1.35);
    }

    public int getGridPaddingHorizontal(Context context) {
        if (this == COLUMNS_24) {
            return 0;
        }

        return DeviceUtils.dpToPx(10.0F, context);
    }

    public int getGridPaddingVertical(Context context) {
        if (this == COLUMNS_24) {
            return 0;
        }

        return DeviceUtils.dpToPx(10.0F, context);
    }

    public int getHeightRatio() {
        if (this == COLUMNS_24) {
            return 4;
        }

        return 1;
    }

    /**
     * For 24 columns the limit is 2.5 cells, so 40 gives 100. For 8 columns it is one cell minus
     * the edit height and paddings, for example 100 - 20 - 5 - 5 = 70.
     */
    public int getMaxTextSizeInPixels(int cellSize, int paddingTop, int paddingBottom, int editHeight) {
        if (this == COLUMNS_24) {
            return cellSize * 5 / 2;
        }

        return cellSize * getHeightRatio() - editHeight - paddingTop - paddingBottom;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Total cells: 4800 for COLUMNS_24 and 800 for COLUMNS_8.
     */
    public int getSize() {
        return columns * rows;
    }
}
