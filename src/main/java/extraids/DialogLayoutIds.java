/*
 * Holds layout resource ids as public, non-final static ints: four literal numbers and three read
 * from the app's generated R.layout, which any code may reassign.
 */
package extraids;

public abstract class DialogLayoutIds {

    public static int layoutId1 = 2131558869;
    public static int layoutId2 = 2131558870;
    public static int layoutId3 = 2131558871;
    public static int layoutId4 = 2131558938;

    public static int playerLayout = com.zenbefen.android.R.layout.widget_video_player;
    public static int mjpegLayout = com.zenbefen.android.R.layout.mjpeg_layout;
    public static int videoViewLayout = com.zenbefen.android.R.layout.video_view_layout;
}
