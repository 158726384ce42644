/*
 * Collects view ids as public static ints: a block of raw integer literals, then references into
 * com.zenbefen.android.R.id for the window tracker, tab container, allow-notifications dialog and
 * app shell views.
 */
package app.resource;

public abstract class IdRes {

  /**
   * These hold literal numbers rather than R references, so they keep their written values
   * whatever R.id contains. Because they are non-final, they are not compile-time constants,
   * cannot serve as switch case labels and can be reassigned by any code.
   */
  public static int id7f0a005d = 2131361885;
  public static int id7f0a0060 = 2131361888;
  public static int id7f0a0061 = 2131361889;
  public static int id7f0a006f = 2131361903;
  public static int id7f0a0079 = 2131361913;
  public static int id7f0a00fe = 2131362046;
  public static int id7f0a00ff = 2131362047;
  public static int id7f0a0102 = 2131362050;
  public static int id7f0a025c = 2131362396;
  public static int id7f0a02cc = 2131362508;
  public static int id7f0a0314 = 2131362580;
  public static int id7f0a0333 = 2131362611;
  public static int id7f0a03b3 = 2131362739;
  public static int id7f0a0452 = 2131362898;
  public static int id7f0a0466 = 2131362918;
  public static int id7f0a0468 = 2131362920;
  public static int id7f0a04ae = 2131362990;
  public static int id7f0a04b4 = 2131362996;
  public static int id7f0a04be = 2131363006;
  public static int id7f0a0513 = 2131363091;
  public static int id7f0a053d = 2131363133;
  public static int id7f0a05a2 = 2131363234;
  public static int id7f0a05a5 = 2131363237;
  public static int id7f0a0630 = 2131363376;
  public static int id7f0a0647 = 2131363399;
  public static int id7f0a068d = 2131363469;
  public static int id7f0a0697 = 2131363479;
  public static int id7f0a06a9 = 2131363497;
  public static int id7f0a06af = 2131363503;
  public static int id7f0a06fa = 2131363578;
  public static int id7f0a070e = 2131363598;

  /**
   * Unlike the literals above, this is an R reference.
   */
  public static int viewIdCapE = com.zenbefen.android.R.id.window_size_tracker;

    // shell: the tab screens' fragment container
    public static int container = com.zenbefen.android.R.id.container;

    // shell: the allow-notifications dialog (ButtonRowBinding)
    public static int button = com.zenbefen.android.R.id.allow_button;
    /**
     * Field names do not follow the resource names: iconView is allow_close, imageView is
     * allow_image and spacer is allow_spacer. Search by the resource name when editing the dialog
     * layout.
     */
    public static int secondaryButton = com.zenbefen.android.R.id.allow_not_now;
    public static int iconView = com.zenbefen.android.R.id.allow_close;
    public static int imageView = com.zenbefen.android.R.id.allow_image;
    public static int secondaryImageView = com.zenbefen.android.R.id.allow_secondary_image;
    public static int spacer = com.zenbefen.android.R.id.allow_spacer;
    public static int titleText = com.zenbefen.android.R.id.allow_title;
    public static int subtitleText = com.zenbefen.android.R.id.allow_subtitle;
    /**
     * From here the ids fall outside the dialog: two action ids, then the snackbar anchor, app bar
     * and progress layout.
     */
    public static int action_automations = com.zenbefen.android.R.id.action_automations;
    public static int action_notifications = com.zenbefen.android.R.id.action_notifications;
    public static int snackbarAnchor = com.zenbefen.android.R.id.snackbar_anchor;
    public static int appBarLayout = com.zenbefen.android.R.id.app_bar_layout;
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
}
