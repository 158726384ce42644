/*
 * Table styling record with public, mutable fields, plus a copy constructor that swaps one row
 * color for another while copying the rest.
 */
package cc.zenbefen.themes.styles.widgets;

/**
 * A table styling info
 */
public final class TableStyle {

    public int backgroundColor;
    public float backgroundAlpha;
    public int currentRowColor;
    public int indicatorColor;

    public int dividerHeight;
    public int cornersSize;

    public float unselectedAlpha;

    public String nameTextStyle;
    public String valueTextStyle;
    public String messageTextStyle;

    public TableStyle() {
    }

    /**
     * Copies every field from src. The exception is that currentRowColor and indicatorColor are
     * replaced by srcCurrentRowColor when they equal dstCurrentRowColor. For example, with
     * dstCurrentRowColor 0xFF0000FF, srcCurrentRowColor 0xFFFF0000 and src.indicatorColor
     * 0xFF0000FF, the copy's indicator becomes 0xFFFF0000. Colors that don't match are kept as
     * they are.
     */
    public TableStyle(TableStyle src, int dstCurrentRowColor, int srcCurrentRowColor) {
        this.backgroundColor = src.backgroundColor;
        this.backgroundAlpha = src.backgroundAlpha;
        this.unselectedAlpha = src.unselectedAlpha;

        this.cornersSize = src.cornersSize;
        this.dividerHeight = src.dividerHeight;

        this.indicatorColor = src.indicatorColor == dstCurrentRowColor ? srcCurrentRowColor : src.indicatorColor;

        this.nameTextStyle = src.nameTextStyle;
        this.valueTextStyle = src.valueTextStyle;

        this.currentRowColor = src.currentRowColor != dstCurrentRowColor ? src.currentRowColor
                : srcCurrentRowColor;

        this.messageTextStyle = src.messageTextStyle;
    }

}
