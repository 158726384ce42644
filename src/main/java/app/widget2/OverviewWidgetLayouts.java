/*
 * Layout resource id constants for the overview widget, held as non-final static ints. The
 * thirteen literal values run consecutively.
 */
package app.widget2;

public abstract class OverviewWidgetLayouts {
  public static int overviewWidgetLayout = 2131559178;
  public static int overviewWidgetSmallLayout = 2131559179;
  public static int overviewWidgetMediumLayout = 2131559180;
  public static int overviewWidgetLargeLayout = 2131559181;
  public static int overviewWidgetListLayout = 2131559182;
  public static int overviewWidgetGridLayout = 2131559183;
  public static int overviewWidgetCompactLayout = 2131559184;
  public static int overviewWidgetWideLayout = 2131559185;
  public static int overviewWidgetTallLayout = 2131559186;
  public static int overviewWidgetItemLayout = 2131559187;
  public static int overviewWidgetHeaderLayout = 2131559188;
  public static int overviewWidgetFooterLayout = 2131559189;
  public static int overviewWidgetEmptyLayout = 2131559190;
  /**
   * Copied from the app's R.layout class when this class is initialized, so it follows that
   * resource's id rather than a literal.
   */
  public static int component_widget_layout = com.zenbefen.android.R.layout.overview_organization_picker;
}
