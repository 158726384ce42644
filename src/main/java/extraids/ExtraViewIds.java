/*
 * Holds view resource ids as public, non-final static ints: seven literal numbers and seven read
 * from the app's generated R.id, grouped under comments by the layouts holding them.
 */
package extraids;

public abstract class ExtraViewIds {

    /**
     * Being non-final, these fields are not compile-time constants, so callers read their current
     * value at runtime rather than an inlined copy.
     */
    public static int viewId1 = 2131361993;
    public static int viewId2 = 2131362075;
    public static int viewId3 = 2131363093;
    public static int viewId4 = 2131363099;
    public static int viewId5 = 2131363223;
    public static int viewId6 = 2131363234;
    public static int viewId7 = 2131363559;

    // the video widget's player layout (PlayerLayoutBinding)
    public static int button = com.zenbefen.android.R.id.video_button;
    public static int label = com.zenbefen.android.R.id.label;
    public static int playerView = com.zenbefen.android.R.id.player_view;
    public static int progress = com.zenbefen.android.R.id.video_progress;

    // the video widget's MJPEG and media player layouts (MjpegLayoutBinding, VideoViewLayoutBinding)
    public static int mjpegView = com.zenbefen.android.R.id.mjpeg_view;
    public static int image = com.zenbefen.android.R.id.image;
    public static int videoView = com.zenbefen.android.R.id.video_view;
}
