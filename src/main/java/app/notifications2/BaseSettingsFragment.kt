/*
 * Builds a settings list into a ZenbefenListAdapter and routes each row's callbacks to
 * preferences, the shared SettingsViewModel or AppCompatDelegate. onCreateView creates the
 * adapter, fills it with items built from null settings and binds the listeners. onViewCreated
 * then rebuilds the whole list each time the settings LiveData emits, and sets up the biometric
 * prompt. The binding is the shared state: it exists only between onCreateView and onDestroyView,
 * so listAdapter and refreshList do nothing outside that window.
 */
package app.notifications2

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import sounds.SoundConfig
import dc.ResourceStrings
import app.device.state.BiometricHandler
import app.device.state.IntentProvider
import app.dialogs.OptionsSheet
import alerts.FeatureFlags
import app.features.SettingsExtension
import app.listitem.ListItem
import app.listitem.ListItem.FullBlockListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SwitchListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.listitem.ListItem.ToggleListItem2
import app.permission2.attachLayoutListener
import app.permission2.getAppComponent
import app.permission2.setFinishOnNavigationClick
import app.prefs.AppPreferences
import app.res2.ResourceIds
import app.resources5.AppLocales
import app.resources5.ResourceIds as AppResources
import app.theming.isThemeModeSupported
import app.ui.CollapsingListAltBinding
import app.util.ZenbefenListAdapter
import app.util2.capitalizeWords
import cc.zenbefen.core.activity.BiometricPushActivity
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.settings.activity.SettingsActivity
import cc.zenbefen.settings.viewmodel.SettingsViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

/**
 * Base for the settings screens. Subclasses contribute their own items through [buildSettingItems];
 * the theme, screen, security and locale rows are common.
 */
