/*
 * View id constants for the overview widget, held as distinct non-final static ints. Because they
 * are not compile-time constants, callers read the field value at run time instead of copying the
 * number.
 */
package app.widget2;

public abstract class OverviewWidgetIds {
  public static int widgetRootId = 2131362396;
  public static int widgetTitleId = 2131362636;
  public static int widgetIconId = 2131362667;
  public static int widgetSubtitleId = 2131362668;
  public static int widgetStatusId = 2131362729;
  public static int widgetValueId = 2131362731;
  public static int widgetUnitId = 2131362747;
  public static int widgetTimeId = 2131362748;
  public static int widgetButtonId = 2131362749;
  public static int widgetContainerId = 2131362752;
  public static int widgetListId = 2131362753;
  public static int widgetEmptyId = 2131363013;
  public static int widgetProgressId = 2131363035;
  public static int widgetErrorId = 2131363190;
  public static int widgetFooterId = 2131363196;
}
