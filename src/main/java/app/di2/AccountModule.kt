/*
 * Supplies account-related implementations behind interface types, and each method builds a new
 * object on every call. Three of them take the caller's FeatureLimitHelper, and DeviceLimitBilling
 * also takes the AccountRepository, so the limits they work with come from whichever helper
 * instance the caller passes in.
 */
package app.di2

import com.zenbefen.android.R
import android.content.Context
import app.device.state.FeatureLimitHelper
import app.drawer.ActivityActionListener
import app.drawer.DrawerItemsProvider
import app.drawer.LimitResolver
import app.drawer.ShellFragmentFactory
import app.navigation2.DrawerItemsFactory
import app.navigation2.FeatureLimitCalculator
import app.navigation2.HeaderFragmentHelper
import app.navigation2.MainScreenController
import app.navigation2.ShellTabFactory
import app.permission2.FragmentCallbacks
import app.widget.filter.WidgetAddFlowCallbacks
import cc.zenbefen.billing.implementation.DeviceLimitBilling
import cc.zenbefen.model.repository.AccountRepository

class AccountModule {

    fun provideDataSource(): FragmentCallbacks {
        return HeaderFragmentHelper()
    }

    fun provideAccountBilling(
        accountRepository: AccountRepository,
        featureLimitHelper: FeatureLimitHelper
    ): WidgetAddFlowCallbacks {
        return DeviceLimitBilling(accountRepository, featureLimitHelper)
    }

    fun provideErrorTexts(context: Context): DrawerItemsProvider {
        // The help URL is read from string resources at provision time, so it follows the
        // context's locale and configuration at that moment, and DrawerItemsFactory keeps only
        // that string.
        val shellHelpUrl = context.getString(R.string.shell_help_url)
        return DrawerItemsFactory(shellHelpUrl)
    }

    fun provideQuotaPolicy(featureLimitHelper: FeatureLimitHelper): ActivityActionListener {
        return MainScreenController(featureLimitHelper)
    }

    fun provideDefaultChecker(): ShellFragmentFactory = ShellTabFactory()

    fun provideLimitResolver(): LimitResolver {
        return FeatureLimitCalculator()
    }
}
