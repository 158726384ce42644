/*
 * Holds history-graph styling: range-selector colors and alphas for the pressed and idle states,
 * grid line and background colors, four graph-line colors, four legend text styles, and timestamp
 * and message text styles. An instance is either empty, built by the no-argument constructor, or
 * copied from another instance by the three-argument constructor, which swaps one action color for
 * a new one in selected color fields. Colors are ints and alphas are separate floats, so each pair
 * has to be combined by the code that draws the graph.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class HistoryGraphStyle extends WidgetStyle {

    private int rangeSelectorPressedColor;
    private float rangeSelectorPressedAlpha;
    private int rangeSelectorIdleColor;
    private float rangeSelectorIdleAlpha;
    private String rangeSelectorTextStyle;
    private int gridLinesColor;
    private float gridLinesAlpha;
    private int graphLine1Color;
    private int graphLine2Color;
    private int graphLine3Color;
    private int graphLine4Color;
    private int gridBackgroundColor;
    private float gridBackgroundAlpha;
    private String legend1LabelTextStyle;
    private String legend2LabelTextStyle;
    private String legend3LabelTextStyle;
    private String legend4LabelTextStyle;
    private String timestampLabelTextStyle;
    private String messageTextStyle;

    /**
     * Leaves every field at its Java default: 0 for colors, 0f for alphas and null for text
     * styles.
     */
    public HistoryGraphStyle() {
    }

    public int getGraphLine1Color() {
        return graphLine1Color;
    }

    public int getGraphLine2Color() {
        return graphLine2Color;
    }

    public int getGraphLine3Color() {
        return graphLine3Color;
    }

    public int getGraphLine4Color() {
        return graphLine4Color;
    }

    public int getGridBackgroundColor() {
        return gridBackgroundColor;
    }

    /**
     * The getter name carries a "Color" that the field name lacks, but it returns the same
     * gridBackgroundAlpha value.
     */
    public float getGridBackgroundColorAlpha() {
        return gridBackgroundAlpha;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public int getGridLinesColor() {
        return gridLinesColor;
    }

    public String getLegend1LabelTextStyle() {
        return legend1LabelTextStyle;
    }

    public String getLegend2LabelTextStyle() {
        return legend2LabelTextStyle;
    }

    public String getLegend3LabelTextStyle() {
        return legend3LabelTextStyle;
    }

    public String getLegend4LabelTextStyle() {
        return legend4LabelTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public float getRangeSelectorIdleAlpha() {
        return rangeSelectorIdleAlpha;
    }

    public int getRangeSelectorIdleColor() {
        return rangeSelectorIdleColor;
    }

    public float getRangeSelectorPressedAlpha() {
        return rangeSelectorPressedAlpha;
    }

    public int getRangeSelectorPressedColor() {
        return rangeSelectorPressedColor;
    }

    public String getRangeSelectorTextStyle() {
        return rangeSelectorTextStyle;
    }

    public String getTimestampLabelTextStyle() {
        return timestampLabelTextStyle;
    }

    /**
     * Lists every field except rangeSelectorTextStyle and messageTextStyle, so a change to those
     * two does not show up in the string.
     */
    @Override
    public String toString() {
        return "HistoryGraphStyle{" +
               "rangeSelectorPressedColor=" + rangeSelectorPressedColor +
               ", rangeSelectorPressedAlpha=" + rangeSelectorPressedAlpha +
               ", rangeSelectorIdleColor=" + rangeSelectorIdleColor +
               ", rangeSelectorIdleAlpha=" + rangeSelectorIdleAlpha +
               ", gridLinesColor=" + gridLinesColor +
               ", gridLinesAlpha=" + gridLinesAlpha +
               ", graphLine1Color=" + graphLine1Color +
               ", graphLine2Color=" + graphLine2Color +
               ", graphLine3Color=" + graphLine3Color +
               ", graphLine4Color=" + graphLine4Color +
               ", gridBackgroundColor=" + gridBackgroundColor +
               ", gridBackgroundAlpha=" + gridBackgroundAlpha +
               ", legend1LabelTextStyle='" + legend1LabelTextStyle + '\'' +
               ", legend2LabelTextStyle='" + legend2LabelTextStyle + '\'' +
               ", legend3LabelTextStyle='" + legend3LabelTextStyle + '\'' +
               ", legend4LabelTextStyle='" + legend4LabelTextStyle + '\'' +
               ", timestampLabelTextStyle='" + timestampLabelTextStyle + '\'' +
               '}';
    }

    /**
     * Copies every field of this class from other, but replaces a color with actionColorNew
     * whenever it exactly equals actionColor. The replacement applies only to
     * rangeSelectorPressedColor and the four graph-line colors. For example, with actionColor 5
     * and actionColorNew 9, a graphLine1Color of 5 becomes 9 and a graphLine2Color of 7 stays 7.
     * The test is exact int equality, so a color that differs only in its alpha byte is not
     * replaced. A null other throws NullPointerException. Fields inherited from WidgetStyle are
     * not copied from other.
     */
    public HistoryGraphStyle(HistoryGraphStyle other, int actionColor, int actionColorNew) {
        rangeSelectorPressedColor = other.rangeSelectorPressedColor == actionColor ? actionColorNew
                : other.rangeSelectorPressedColor;
        rangeSelectorPressedAlpha = other.rangeSelectorPressedAlpha;

        // The idle color is copied as it is, even when it equals actionColor; only the pressed
        // state takes the new color.
        rangeSelectorIdleColor = other.rangeSelectorIdleColor;
        rangeSelectorIdleAlpha = other.rangeSelectorIdleAlpha;

        // The text-style strings are shared by reference. Because String is immutable, neither
        // instance can change the other's value.
        rangeSelectorTextStyle = other.rangeSelectorTextStyle;

        // Grid colors are never replaced, even when they match actionColor.
        gridLinesColor = other.gridLinesColor;
        gridLinesAlpha = other.gridLinesAlpha;

        // Each graph line is tested on its own, so any number of the four lines can switch to
        // actionColorNew.
        graphLine1Color = other.graphLine1Color == actionColor ? actionColorNew : other.graphLine1Color;
        graphLine2Color = other.graphLine2Color == actionColor ? actionColorNew : other.graphLine2Color;
        graphLine3Color = other.graphLine3Color == actionColor ? actionColorNew : other.graphLine3Color;
        graphLine4Color = other.graphLine4Color == actionColor ? actionColorNew : other.graphLine4Color;

        gridBackgroundColor = other.gridBackgroundColor;
        gridBackgroundAlpha = other.gridBackgroundAlpha;

        legend1LabelTextStyle = other.legend1LabelTextStyle;
        legend2LabelTextStyle = other.legend2LabelTextStyle;
        legend3LabelTextStyle = other.legend3LabelTextStyle;
        legend4LabelTextStyle = other.legend4LabelTextStyle;

        timestampLabelTextStyle = other.timestampLabelTextStyle;
        messageTextStyle = other.messageTextStyle;
    }
}
