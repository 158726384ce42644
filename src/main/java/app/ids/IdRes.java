/*
 * Holds int resource ids that view-lookup code refers to by field name. Most fields carry literal
 * values, but the last three take theirs from another package's generated R.id class when this
 * class is initialized.
 */
package app.ids;

// View resource ids.
public abstract class IdRes {

    /**
     * Every field here is public static but not final, so any code can reassign it. None is a
     * compile-time constant: the values cannot serve as switch case labels or annotation
     * arguments, and callers read the current value at run time.
     */
    public static int authenticator = 2131362990;

    public static int bodyContainer = 2131363005;

    public static int cancelClick = 2131363035;

    public static int durationMs = 2131363092;

    public static int durationText = 2131363093;

    public static int errorView = 2131363191;

    public static int gridView = 2131363216;

    public static int headerTitle = 2131363217;

    public static int infoText = 2131363237;

    public static int lastOpen = 2131363252;

    public static int levelContainer = 2131363255;

    public static int loginContainer = 2131363266;

    public static int nextIcon = 2131363376;

    public static int provideMoreInfoButton = 2131363497;

    public static int saveButton = 2131363543;

    public static int viewPager2 = 2131363577;

    public static int id7f0a0060 = 2131361888;

    public static int id7f0a0078 = 2131361912;

    public static int id7f0a0090 = 2131361936;

    public static int id7f0a0091 = 2131361937;

    public static int id7f0a0092 = 2131361938;

    public static int id7f0a0093 = 2131361939;

    public static int id7f0a009a = 2131361946;

    public static int id7f0a00c0 = 2131361984;

    public static int id7f0a00c5 = 2131361989;

    public static int id7f0a00d0 = 2131362000;

    public static int id7f0a00e4 = 2131362020;

    public static int id7f0a00ef = 2131362031;

    public static int id7f0a0108 = 2131362056;

    public static int id7f0a011e = 2131362078;

    public static int id7f0a0125 = 2131362085;

    public static int id7f0a0178 = 2131362168;

    public static int id7f0a025c = 2131362396;

    public static int id7f0a0315 = 2131362581;

    public static int id7f0a0359 = 2131362649;

    public static int id7f0a038b = 2131362699;

    public static int id7f0a03ab = 2131362731;

    public static int id7f0a043b = 2131362875;

    public static int id7f0a043c = 2131362876;

    public static int id7f0a0452 = 2131362898;

    public static int id7f0a0453 = 2131362899;

    public static int id7f0a0465 = 2131362917;

    /**
     * Unlike the fields above, these three copy their values from the other R.id class during
     * static initialization, so they follow whatever ids that class was generated with.
     * Reassigning them later does not change that class.
     */
    public static int tileListTab = com.zenbefen.android.R.id.tab_devices;

    public static int tourListTab = com.zenbefen.android.R.id.tab_tours;

    public static int orderListTab = com.zenbefen.android.R.id.tab_orders;
}
