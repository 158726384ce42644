/*
 * Resolves per-plan feature limits and supplies the template, tile, widget and billing
 * implementations used by the constructor. The three get...Limit methods share one pattern. When
 * the FeatureLimitHelper reports itself available, they ask it for the organization plan's limit
 * for one Feature and cast the result; otherwise they fall back to that limit type's Default. The
 * billing objects receive the caller's FeatureLimitHelper and, where needed, the account and
 * dashboard repositories.
 */
package app.di2

import app.device.state.FeatureLimitHelper
import app.factory.GroupFragmentFactory
import app.factory.GroupTemplateFactory
import app.factory.ProductCatalog
import app.factory.TileFragmentFactory
import app.factory.TileTemplateFactory
import app.factory.WidgetFactory
import app.factory.WidgetFragmentFactory
import app.weltera.GroupModeFragmentFactory
import app.weltera.ProductGenerator
import app.templates.ConstructorSettings
import app.widget.filter.BillingFeature
import app.widget.filter.TemplateLimitFeature
import app.widget.filter.WidgetAddCallbacks
import app.widget.filter.WidgetFilter
import cc.zenbefen.billing.implementation.DataStreamBilling
import cc.zenbefen.billing.implementation.PlanLimitChecker
import cc.zenbefen.billing.implementation.PlanTracker
import cc.zenbefen.billing.implementation.TemplateLimitBilling
import cc.zenbefen.model.additional.ButtonWidgetFeatureLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository

class FeatureLimitModule {

    fun getButtonFeatureLimit(
        accountRepository: AccountRepository,
        planTypeHelper: FeatureLimitHelper
    ): ButtonWidgetFeatureLimit {
        return if (planTypeHelper.isAvailable()) {
            // A missing organization or plan passes null to limitForPlan, and the helper decides
            // what limit that yields.
            val organization = accountRepository.organization
            // The cast throws ClassCastException if the helper returns a limit of another class
            // for BUTTON_TYPE. The helper therefore has to map each Feature to its matching limit
            // type, and the two other getters below depend on this in the same way.
            planTypeHelper.limitForPlan(
                organization?.plan,
                Feature.BUTTON_TYPE
            ) as ButtonWidgetFeatureLimit
        } else {
            ButtonWidgetFeatureLimit.Default
        }
    }

    fun getWidgetItemCountLimit(
        accountRepository: AccountRepository,
        planTypeHelper: FeatureLimitHelper
    ): WidgetItemCountLimit {
        return if (planTypeHelper.isAvailable()) {
            val organization = accountRepository.organization
            planTypeHelper.limitForPlan(
                organization?.plan,
                Feature.WIDGET_ITEM_COUNT
            ) as WidgetItemCountLimit
        } else {
            WidgetItemCountLimit.Default
        }
    }

    fun getPageSupportLimit(
        accountRepository: AccountRepository,
        planTypeHelper: FeatureLimitHelper
    ): PageSupportLimit {
        return if (planTypeHelper.isAvailable()) {
            val organization = accountRepository.organization
            planTypeHelper.limitForPlan(
                organization?.plan,
                Feature.PAGE_SUPPORT
            ) as PageSupportLimit
        } else {
            PageSupportLimit.Default
        }
    }

    fun provideDefaultSettings(): ConstructorSettings {
        // Blueprints are the only support enabled; old templates, old widgets and groups are off
        // in every settings object this returns.
        return ConstructorSettings(
            oldTemplatesSupport = false,
            oldWidgetsSupport = false,
            blueprintsSupport = true,
            groupsSupport = false
        )
    }

    fun provideDeviceLimitProvider(): GroupFragmentFactory {
        return GroupModeFragmentFactory()
    }

    fun provideFeatureUsagePolicy(featureLimitHelper: FeatureLimitHelper): BillingFeature {
        return DataStreamBilling(featureLimitHelper)
    }

    fun provideLimitBounds(): GroupTemplateFactory {
        return app.weltera.DefaultGroupTemplateFactory()
    }

    fun provideLimitCalculator(): TileFragmentFactory {
        // An app.weltera class that has the same simple name as an imported app.factory interface,
        // such as TileFragmentFactory here, must be written fully qualified to avoid the name
        // clash.
        return app.weltera.TileFragmentFactory()
    }

    fun provideLimitSource(): TileTemplateFactory {
        return app.weltera.TileTemplateFactory()
    }

    fun provideLimitSink(): WidgetFragmentFactory {
        return app.weltera.WidgetFragmentFactory()
    }

    fun provideLimitValidator(): ProductCatalog {
        return ProductGenerator()
    }

    fun provideDefaultFeatureLimit(): WidgetFactory {
        return app.weltera.WidgetFactory()
    }

    fun provideAccountUsage(featureLimitHelper: FeatureLimitHelper): TemplateLimitFeature {
        return TemplateLimitBilling(
            featureLimitHelper
        )
    }

    fun provideWidgetCountPolicy(
        widgetTypePlanTypeHelper: FeatureLimitHelper,
        accountRepository: AccountRepository,
        dashboardRepository: DashboardRepository
    ): WidgetAddCallbacks {
        // This PlanLimitChecker comes from cc.zenbefen.billing.implementation, not from the
        // plan.limits class of the same name used in BillingModule, and it also receives the
        // dashboard repository.
        return PlanLimitChecker(
            widgetTypePlanTypeHelper,
            accountRepository,
            dashboardRepository
        )
    }

    fun provideWidgetPlanRules(
        widgetTypePlanTypeHelper: FeatureLimitHelper,
        accountRepository: AccountRepository
    ): WidgetFilter {
        return PlanTracker(
            widgetTypePlanTypeHelper,
            accountRepository
        )
    }
}
