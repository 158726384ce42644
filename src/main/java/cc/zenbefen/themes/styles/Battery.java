/*
 * Holds two text style names, one for an amount and one for a price, read only through getters.
 */
package cc.zenbefen.themes.styles;

public class Battery {

    private String amountTextStyle;

    private String priceTextStyle;

    public Battery() {
    }

    public String getAmountTextStyle() {
        return amountTextStyle;
    }

    public String getPriceTextStyle() {
        return priceTextStyle;
    }

}
