package app.geocoding;

public abstract class StyleIds {

    /**
     * Popup window style id, held in a reassignable static field.
     */
    public static int id = R.style.BasePopupWindowStyle;

}
