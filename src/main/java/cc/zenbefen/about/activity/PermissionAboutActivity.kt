/*
 * Shows the title and description of one permission group, chosen by the group name in the
 * starting intent, and keeps the content width fitted to orientation and multi-window state.
 * onCreate fills in the texts from the injected PermissionTextProvider. onPostCreate creates the
 * width helper, and onConfigurationChanged and onMultiWindowModeChanged pass it each later change.
 * Both the app bar navigation and the close button finish the activity.
 */
package cc.zenbefen.about.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import cc.zenbefen.model.additional.PermissionGroup
import app.databinding.ActivityPermissionAboutBinding
import javax.inject.Inject
import app.permission.PermissionTextProvider
import app.permission2.PercentWidthOrientation
import app.permission2.isInMultiWindow

class PermissionAboutActivity : BasePermissionAboutActivity() {

    @Inject
    lateinit var dataProvider: PermissionTextProvider

    private lateinit var binding: ActivityPermissionAboutBinding
    private lateinit var orientationHelper: PercentWidthOrientation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionAboutBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.appbar.apply {
            hideBackButton()
            setNavigationOnClickListener(::onNavigationClick)
        }
        binding.closeButton.setOnClickListener(::onCloseClick)
        // If valueOf returns null for a missing or unknown name, both text views keep whatever the
        // layout gave them.
        PermissionGroup.Companion.valueOf(intent.getStringExtra(Intent.EXTRA_PERMISSION_GROUP_NAME))?.let { group ->
            binding.description.text = dataProvider.getGroupDescription(baseContext, group)
            binding.title.text = dataProvider.getGroupTitle(baseContext, group)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Created after setContentView so that layoutContent exists. Both configuration callbacks
        // below rely on this lateinit field having been set here.
        orientationHelper = PercentWidthOrientation(binding.layoutContent)
        orientationHelper.handleConfigurationChange(lifecycle, resources.configuration, isInMultiWindow())
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Passes the new mode flag supplied with the callback instead of asking isInMultiWindow()
        // again.
        orientationHelper.handleConfigurationChange(lifecycle, newConfig, isInMultiWindowMode)
    }

    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val newInsets = super.applyInsets(v, insets)
        binding.appbar.setPadding(
            binding.appbar.paddingLeft,
            newInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
            binding.appbar.paddingRight,
            binding.appbar.paddingBottom,
        )
        // Unlike the about screen, the bottom padding is replaced with just the navigation bar
        // height, and any earlier bottom padding is dropped.
        binding.layoutContent.setPadding(
            binding.layoutContent.paddingLeft,
            binding.layoutContent.paddingTop,
            binding.layoutContent.paddingRight,
            newInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
        )
        // The handled insets are marked as not visible for the views below
        return WindowInsetsCompat.Builder(newInsets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Here the multi-window state is read again through isInMultiWindow(), because this
        // callback does not supply it.
        orientationHelper.handleConfigurationChange(lifecycle, newConfig, isInMultiWindow())
    }

    private fun onNavigationClick(v: View) {
        finish()
    }

    /**
     * Closing has the same effect as the app bar navigation and simply finishes the activity.
     */
    private fun onCloseClick(v: View) {
        finish()
    }
}
