/*
 * Icon data filled from JSON through Gson: a symbol, a ligatures string and a numeric code,
 * readable only through getters.
 */
package cc.zenbefen.model.additional;

import com.google.gson.annotations.SerializedName;

public final class Icon {

    /**
     * Gson reads this field from the JSON key tempChar, not from symbol.
     */
    @SerializedName(value = "tempChar")
    private String symbol;
    private String ligatures;
    private int code;

    public int getCode() {
        return code;
    }

    public String getLigatures() {
        return ligatures;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Identity is the code alone. Icons with the same code but a different symbol or ligatures are
     * equal, and hashCode returns the code to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Icon icon = (Icon) o;
        return code == icon.code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Icon{"
                + "symbol='" + symbol + '\''
                + ", ligatures='" + ligatures + '\''
                + ", code=" + code
                + '}';
    }
}
