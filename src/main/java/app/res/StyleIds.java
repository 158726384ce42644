/*
 * Collects style resource identifiers as non-final static integers, some taken from generated
 * R.style constants and others written as fixed numeric literals.
 */
package app.res;

public abstract class StyleIds {
    // widget type settings
    public static int valuePlaceholder = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Green;
    public static int valueTokenStyle = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Green;
    /**
     * valuePlaceholder, valueTokenStyle and macro_value1 all hold the same green text appearance,
     * but each is a separate field, so reassigning one leaves the others unchanged.
     */
    public static int macro_value1 = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Green;
    public static int macro_value2 = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Blue;
    // end of the widget type settings
   public static int styleSecond = 2132213772;
   public static int styleThird = 2132213773;
   public static int styleFourth = 2132213774;
   public static int styleFifth = 2132213775;
   public static int styleSixth = 2132213776;
   public static int styleSeventh = 2132213777;
   /**
    * styleFirst is one below styleSecond, so the seven values run consecutively from styleFirst to
    * styleSeventh.
    */
   public static int styleFirst = 2132213771;
   /**
    * These four take their values from the generated style constants rather than from literals.
    */
   public static int macroGreen = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Green;
   public static int macroBlue = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Blue;
   public static int macroGray = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Gray;
   public static int macroOrange = com.zenbefen.android.R.style.TextAppearance_Zenbefen_Macro_Orange;
}
