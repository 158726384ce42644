package app.prefs;

public abstract class IconResIds {

    /**
     * This field is not final, so any code can reassign the resource id.
     */
    public static int resId = R.drawable.rgb_icon;
}
