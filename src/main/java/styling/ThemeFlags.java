/*
 * Holds a static flag that starts false; nothing in this class changes it.
 */
package styling;

public abstract class ThemeFlags {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
