/*
 * Holds drawable identifiers in mutable static int fields: eleven given as numeric literals and
 * three copied from the app's generated R class. The fields are not final, so readers see whatever
 * value is current, and any code can reassign them.
 */
package app.provisioning;

import com.zenbefen.android.R;

public abstract class DrawableResources {

    public static int drawableOne = 2131230879;

    public static int drawableTwo = 2131230881;

    public static int drawableThree = 2131230882;

    public static int drawableFour = 2131230884;

    public static int drawableFive = 2131230886;

    public static int drawableSix = 2131230918;

    public static int drawableSeven = 2131230919;

    public static int drawableEight = 2131230920;

    public static int drawableNine = 2131230921;

    public static int drawableTen = 2131231206;

    public static int drawableEleven = 2131231207;

    /**
     * R values are copied when this class is initialised; reassigning these fields later does not
     * change R.
     */
    public static int startProvisioningIllustration = R.drawable.start_provisioning_illustration;
    public static int permissionsIllustration = R.drawable.prov_permissions_illustration;

    public static int settingsIllustration = R.drawable.prov_settings_illustration;
}
