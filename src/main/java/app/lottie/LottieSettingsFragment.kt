/*
 * Builds the settings screen for a Lottie animation widget, with a URL field and autoplay and loop
 * switches added below the base settings. Each input's listener applies its change to the widget
 * through setChangeListener. Pending edits are committed when the fragment pauses. Top padding
 * follows window insets while the view exists.
 */
package app.lottie

import android.os.Bundle
import android.text.InputType
import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.displays.LottieAnimation
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener

class LottieSettingsFragment : BaseWidgetConstructorFragment(arrayOf(DataType.STRING)) {

    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)
        // This listener is bound to the same animationUrl id as the text field built in
        // buildSettings.
        adapter.setOnItemStyleListener(
            ViewIds.animationUrl,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(position: Int, value: String, valueB: String?) {
                    setChangeListener<LottieAnimation> {
                        if (isLightTheme) {
                            // A non-empty valueB clears the URL to null. Otherwise the trimmed
                            // text is stored, so " a.json " becomes "a.json". The light theme
                            // writes url and any other theme writes darkUrl, which matches the
                            // field shown in buildSettings.
                            it.url = if (valueB.isNullOrEmpty()) value.trim() else null
                        } else {
                            it.darkUrl = if (valueB.isNullOrEmpty()) value.trim() else null
                        }

                        false
                    }
                }
            }
        )
        // Each switch writes its flag directly to the widget, and each is matched to its item by
        // id.
        adapter.setOnCheckedChangedListener(ViewIds.autoPlaySwitch) { _, isChecked ->
            setChangeListener<LottieAnimation> {
                it.isAutoPlay = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.loopSwitch) { _, isChecked ->
            setChangeListener<LottieAnimation> {
                it.isLoop = isChecked
                false
            }
        }
    }

    override fun buildSettingItems(
        pinWidget: OnePinWidget,
        isEnabled: Boolean,
        isServerEditor: Boolean
    ): Array<ListItem> {
        // The cast requires the base class to pass a LottieAnimation, and it throws for any other
        // widget.
        return buildSettings(pinWidget as LottieAnimation, isEnabled, isServerEditor)
    }

    fun buildSettings(
        lottie: LottieAnimation,
        isEnabled: Boolean,
        isServerEditor: Boolean
    ): Array<ListItem> {
        // The items are appended after the base items in this order: header, URL, autoplay, loop.
        // The URL field ignores isEnabled and shows either url or darkUrl depending on the theme.
        return super.buildSettingItems(lottie, isEnabled, isServerEditor) +
            HeaderListItem(
                id = ViewIds.headerLottieCustomization,
                titleResId = ResourceIds.lottie_customization
            ) +
            TextInputListItem(
                id = ViewIds.animationUrl,
                labelResId = ResourceIds.url_txt,
                hintResId = ResourceIds.url_hint,
                value = if (isLightTheme) lottie.url else lottie.darkUrl,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                maxLines = 7
            ) +
            TitleSwitchListItem(
                id = ViewIds.autoPlaySwitch,
                isEnabled = isEnabled,
                titleResId = ResourceIds.autoplay_txt,
                isChecked = lottie.isAutoPlay
            ) +
            TitleSwitchListItem(
                id = ViewIds.loopSwitch,
                isEnabled = isEnabled,
                titleResId = ResourceIds.loop_txt,
                isChecked = lottie.isLoop
            )
    }

    override fun onPause() {
        super.onPause()
        // Committing on pause saves the edits made through the change listeners when the user
        // leaves the screen.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Installed here so that the insets listener lives exactly as long as the view, and
        // onDestroyView clears it before calling super.
        view.setTopPaddingInsetsListener()
    }

    override fun onDestroyView() {
        view?.clearInsetsListener()
        super.onDestroyView()
    }
}
