/*
 * Builds and wires the settings list for a header Lottie animation widget. buildSettingItems
 * appends a section header, a URL text input and three switches (autoplay, loop and full width)
 * after the base class's items. setupAdapterCallbacks maps edits of those rows, matched by their
 * ViewIds, back onto the widget being edited through setChangeListener. The view gets a
 * top-padding insets listener when it is created, which is cleared when the view is destroyed, and
 * widget edits are committed through the view model on each pause.
 */
package app.hilt.widget

import android.os.Bundle
import android.text.InputType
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

class HeaderLottieSettingsFragment : BaseWidgetConstructorFragment(arrayOf(DataType.STRING)) {
    /**
     * Each of the four edit lambdas below returns false to setChangeListener.
     */
    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)
        // Text edits of the URL row write either url or darkUrl, chosen by isLightTheme at the
        // time of the edit.
        adapter.setOnItemStyleListener(ViewIds.lottieUrl, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, newText: String, entered: String?) {
                setChangeListener { editingWidget: HeaderLottieAnimation ->
                    if (isLightTheme) {
                        // entered is the input's validation error. The trimmed text is stored only
                        // while there is none; an invalid text sets the URL to null. Example:
                        // newText "  a.json " with no error stores "a.json".
                        editingWidget.url = if (entered.isNullOrEmpty()) {
                            newText.trim()
                        } else {
                            null
                        }
                    } else {
                        // Applies the same error rule to the dark-theme URL; for example, newText
                        // " b.json" arriving with a non-empty entered stores null.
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
        // The three switches each set one boolean on the edited widget to the new checked state.
        adapter.setOnCheckedChangedListener(ViewIds.lottieAutoPlay) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.isAutoPlay = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.lottieLoop) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.isLoop = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.lottieFullWidth) { _, isChecked ->
            setChangeListener { editingWidget: HeaderLottieAnimation ->
                editingWidget.isFullWidth = isChecked
                false
            }
        }
    }

    /**
     * Narrows the base signature to HeaderLottieAnimation; a different OnePinWidget subtype makes
     * the cast throw ClassCastException.
     */
    override fun buildSettingItems(editingWidget: OnePinWidget, hasPinSettings: Boolean, darkThemeEnabled: Boolean): Array<ListItem> {
            return buildSettingItems(editingWidget as HeaderLottieAnimation, hasPinSettings, darkThemeEnabled)
        }

    fun buildSettingItems(
        editingWidget: HeaderLottieAnimation,
        hasPinSettings: Boolean,
        darkThemeEnabled: Boolean
    ): Array<ListItem> {
        // Array concatenation keeps the base items first, followed by these five rows in the order
        // listed.
        return super.buildSettingItems(editingWidget, hasPinSettings, darkThemeEnabled) + arrayOf<ListItem>(
            HeaderListItem(ViewIds.lottieHeader, titleResId = ResourceIds.lottieHeaderTitle),
            TextInputListItem(
                ViewIds.lottieUrl,
                hintResId = ResourceIds.lottieUrlHint,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                value = if (darkThemeEnabled) editingWidget.url else editingWidget.darkUrl,
                maxLines = 7
            ),
            TitleSwitchListItem(
                ViewIds.lottieAutoPlay,
                isChecked = editingWidget.isAutoPlay,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.autoPlayTitle
            ),
            TitleSwitchListItem(
                ViewIds.lottieLoop,
                isChecked = editingWidget.isLoop,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.loopAnimationTitle
            ),
            SwitchListItem(
                id = ViewIds.lottieFullWidth,
                isEnabled = hasPinSettings,
                titleResId = ResourceIds.fullWidthTitle,
                isChecked = editingWidget.isFullWidth
            )
        )
    }

    override fun onDestroyView() {
        // Clears the listener installed in onViewCreated before the base class tears the view
        // down.
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The edits are saved on every pause, not only when the fragment is destroyed.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top of the view from window insets; this is undone in onDestroyView.
        view.setTopPaddingInsetsListener()
    }
}
