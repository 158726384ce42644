/*
 * Supplies dashboard, grid and billing implementations behind interface types. Beyond plain
 * construction, it decides how each widget type is greyed out. It also builds the plan limit
 * checker from a snapshot of the account's plan and role, so those values stay as they were when
 * the checker was provided.
 */
package app.di2

import app.dashboard.adapters.WidgetAdapterProvider
import app.dashboard.menu.DashboardFragmentFactory
import app.dashboard.menu.MenuActionHandler
import app.dashboard.ui.FragmentFactory
import app.dashboard.ui.MenuHandler
import app.device.state.FeatureLimitHelper
import app.device.state.LimitChecker
import app.device.state.WidgetTypeRules
import app.grid.FontScaleFactory
import app.grid.GrayedOutMode
import app.grid.GrayedOutResolver
import app.grid.ScaleResolver
import app.navigation2.PageLauncher
import app.navigation2.WidgetControllerFactory
import app.widget.filter.BillingChecker
import app.widget.filter.PlanLimitHolder
import app.widgets.intent.WidgetIntentFactory
import cc.zenbefen.billing.implementation.WidgetBillingController
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.repository.AccountRepository
import plan.limits.PlanLimitChecker

class BillingModule {

    fun provideWidgetCatalog(): WidgetAdapterProvider = WidgetControllerFactory()

    fun provideFeatureLimitChecker(featureLimitHelper: FeatureLimitHelper): LimitChecker {
        return PageLauncher(featureLimitHelper)
    }

    fun provideSettingsStore(): FragmentFactory = DashboardFragmentFactory()

    fun provideCachePolicy(): ScaleResolver {
        return FontScaleFactory()
    }

    fun provideSyncStore(): MenuHandler {
        return MenuActionHandler()
    }

    fun provideWidgetTypeRules(): WidgetTypeRules {
        return WidgetIntentFactory()
    }

    fun provideGrayOutResolver(): GrayedOutResolver {
        return object : GrayedOutResolver {
            override fun resolve(widgetType: WidgetType): GrayedOutMode {
                // The six listed input and display types are greyed out outright. Every other type
                // falls to GRAYED_OUT_EMPTY_VALUE, including any value added to WidgetType later.
                // For example, TEXT_INPUT gives GRAYED_OUT.
                return when (widgetType) {
                    WidgetType.LABELED_VALUE_DISPLAY,
                    WidgetType.DIGIT4_DISPLAY,
                    WidgetType.NUMBER_INPUT,
                    WidgetType.TEXT_INPUT,
                    WidgetType.ICON_SEGMENTED_CONTROL,
                    WidgetType.SEGMENTED_CONTROL,
                        ->
                        GrayedOutMode.GRAYED_OUT
                    else
                        ->
                        GrayedOutMode.GRAYED_OUT_EMPTY_VALUE
                }
            }
        }
    }

    fun provideWidgetPlanPolicy(
        widgetTypePlanTypeHelper: FeatureLimitHelper,
        accountRepository: AccountRepository
    ): PlanLimitHolder {
        val organization = accountRepository.organization
        // A null organization or plan gives a null plan. Otherwise the checker gets the result of
        // clone() rather than the repository's own plan reference.
        val plan = organization?.plan?.clone()
        val isSuperAdmin = accountRepository.role?.isSuperAdmin
        // A null role or flag makes isSuperAdmin null, and the comparison with true turns that
        // into false, so an unknown role counts as not super admin.
        return PlanLimitChecker(widgetTypePlanTypeHelper, plan, isSuperAdmin == true)
    }

    fun provideBillingChecker(
        widgetTypePlanTypeHelper: FeatureLimitHelper,
        accountRepository: AccountRepository
    ): BillingChecker {
        return WidgetBillingController(widgetTypePlanTypeHelper, accountRepository)
    }
}
