/*
 * Supplies organization settings pieces. The fragment factory and the organization items factory
 * are empty anonymous implementations, so they rely entirely on their interfaces' default members.
 * The settings list fixes the organization pages to two tabs.
 */
package app.di2

import app.action2.InfoOrganizationTab
import app.action2.UserListOrganizationTab
import app.action2.Tab2
import app.activity.result.ResultLauncherHolder
import app.device.state.FeatureLimitHelper
import app.device.state.TermsPolicy
import app.ui.fragments.FragmentFactory
import app.ui.fragments.OrganizationItemsFactory
import app.ui.fragments.SettingsList
import app.widget.filter.FragmentWidgetFlow
import cc.zenbefen.billing.implementation.UserLimitBilling
import cc.zenbefen.model.repository.AccountRepository

class ContractorModule {

    fun provideContractorFragments(): FragmentFactory {
        return object : FragmentFactory {}
    }

    fun provideOrganizationSettings(): OrganizationItemsFactory {
        return object : OrganizationItemsFactory {}
    }

    fun provideSettingsList(): SettingsList {
        return object : SettingsList {
            override fun getPageTypes(): Array<Tab2> {
                // The array order is the tab order, with the info tab first and then the user
                // list. A new array is built on each call, so one caller changing it does not
                // affect another.
                return arrayOf(
                    InfoOrganizationTab,
                    UserListOrganizationTab
                )
            }
        }
    }

    fun provideTermsPolicy(): TermsPolicy {
        return ResultLauncherHolder()
    }

    fun provideContractorBilling(
        accountRepository: AccountRepository,
        featureLimitHelper: FeatureLimitHelper
    ): FragmentWidgetFlow {
        return UserLimitBilling(accountRepository, featureLimitHelper)
    }

}