abstract class BaseSettingsFragment : Fragment(), OptionsSheet.OptionSelectedListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so every access goes through a null check
     * rather than assuming a live view.
     */
    private var binding: CollapsingListAltBinding? = null

    /**
     * Scoped to the host activity, so settings written here are visible to other fragments of the
     * same activity.
     */
    protected val settingsViewModel: SettingsViewModel by activityViewModels()

    /**
     * Read fresh on each access from the RecyclerView and null whenever the binding or the adapter
     * is missing.
     */
    protected val listAdapter: ZenbefenListAdapter?
        get() = binding?.recyclerView?.adapter as ZenbefenListAdapter?

    /**
     * Tab-specific list items (prepended before the common rows). Receives the current settings, or `null`
     * before they have loaded.
     */
    abstract fun buildSettingItems(settings: ProfileSettings?): Array<ListItem>

    /**
     * Produces the full array on every call and hands it to updateItems, so the rows are rebuilt
     * rather than patched. The order is fixed: subclass items, the user header, the optional
     * locale row, the theme and screen rows, the optional single device row, then the security
     * rows. With null settings every settings-backed switch is unchecked, because each one
     * compares with == true.
     */
    private fun buildItems(listAdapter: ZenbefenListAdapter, settings: ProfileSettings?) {
        var items: Array<ListItem> = buildSettingItems(settings)

        items = items + HeaderListItem(id = ResourceIds.userSettings, titleResId = AppResources.userSettingsTitle)
        // The locale row exists only behind this flag; otherwise the click listener bound for
        // app_locale has no row to fire on.
        if (featureFlags.isLocalePickerShown) {
            val locale = AppPreferences.getAppLocale(requireContext())
            items = items + FullBlockListItem(
                id = ResourceIds.app_locale,
                startIconResId = AppResources.localeIcon,
                title = locale.getDisplayName(locale).capitalizeWords()
            )
        }
        // Theme mode selects the app option when isThemeStyle() is true, else the material option.
        // It is enabled only if the platform supports it and the flag allows it.
        items = items + arrayOf<ListItem>(
            ToggleListItem2(
                id = ResourceIds.theme_mode,
                labelResId = AppResources.themeModeTitle,
                titleResIds = intArrayOf(ResourceStrings.themeModeApp, ResourceStrings.themeModeMaterial),
                ids = intArrayOf(ResourceIds.theme_mode_app, ResourceIds.theme_mode_material),
                selectedId = if (AppPreferences.isThemeStyle()) ResourceIds.theme_mode_app else ResourceIds.theme_mode_material,
                isEnabled = isThemeModeSupported() && featureFlags.isThemeModeShown
            ),
            ToggleListItem2(
                id = ResourceIds.theme_style,
                labelResId = AppResources.themeStyleTitle,
                titleResIds = intArrayOf(
                    AppResources.themeStyleLight,
                    AppResources.themeStyleDark,
                    AppResources.themeStyleSystem
                ),
                ids = intArrayOf(
                    ResourceIds.theme_style_light,
                    ResourceIds.theme_style_dark,
                    ResourceIds.theme_style_system
                ),
                selectedId = themeStyleFor(AppPreferences.getAppTheme()),
                isEnabled = featureFlags.isThemeStyleShown
            ),
            TitleSwitchListItem(
                id = ResourceIds.screen_on_key,
                titleResId = AppResources.keepScreenOnTitle,
                isChecked = settings?.isKeepScreenOn == true
            )
        )
        if (featureFlags.isSingleDeviceModeShown) {
            items = items + SwitchListItem(
                id = ResourceIds.singleDeviceMode,
                titleResId = AppResources.singleDeviceModeTitle,
                subtitleResId = AppResources.singleDeviceModeFooter,
                isChecked = settings?.isSingleDeviceModeOn == true
            )
        }
        // Both security rows are disabled when biometrics are unavailable, but the switch still
        // shows the stored enabled state.
        items = items + arrayOf<ListItem>(
            HeaderListItem(
                id = ResourceIds.security,
                isEnabled = authSession.isAvailable(),
                titleResId = AppResources.securityTitle
            ),
            TitleSwitchListItem(
                id = ResourceIds.biometric_auth_key,
                isChecked = authSession.getEnabled(),
                isEnabled = authSession.isAvailable(),
                titleResId = AppResources.biometricAuthTitle
            )
        )

        // Resolves the optional settings extension of the app component.
        settingsExtension
        listAdapter.updateItems(items)
    }

    /**
     * Evaluated once on first access; null when the app component does not implement
     * SettingsExtension.
     */
    private val settingsExtension: SettingsExtension? by lazy {
        getAppComponent() as? SettingsExtension
    }

    /**
     * Settings configuration provided by the app component, or the defaults when it provides none.
     */
    protected val featureFlags: SoundConfig by lazy {
        // Computed once per fragment instance, so a flag change after first use does not affect
        // this fragment.
        getAppComponent().let {
            if (it is FeatureFlags) it.soundConfig else SoundConfig()
        }
    }

    /**
     * The cast requires the host to be a BiometricPushActivity; any other host throws
     * ClassCastException.
     */
    private val authSession: BiometricHandler
        get() = (activity as BiometricPushActivity).biometricHandler

    /**
     * Builds the authenticated start intent used when the task is restarted after a theme mode change.
     */
    private val accountState: IntentProvider
        get() = (activity as BiometricPushActivity).intentProvider

    /**
     * Shows an option picker for the supported app languages; the choice is handled in [onOptionSelected].
     */
    private fun showLocalePicker() {
        // Option keys are indexes into this list, and onOptionSelected resolves the choice by
        // looking up the same index.
        val supportedLocales = AppLocales.getSupportedLocales()
        val currentLocale = AppPreferences.getAppLocale(requireContext())
        // Only the current locale gets the check icon and every other option passes -1. For
        // example, with supported [en, de] and current de, option 0 has no icon and option 1 shows
        // the check.
        OptionsSheet.newInstanceWithTitleRes(
            AppResources.selectLanguageTitle,
            supportedLocales.mapIndexedTo(ArrayList(supportedLocales.size)) { index, locale ->
                OptionsSheet.Option.newBuilder(index)
                    .setTitle(locale.getDisplayName(locale).capitalizeWords())
                    .setEndIconRes(if (locale == currentLocale) AppResources.checkActive else -1)
                    .build()
            }.toTypedArray()
        ).show(childFragmentManager, "locale_picker")
    }

    override fun onOptionSelected(tag: String?, key: Int) {
        // A key outside the supported list returns with no change, log or refresh.
        val locale = AppLocales.getSupportedLocales().getOrNull(key) ?: return
        AppPreferences.setAppLocale(locale)
        // Applies the locale app-wide through AppCompat after storing it. refreshList then
        // rebuilds the rows so the locale row shows the new display name.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.toLanguageTag()))
        getAppComponent().analyticsHandler.logEventLazy("bl_tap_locale") {
            bundleOf("bl_selection" to locale.toLanguageTag())
        }
        refreshList()
    }

    /**
     * Listeners are keyed by the same item ids that buildItems uses, so a listener whose row is
     * absent never fires.
     */
    open fun bindListeners(listAdapter: ZenbefenListAdapter) {
        listAdapter.setOnCheckedChangedListener(ResourceIds.screen_on_key) { _, check ->
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_keepscreenon") {
                bundleOf("bl_selection" to check)
            }
            settingsViewModel.setKeepScreenOn(check)
        }
        // The enabled flag is stored before the availability check. If biometrics are unavailable
        // the switch is reset to unchecked on screen, and switching off also clears the required
        // flag.
        listAdapter.setOnCheckedChangedListener(ResourceIds.biometric_auth_key) { _, check ->
            authSession.setEnabled(check)
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_biometricauth") {
                bundleOf("bl_selection" to check)
            }
            if (check) {
                if (!authSession.isAvailable()) {
                    listAdapter.setItemChecked(ResourceIds.biometric_auth_key, false)
                }
            } else {
                authSession.setRequired(false)
            }
        }
        listAdapter.setOnListItemToggleChangedListener2(ResourceIds.theme_style) { k ->
            onThemeStyleSelected(k)
        }
        // The app option maps to true. After storing it, the task is rebuilt with the
        // authenticated start intent and its parent stack, with SettingsActivity on top.
        // finishAffinity then closes the current activities, so the user returns to settings in
        // freshly started activities.
        listAdapter.setOnListItemToggleChangedListener2(ResourceIds.theme_mode) { k ->
            val c = k == ResourceIds.theme_mode_app
            AppPreferences.setThemeStyle(c)
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_thememode") {
                bundleOf("bl_selection" to if (c) "app" else "material")
            }

            TaskStackBuilder.create(requireContext())
                .addNextIntentWithParentStack(
                    accountState.createAuthenticatedIntent(requireContext())
                )
                .addNextIntent(Intent(requireContext(), SettingsActivity::class.java))
                .startActivities()

            activity?.finishAffinity()
        }
        // Only forwards the value to the view model; the list is redrawn when the settings
        // LiveData emits the change.
        listAdapter.setOnCheckedChangedListener(ResourceIds.singleDeviceMode) { _, check ->
            settingsViewModel.setSingleDeviceModeOn(check)
        }
        // Resolves the optional settings extension of the app component.
        settingsExtension
        listAdapter.setOnListItemClickListener(ResourceIds.app_locale) {
            showLocalePicker()
        }
    }

    /**
     * Handles a theme style selection: logs it, then stores and applies the matching night mode
     * when it differs from the current one.
     */
    protected fun onThemeStyleSelected(key: Int) {
        // Each branch logs its own selection and yields a night mode. For example,
        // theme_style_dark logs "dark" and yields MODE_NIGHT_YES, while any unrecognised key is
        // treated as follow system.
        val themeStyle = when (key) {
            ResourceIds.theme_style_light -> {
                getAppComponent().analyticsHandler.logEventLazy("bl_tap_themestyle") {
                    bundleOf("bl_selection" to "light")
                }
                AppCompatDelegate.MODE_NIGHT_NO
            }
            ResourceIds.theme_style_dark -> {
                getAppComponent().analyticsHandler.logEventLazy("bl_tap_themestyle") {
                    bundleOf("bl_selection" to "dark")
                }
                AppCompatDelegate.MODE_NIGHT_YES
            }
            else -> {
                getAppComponent().analyticsHandler.logEventLazy("bl_tap_themestyle") {
                    bundleOf("bl_selection" to "follow_system")
                }
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        }
        // Stores and applies only on a real change, so choosing the already active style leaves
        // the preferences and night mode untouched.
        if (AppPreferences.getAppTheme() != themeStyle) {
            AppPreferences.setAppTheme(themeStyle)
            AppCompatDelegate.setDefaultNightMode(themeStyle)
        }
    }

    /**
     * Uses the last settings value, which may still be null before the first emission. It is a
     * no-op while there is no view.
     */
    protected fun refreshList() {
        listAdapter?.let {
            buildItems(it, settingsViewModel.getSettingsLiveData().value)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is filled and its listeners bound before it is attached, so the first layout
        // already shows every row in its null-settings state.
        binding = CollapsingListAltBinding.inflate(inflater, container, false).apply {
            root.attachLayoutListener(recyclerView)
            root.setAppBarInsetsListenerFlagged(appBarLayout, recyclerView)
            appBarLayout.setFinishOnNavigationClick(this@BaseSettingsFragment)
            recyclerView.adapter = ZenbefenListAdapter().apply {
                buildItems(this, null)
                bindListeners(this)
            }
        }
        // Safe to assert here because binding was assigned just above.
        return binding!!.root
    }

    /**
     * Detaches the navigation and item listeners, whose lambdas capture this fragment, before
     * dropping the binding, so nothing calls back into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBarLayout.setNavigationOnClickListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?).apply {
                this?.clearListeners()
            }
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Observes with the view lifecycle, so emissions stop after onDestroyView and resume for a
        // new view. A null emission rebuilds the list in its null-settings state.
        settingsViewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            listAdapter?.let { listAdapter -> buildItems(listAdapter, it) }
        }
        // The prompt is initialised only when biometrics are available. Both the second and the
        // trailing callback mark the switch checked, and the trailing one also stores the enabled
        // flag.
        if (authSession.isAvailable()) {
            authSession.initPrompt(
                requireActivity(),
                {
                    // Do nothing
                },
                {
                    listAdapter?.setItemChecked(ResourceIds.biometric_auth_key, true)
                }
            ) {
                authSession.setEnabled(true)
                listAdapter?.setItemChecked(ResourceIds.biometric_auth_key, true)
            }
        }
    }

    /**
     * Maps a stored night mode back to a theme style option id, which the theme style row uses as
     * its selected option.
     */
    companion object {
        /**
         * Maps a stored night mode (`AppCompatDelegate.MODE_NIGHT_*` constant) to the id of the
         * matching theme style option; anything else maps to the follow-system option.
         */
        fun themeStyleFor(themeMode: Int): Int = when (themeMode) {
            // For example, MODE_NIGHT_NO selects theme_style_light, and MODE_NIGHT_FOLLOW_SYSTEM
            // falls through to theme_style_system.
            AppCompatDelegate.MODE_NIGHT_NO -> ResourceIds.theme_style_light
            AppCompatDelegate.MODE_NIGHT_YES -> ResourceIds.theme_style_dark
            else -> ResourceIds.theme_style_system
        }
    }
}
