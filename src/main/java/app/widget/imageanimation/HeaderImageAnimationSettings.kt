/*
 * A settings screen for a HeaderImageAnimation widget, built on the base constructor fragment with
 * a STRING data type. buildSettingItems appends an image section to the base items: a header, a
 * URL input and three switches. setupAdapterCallbacks routes edits, by view id, into
 * setChangeListener lambdas that change the widget. A URL edit goes to url or darkUrl depending on
 * isLightTheme. Edits are committed on every pause. The IME bottom margin is set up in
 * onViewCreated, and the insets listener is cleared in onDestroyView.
 */
package app.widget.imageanimation

import android.os.Bundle
import android.text.InputType
import android.view.View
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.res.ViewIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setImeBottomMargin

class HeaderImageAnimationSettings : BaseWidgetConstructorFragment(
    dataTypes = arrayOf(DataType.STRING)
) {
    override fun setupAdapterCallbacks(ad: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(ad)

        // Valid text is stored trimmed, so "  a.gif " becomes "a.gif". When the input reports a
        // non-empty error, the field is set to null instead of keeping the previous URL.
        ad.setOnItemStyleListener(ViewIds.imageUrl, object : ZenbefenListAdapter.ItemTextChangeListener {

            override fun onTextChanged(position: Int, text: String, error: String?) {
                setChangeListener { w: HeaderImageAnimation ->
                    if (isLightTheme) {
                        w.url = if (error.isNullOrEmpty()) text.trim() else null
                    } else {
                        w.darkUrl = if (error.isNullOrEmpty()) text.trim() else null
                    }
                    false
                }
            }
        })
        // Each switch writes its checked state straight into the matching widget flag.
        ad.setOnCheckedChangedListener(ViewIds.autoPlay) { _: Int, value: Boolean ->
            setChangeListener { w: HeaderImageAnimation ->
                w.isAutoPlay = value
                false
            }
        }
        ad.setOnCheckedChangedListener(ViewIds.loop) { _: Int, value: Boolean ->
            setChangeListener { w: HeaderImageAnimation ->
                w.isLoop = value
                false
            }
        }
        ad.setOnCheckedChangedListener(ViewIds.fullWidth) { _: Int, value: Boolean ->
            setChangeListener { w: HeaderImageAnimation ->
                w.isFullWidth = value
                false
            }
        }
    }

    override fun buildSettingItems(w: OnePinWidget, isWide: Boolean, isDividerRequired: Boolean): Array<ListItem> {
        // The widget passed in must be a HeaderImageAnimation, or this cast throws.
        return buildImageProperties(w as HeaderImageAnimation, isWide, isDividerRequired)
    }

    fun buildImageProperties(
        w: HeaderImageAnimation, isWide: Boolean, isDividerRequired: Boolean
    ): Array<ListItem> {
        // The base items come first and the image section follows in this order. The URL field
        // shows url when isDividerRequired is true and darkUrl otherwise. All three switches are
        // enabled only when isWide is true.
        return super.buildSettingItems(w, isWide, isDividerRequired) + arrayOf<ListItem>(
            ListItem.HeaderListItem(ViewIds.imageHeader, titleResId = ResourceIds.imageHeaderTitle),
            ListItem.TextInputWithSubtitleItem(
                id = ViewIds.imageUrl,
                labelResId = ResourceIds.imageUrlTitle,
                subtitleResId = ResourceIds.imageUrlSuffix,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                value = if (isDividerRequired) w.url else w.darkUrl,
                maxLines = 7,
                invalidErrorResId = ResourceIds.imageUrlError
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.autoPlay,
                isEnabled = isWide,
                titleResId = ResourceIds.autoPlayTitle,
                isChecked = w.isAutoPlay
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.loop,
                isEnabled = isWide,
                titleResId = ResourceIds.loopAnimationTitle,
                isChecked = w.isLoop
            ),
            ListItem.SwitchListItem(
                id = ViewIds.fullWidth,
                isEnabled = isWide,
                titleResId = ResourceIds.fullWidthTitle,
                isChecked = w.isFullWidth
            )
        )
    }

    /**
     * The insets listener is removed while the view still exists, before super tears it down.
     */
    override fun onDestroyView() {
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Commits pending widget edits on every pause, after the base class has paused.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The IME bottom margin is applied after the base setup, so it acts on the fully created
        // view.
        view.setImeBottomMargin()
    }
}
