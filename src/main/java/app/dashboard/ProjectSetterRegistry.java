/*
 * Static setters that store injected collaborators straight into ActiveDashboardFragment fields,
 * one field per method, so those fields must be visible from this package. Each setter overwrites
 * its field without any check, so passing null stores null.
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

public abstract class ProjectSetterRegistry implements MembersInjector {
   /**
    * Method suffixes don't follow the field that is set: this one fills adapterProvider. Match
    * setters to fields by parameter type instead.
    */
   public static void setProjectGlobal(ActiveDashboardFragment fragment, WidgetAdapterProvider adapterProvider) {
      fragment.adapterProvider = adapterProvider;
   }

   /**
    * A LimitChecker goes into the field named dashboardActionHandler; the names differ, but the
    * assignment is all that ties them.
    */
   public static void setProjectLayout(ActiveDashboardFragment fragment, LimitChecker dashboardActionHandler) {
      fragment.dashboardActionHandler = dashboardActionHandler;
   }

   public static void setProjectNavigation(ActiveDashboardFragment fragment, GrayedOutResolver disabledModeHelper) {
      fragment.disabledModeHelper = disabledModeHelper;
   }

   public static void setProjectSettings(ActiveDashboardFragment fragment, FragmentFactory emptyDashboardFragmentFactory) {
      fragment.emptyDashboardFragmentFactory = emptyDashboardFragmentFactory;
   }

   /**
    * Fills dashboardHelper, while the matching setWidgetHost in WidgetSetterRegistry fills
    * intentProvider instead.
    */
   public static void setProjectHost(ActiveDashboardFragment fragment, IntentProvider dashboardHelper) {
      fragment.dashboardHelper = dashboardHelper;
   }

   public static void setProjectState(ActiveDashboardFragment fragment, MenuHandler menuWidgetActionHandler) {
      fragment.menuWidgetActionHandler = menuWidgetActionHandler;
   }

   public static void setProjectDisplay(ActiveDashboardFragment fragment, WidgetTypeRules widgetActionIntentProvider) {
      fragment.widgetActionIntentProvider = widgetActionIntentProvider;
   }

   /**
    * The BillingChecker argument is stored in widgetViewOverlayHelper.
    */
   public static void setProjectEvents(ActiveDashboardFragment fragment, BillingChecker widgetViewOverlayHelper) {
      fragment.widgetViewOverlayHelper = widgetViewOverlayHelper;
   }
}
