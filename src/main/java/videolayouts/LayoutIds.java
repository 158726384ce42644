package videolayouts;

/**
 * Layouts of the video widget. Mutable statics, not constants, so they are never inlined into
 * callers.
 */
public abstract class LayoutIds {

    // the video widget's container that holds whichever player plays its stream
    public static int VIDEO_EXTENDED = com.zenbefen.android.R.layout.widget_video_extended;
}
