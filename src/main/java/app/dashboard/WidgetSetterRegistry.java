/*
 * Static setters that write injected collaborators straight into BaseDashboardFragment fields, one
 * field per method, so those fields must be visible from this package. Each setter overwrites its
 * field with no check, so passing null stores null.
 */
package app.dashboard;

import app.dashboard.adapters.WidgetAdapterProvider;
import app.dashboard.ui.FragmentFactory;
import app.dashboard.ui.MenuHandler;

import app.device.state.IntentProvider;
import app.device.state.LimitChecker;
import app.device.state.WidgetTypeRules;

import app.grid.GrayedOutResolver;

import app.widget.filter.BillingChecker;
import dagger.MembersInjector;

public abstract class WidgetSetterRegistry implements MembersInjector {
   /**
    * Suffixes such as Global or Layout don't name the field: this method fills adapterProvider.
    * Pair setters with fields by parameter type.
    */
   public static void setWidgetGlobal(BaseDashboardFragment fragment, WidgetAdapterProvider adapterProvider) {
      fragment.adapterProvider = adapterProvider;
   }

   /**
    * The LimitChecker is stored in dashboardActionHandler; only this assignment links the two.
    */
   public static void setWidgetLayout(BaseDashboardFragment fragment, LimitChecker dashboardActionHandler) {
      fragment.dashboardActionHandler = dashboardActionHandler;
   }

   public static void setWidgetNavigation(BaseDashboardFragment fragment, GrayedOutResolver disabledModeHelper) {
      fragment.disabledModeHelper = disabledModeHelper;
   }

   public static void setWidgetSettings(BaseDashboardFragment fragment, FragmentFactory emptyDashboardFragmentFactory) {
      fragment.emptyDashboardFragmentFactory = emptyDashboardFragmentFactory;
   }

   /**
    * Fills intentProvider, where ProjectSetterRegistry.setProjectHost fills dashboardHelper.
    */
   public static void setWidgetHost(BaseDashboardFragment fragment, IntentProvider intentProvider) {
      fragment.intentProvider = intentProvider;
   }

   public static void setWidgetState(BaseDashboardFragment fragment, MenuHandler menuWidgetActionHandler) {
      fragment.menuWidgetActionHandler = menuWidgetActionHandler;
   }

   public static void setWidgetDisplay(BaseDashboardFragment fragment, WidgetTypeRules widgetActionIntentProvider) {
      fragment.widgetActionIntentProvider = widgetActionIntentProvider;
   }

   /**
    * The BillingChecker argument is stored in widgetViewOverlayHelper.
    */
   public static void setWidgetEvents(BaseDashboardFragment fragment, BillingChecker widgetViewOverlayHelper) {
      fragment.widgetViewOverlayHelper = widgetViewOverlayHelper;
   }
}
