package app.hilt.widget

import android.os.Bundle
import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SwitchListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener

/**
 * Only STRING data streams can be bound to this widget.
 */
class HeaderLottieSettingsFragment : BaseWidgetConstructorFragment(arrayOf(DataType.STRING)) {
    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)
        // The single URL field edits url under the light theme and darkUrl otherwise.
        adapter.setOnItemStyleListener(ViewIds.e5, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, newText: String, entered: String?) {
                setChangeListener { editingWidget: HeaderLottieAnimation ->
                    if (isLightTheme) {
                        // The trimmed text is stored only when entered is null or empty; any other
                        // value sets the URL to null. Example: newText "  a.json " with entered
                        // null stores "a.json".
                        editingWidget.url = if (entered.isNullOrEmpty()) {
                            newText.trim()
                        } else {
                            null
                        }
                    } else {
                        editingWidget.darkUrl = if (entered.isNullOrEmpty()) {
                            newText.trim()
                        } else {
                            null
                        }
                    }
                    false
                }
            }
        })
        adapter.setOnCheckedChangedListener(ViewIds.j2) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.autoPlay = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.k2) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.loop = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.s4) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.fullWidth = isChecked
                false
            }
        }
    }

    /**
     * Throws ClassCastException if the widget is not a HeaderLottieAnimation.
     */
    override fun buildSettingItems(editingWidget: OnePinWidget, hasPinSettings: Boolean, darkThemeEnabled: Boolean): Array<ListItem> {
            return buildSettingItems(editingWidget as HeaderLottieAnimation, hasPinSettings, darkThemeEnabled)
        }

    fun buildSettingItems(
        editingWidget: HeaderLottieAnimation,
        hasPinSettings: Boolean,
        darkThemeEnabled: Boolean
    ): Array<ListItem> {
        // The Lottie items are appended after the base items, so the base items keep their
        // positions.
        return super.buildSettingItems(editingWidget, hasPinSettings, darkThemeEnabled) + arrayOf<ListItem>(
            HeaderListItem(ViewIds.V5, titleResId = ResourceIds.m1),
            TextInputListItem(
                ViewIds.e5,
                hintResId = ResourceIds.yt,
                isUrl = true,
                description = ResourceIds.O7,
                value = if (darkThemeEnabled) editingWidget.url else editingWidget.darkUrl,
                minLines = 2,
                maxLines = 7
            ),
            TitleSwitchListItem(
                ViewIds.j2,
                isChecked = editingWidget.autoPlay,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.zc
            ),
            TitleSwitchListItem(
                ViewIds.k2,
                isChecked = editingWidget.loop,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.Ff
            ),
            SwitchListItem(
                id = ViewIds.s4,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.Le,
                isChecked = editingWidget.fullWidth
            )
        )
    }

    override fun onDestroyView() {
        // Removed before super tears the view down, pairing with the listener set in
        // onViewCreated.
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The view model's items are cleared on every pause, not only when the fragment is
        // destroyed.
        viewModel.clearItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setTopPaddingInsetsListener()
    }
}
