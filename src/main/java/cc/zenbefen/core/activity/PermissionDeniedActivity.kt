/*
 * Shows a screen explaining that a permission was denied, and sends the user to this app's page in
 * system settings to grant it. The launching intent carries a rationale, which selects the texts
 * shown, and an array of permission names, which is checked again when the user comes back from
 * settings. The screen finishes with RESULT_OK once every listed permission is granted, or with
 * RESULT_CANCELED from the app bar's navigation click. Layout width is handed to a
 * PercentWidthOrientation that is created in onPostCreate and updated on configuration and
 * multi-window changes.
 */
package cc.zenbefen.core.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.ui.binding3.PermissionDeniedBinding
import cc.zenbefen.model.additional.PermissionGroup
import cc.zenbefen.model.additional.PermissionRationale
import javax.inject.Inject
import app.permission2.PercentWidthOrientation
import app.permission2.isInMultiWindow
import app.permission.PermissionTextProvider
import app.resources5.DayPickerIds
import app.resources5.ResourceIds

class PermissionDeniedActivity : BaseComponentActivity() {
    private lateinit var binding: PermissionDeniedBinding

    private lateinit var orientationHelper: PercentWidthOrientation

    /**
     * Read again from the current intent on each access; null when the extra is absent.
     */
    private val requestedPermissions: Array<String>?
        get() = intent?.getStringArrayExtra(INTENT_EXTRA_PERMISSIONS)

    /**
     * Null when there is no intent or no rationale extra; API 33 and later use the typed getter,
     * and older releases cast the untyped result.
     */
    private val rationale: PermissionRationale?
        get() = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(INTENT_EXTRA_RATIONALE, PermissionRationale::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializableExtra(INTENT_EXTRA_RATIONALE) as PermissionRationale?
            }
        }

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the Activity Result API requires; the callback runs when the settings screen
     * returns.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPermissionResult(it)
        }

    @Inject
    lateinit var dataProvider: PermissionTextProvider

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = PermissionDeniedBinding.inflate(layoutInflater)

        with(binding) {
            setContentView(root)
            appbar.hideBackButton()
            appbar.setNavigationOnClickListener(this@PermissionDeniedActivity::onBackClicked)
            buttonOpenAppSettings.setOnClickListener(this@PermissionDeniedActivity::openAppSettings)

            // A local copy, so the getter that re-reads the intent runs only once; with no
            // rationale, none of the text views are set here.
            val rat = rationale
            if (rat != null) {
                textTitle.text = dataProvider.getGroupDescription(baseContext, PermissionGroup.valueOf(rat))
                textGroupTitle.text =
                    dataProvider.getGroupTitle(baseContext, PermissionGroup.valueOf(rat))
                textBody.text = dataProvider.getRationaleText(baseContext, rat)
                val groupName = dataProvider.getGroupName(baseContext, PermissionGroup.valueOf(rat))
                textMessage.text = getString(ResourceIds.permissionDeniedMessage, groupName)
                val additionalInfo = getString(ResourceIds.permissionDeniedAdditionalInfo)
                textAdditionalInfo.text =
                    SpannableStringBuilder(additionalInfo).apply {
                        // Make every listed phrase bold where it appears in the text
                        for (boldPart in resources.getStringArray(DayPickerIds.dayPickerId3)) {
                            // indexOf finds only the first occurrence of each phrase, and a phrase
                            // that is not found gives -1 and is skipped. For example, in "Open
                            // Permissions and tap Allow", "Allow" starts at 25, so the bold span
                            // covers 25 up to 30.
                            val indexGroupName = additionalInfo.indexOf(boldPart)
                            if (indexGroupName >= 0) {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    indexGroupName,
                                    indexGroupName + boldPart.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
            }
        }
    }

    private fun onBackClicked(
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        // Reports RESULT_CANCELED to the caller whatever the current permission state is.
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun openAppSettings(@Suppress("UNUSED_PARAMETER") view: View) {
        // The "package" URI built from packageName points the details screen at this app; its
        // result comes back through permissionLauncher.
        permissionLauncher.launch(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
        )
    }

    /**
     * A missing permission array makes the safe call yield null, which is not false, so the screen
     * finishes as granted; an empty array also passes, because all is true when there are no
     * elements. With two permissions where only one is granted, all returns false and the screen
     * stays open.
     */
    private fun onPermissionResult(
        @Suppress("UNUSED_PARAMETER") activityResult: ActivityResult
    ) {
        // The result code is not used; every requested permission is checked again after returning from settings
        if (requestedPermissions?.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED } != false) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun applyInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Paddings come from the base class result: the app bar clears the status bar and the
        // content clears the navigation bar. This relies on binding having been inflated in
        // onCreate.
        val insets = super.applyInsets(view, windowInsets)
        with(binding) {
            appbar.updatePadding(
                top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            )
            layoutContent.updatePadding(
                bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
        }

        return WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        // Built from the inflated layoutContent and given the current configuration at once;
        // because it is lateinit, the two change callbacks below depend on this having run first.
        orientationHelper = PercentWidthOrientation(binding.layoutContent).also {
            it.handleConfigurationChange(
                lifecycle,
                resources.configuration,
                isInMultiWindow()
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientationHelper.handleConfigurationChange(
            lifecycle,
            newConfig,
            isInMultiWindow()
        )
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Passes the mode supplied to the callback instead of calling isInMultiWindow, so the
        // helper gets the new state.
        orientationHelper.handleConfigurationChange(
            lifecycle,
            newConfig,
            isInMultiWindowMode
        )
    }

    companion object {
        private const val INTENT_EXTRA_RATIONALE = "rationale"
        private const val INTENT_EXTRA_PERMISSIONS = "permissions"

        /**
         * Wraps the single permission in a one-element array, so both factories put the same
         * extras.
         */
        fun createIntent(
            context: Context,
            permissionRationale: PermissionRationale,
            permission: String
        ) = createIntentForPermissions(
            context,
            permissionRationale,
            arrayOf(permission)
        )

        fun createIntentForPermissions(
            context: Context,
            permissionRationale: PermissionRationale,
            permissions: Array<String>
        ) = Intent(
            context,
            PermissionDeniedActivity::class.java
        ).apply {
            // The keys match the rationale and requestedPermissions getters, and the rationale is
            // stored as a Serializable extra.
            putExtra(INTENT_EXTRA_RATIONALE, permissionRationale)
            putExtra(INTENT_EXTRA_PERMISSIONS, permissions)
        }

    }
}
