package app.shell;

/**
 * Strings of the main shell's controller. loadingText is the page the review prompt opens for
 * feedback from users who don't enjoy the app; empty, the prompt asks for no feedback.
 */
public abstract class ShellStrings {
    public static int loadingText = com.zenbefen.android.R.string.review_feedback_url;
}
