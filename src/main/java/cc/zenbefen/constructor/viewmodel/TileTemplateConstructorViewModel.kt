/*
 * Holds a tile template editor's state in SavedStateHandle: an original snapshot, a working copy
 * that callers edit, and a preview copy, plus gradient and theme settings. loadTemplate seeds all
 * three from clones of one template. The update and color setters change the working copy in place
 * and then rebuild the preview, keeping the preview's current data stream values. saveTemplate and
 * deleteTemplate send actions over the connection, and the listeners registered in init handle the
 * server's replies for the loaded template's id by reloading, raising an alert or reporting
 * deletion. onCleared releases the connection.
 */
package cc.zenbefen.constructor.viewmodel

import android.content.Context
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.factory.TileTemplateFactory
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import com.zenbefen.android.R
import app.templates.ActionState
import app.templates.ConstructorSettings
import app.templates.GradientInfo
import app.templates.ThemeMode
import app.util2.toHashedHex
import cc.zenbefen.client.protocol.action.widget.weltera.DeleteTileTemplateAction
import cc.zenbefen.client.protocol.action.widget.weltera.EditTileTemplateAction
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.widget.HasGradient
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.TileTemplateWithAnalytics
import cc.zenbefen.model.core.widget.displays.ColorRamp

class TileTemplateConstructorViewModel(
    savedStateHandle: SavedStateHandle,
    val constructorSettings: ConstructorSettings,
    private val templateFactory: TileTemplateFactory,
    private var connection: ServerEventListener?
) : ViewModel() {

    /**
     * progressData and snackMessageData carry one-shot events: each flash sets a value and then
     * resets it to None.
     */
    private val progressData: MutableLiveData<ActionState> = MutableLiveData(ActionState.None)
    private val snackMessageData: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)

    /**
     * Snapshot as last loaded from the server. saveTemplate compares against it, and every
     * listener in init matches response ids against its id.
     */
    private val originalTemplateData = savedStateHandle.getLiveData<TileTemplate?>(
        stateHandleOriginal
    )
    private val templateData =
        savedStateHandle.getLiveData<TileTemplate?>(stateHandleTemplate)

    /**
     * Rebuilt from the working copy after each update, keeping the data stream values it already
     * showed.
     */
    private val previewTemplateData =
        savedStateHandle.getLiveData<TileTemplate?>(stateHandlePreview)

    /**
     * Null when the loaded template is not HasGradient. setGradientEnabled and setThemeColor then
     * do nothing.
     */
    private val gradientInfoData = savedStateHandle.getLiveData<GradientInfo?>(
        stateHandleGradientInfo
    )

    private val themeData = savedStateHandle.getLiveData(stateHandleTheme, ThemeMode.None)
    /**
     * Not saved in SavedStateHandle, unlike themeData.
     */
    private val themeDraftData = MutableLiveData<ThemeMode>(ThemeMode.None)

    /**
     * Becomes true only after a successful delete and is never reset here.
     */
    private var isTemplateSaved = false

    /**
     * No listener acts until a template is loaded, because each one first needs
     * originalTemplateData to be non-null.
     */
    init {
        // When the mode is unchanged, only the original is refreshed, so unsaved edits in the
        // working copy survive. A changed mode reloads all state, keeping the current dark or
        // light setting.
        connection?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { response ->
            if (response.isSuccess && response is WelteRaResponse) {
                originalTemplateData.value?.let { originTile ->
                    response.objectBody?.getTemplateById(originTile.id)?.let { template ->
                        if (templateData.value != null && templateData.value?.mode == template.mode) {
                            //updating original
                            originalTemplateData.value = cloneTemplate(template)
                        } else {
                            //updating data when mode changes
                            loadTemplate(
                                template,
                                themeData.value == ThemeMode.Dark
                            )
                        }
                    }
                }
            }
        }
        // A successful edit for this id reloads every holder from the server's copy, which
        // discards the local working copy. A failure shows the server's error message.
        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_TILE_TEMPLATE)) { response ->
            if (response is TileTemplateResponse) {
                originalTemplateData.value?.let { originTemplate ->
                    if (response.templateId == originTemplate.id) {
                        if (response.isSuccess) {
                            response.objectBody?.let { template ->
                                loadTemplate(
                                    template,
                                    themeData.value == ThemeMode.Dark
                                )
                            }
                        } else {
                            flashSnack(
                                SnackMessage.Alert(
                                    titleResId = R.string.error_loading_data,
                                    text = response.errorMessage
                                )
                            )
                        }
                    }
                }
            }
        }

        // Success emits Deleted once, while a failure raises an alert with a connection error
        // title.
        connection?.onEventWithArray(this, shortArrayOf(Action.DELETE_TILE_TEMPLATE)) { response ->
            if (response is TileTemplateResponse) {
                originalTemplateData.value?.let { originTemplate ->
                    if (response.templateId == originTemplate.id) {
                        if (response.isSuccess) {
                            flashProgress(ActionState.Deleted)
                            // the template is gone, so later saves are skipped
                            isTemplateSaved = true
                        } else {
                            flashSnack(
                                SnackMessage.Alert(
                                    titleResId = R.string.error_connecting_server,
                                    text = response.errorMessage
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like updateTemplate, but only when the working copy's mode equals tileMode. Otherwise
     * nothing changes, not even the preview.
     */
    fun updateTemplateForMode(tileMode: TileMode, function: (TileTemplate) -> Boolean) {
        templateData.value?.let { template ->
            if (template.mode == tileMode) {
                // The function changes the template in place either way. Its result only decides
                // whether observers are notified by reassigning the same object.
                if (function(template)) {
                    templateData.value = template
                }

                // Keeps the gradient's stream id matched to the template even when the function
                // returned false.
                if (template is HasGradient) {
                    gradientInfoData.value?.dataStreamId = template.gradientDataStreamId
                }

                val previewTemplate = previewTemplateData.value
                val previewValues = previewTemplate?.dataStreams?.map { it.value }?.toTypedArray()

                val templateCopy = TileTemplate.clone(template)
                // For example, preview values [5, 7] against a copy with one stream carry over
                // only 5. Extra values are dropped, and streams beyond the old preview keep the
                // copy's own values.
                previewValues?.forEachIndexed { index, value ->
                    if (index < templateCopy.dataStreams.size) {
                        templateCopy.dataStreams[index].value = value
                    }
                }
                previewTemplateData.value = templateCopy
            }
        }
    }

    /**
     * Changes the working copy through the function for any mode, then rebuilds the preview as in
     * updateTemplateForMode.
     */
    fun updateTemplate(function: (TileTemplate) -> Boolean) {
        templateData.value?.let { template ->
            if (function(template)) {
                templateData.value = template
            }

            if (template is HasGradient) {
                gradientInfoData.value?.dataStreamId = template.gradientDataStreamId
            }

            val previewTemplate = previewTemplateData.value
            val previewValues = previewTemplate?.dataStreams?.map { it.value }?.toTypedArray()

            val templateCopy = TileTemplate.clone(template)
            previewValues?.forEachIndexed { index, value ->
                if (index < templateCopy.dataStreams.size) {
                    templateCopy.dataStreams[index].value = value
                }
            }
            previewTemplateData.value = templateCopy
        }
    }

    fun setTheme(theme: ThemeMode) {
        themeData.value = theme
    }

    /**
     * Only the draft changes. themeLive keeps its value until setTheme or a load.
     */
    fun setThemeDraft(isDark: Boolean) {
        themeDraftData.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
    }

    /**
     * gradientInfo keeps the ramp object as passed, while the template gets a new ColorRamp built
     * from it. If gradientInfo is null, only the template is updated.
     */
    fun setColorRamp(colorRamp: ColorRamp) {
        gradientInfoData.value?.colorRamp = colorRamp
        updateTemplate {
            if (it is HasGradient) {
                it.gradientColorRamp = ColorRamp(colorRamp)
            }
            true
        }
    }

    /**
     * Enabling with fewer than two ramp colors seeds a two-color ramp from two copies of the theme
     * color. Disabling gives the template a single theme-color ramp but leaves gradientInfo's ramp
     * in place, so re-enabling restores it.
     */
    fun setGradientEnabled(enabled: Boolean) {
        gradientInfoData.value?.let { gradientInfo ->
            gradientInfo.isGradientSelected = enabled
            if (enabled && gradientInfo.colorRamp.themeColors.size < 2) {
                val colors = arrayOf(
                    gradientInfo.themeColor.copy(),
                    gradientInfo.themeColor.copy()
                )
                gradientInfo.colorRamp = ColorRamp(colors)
            }

            updateTemplate {
                if (it is HasGradient) {
                    it.gradientColorRamp = if (enabled) {
                        ColorRamp(gradientInfo.colorRamp)
                    } else {
                        ColorRamp(gradientInfo.themeColor)
                    }
                }
                true
            }
        }
    }

    /**
     * isLeftSelected replaces the light half of the theme color, and false replaces the dark half.
     * The template gets a single-color ramp, and saveTemplate later reapplies the ramp according
     * to isGradientSelected.
     */
    fun setThemeColor(@ColorInt color: Int, isLeftSelected: Boolean) {
        gradientInfoData.value?.let { gradientInfo ->
            gradientInfo.themeColor = if (isLeftSelected) {
                gradientInfo.themeColor.copy(light = color.toHashedHex())
            } else {
                gradientInfo.themeColor.copy(dark = color.toHashedHex())
            }

            updateTemplate {
                if (it is HasGradient) {
                    it.gradientColorRamp = ColorRamp(gradientInfo.themeColor.copy())
                }
                true
            }
        }
    }

    /**
     * Builds the factory's default template for tileMode, copies over the id, product, template
     * id, name, icon and columns, and sends it as an edit under the same id. The editor reloads
     * only when the server replies through the listeners.
     */
    fun duplicateForMode(context: Context, tileMode: TileMode) {
        templateData.value?.let { template ->
            val newTemplate = templateFactory.createTileTemplate(context, null, tileMode).also {
                it.id = template.id
                it.productId = template.productId
                it.templateId = template.templateId
                it.name = template.name
                it.iconName = template.iconName
                it.columns = template.columns
            }

            // Stream settings are copied only in the one-to-one case. With any other counts, the
            // factory's default streams stay.
            if (newTemplate.dataStreams.size == 1 && template.dataStreams.size == 1) {
                newTemplate.dataStreams[0].set(template.dataStreams[0])
            }
            connection?.onServerAction(EditTileTemplateAction(newTemplate))
        }
    }

    /**
     * Returns early after a delete, when nothing is loaded, or when the prepared template equals
     * the original.
     */
    fun saveTemplate() {
        if (isTemplateSaved) {
            return
        }
        val originalTemplate = originalTemplateData.value ?: return
        val template = templateData.value ?: return
        // Analytics that are present but disabled are removed from the working copy before
        // comparison and sending.
        if (template is TileTemplateWithAnalytics && template.analytics?.enabled == false) {
            template.analytics = null
        }

        // Writes the final ramp from gradientInfo, so the template sent matches the gradient
        // switch state.
        gradientInfoData.value?.let { gradientInfo ->
            if (template is HasGradient) {
                template.gradientColorRamp = if (gradientInfo.isGradientSelected) {
                    ColorRamp(gradientInfo.colorRamp)
                } else {
                    ColorRamp(gradientInfo.themeColor)
                }
            }
        }

        // This check comes after the analytics and gradient adjustments, so those adjustments
        // count as changes to TileTemplate equality.
        if (template == originalTemplate) {
            return
        }

        connection?.onServerAction(EditTileTemplateAction(template))
    }

    /**
     * Uses the original's id and productId, not the working copy's, and does nothing before a
     * load. The outcome arrives through the DELETE_TILE_TEMPLATE listener.
     */
    fun deleteTemplate() {
        val originTemplate = originalTemplateData.value ?: return
        connection?.onServerAction(
            DeleteTileTemplateAction(
                originTemplate.id,
                originTemplate.productId
            )
        )
    }


    override fun onCleared() {
        super.onCleared()
        // Later actions become no-ops once connection is null.
        connection?.onEvent(this)
        connection = null
    }


    val snackMessage: LiveData<SnackMessage>
        get() = snackMessageData

    val template: LiveData<TileTemplate?>
        get() = templateData

    val previewTemplate: LiveData<TileTemplate?>
        get() = previewTemplateData

    val themeLive: LiveData<ThemeMode>
        get() = themeData
    val themeDraft: LiveData<ThemeMode>
        get() = themeDraftData

    /**
     * Active observers receive the state and then None in order. Afterwards the stored value is
     * None, so an observer that attaches later never sees the flashed state.
     */
    private fun flashProgress(state: ActionState) {
        progressData.value = state
        progressData.value = ActionState.None
    }

    private fun flashSnack(message: SnackMessage) {
        snackMessageData.value = message
        snackMessageData.value = SnackMessage.None
    }

    /**
     * Sets the draft and the committed theme to the same value.
     */
    private fun setThemeValues(isDark: Boolean) {
        themeDraftData.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
        themeData.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
    }

    /**
     * Each holder gets its own clone of tileTemplate. GradientInfo is built from the passed
     * template itself, not from a clone, and is null for templates that are not HasGradient.
     */
    fun loadTemplate(tileTemplate: TileTemplate, isDarkTheme: Boolean) {
        setThemeValues(isDarkTheme)
        originalTemplateData.value = cloneTemplate(tileTemplate)
        templateData.value = cloneTemplate(tileTemplate)
        previewTemplateData.value = cloneTemplate(tileTemplate)
        gradientInfoData.value = if (tileTemplate is HasGradient) {
            GradientInfo(
                colorRamp = tileTemplate.gradientColorRamp,
                isSolidGradientOnly = tileTemplate.isSolidGradientOnly,
                maxGradientColorCount = tileTemplate.maxGradientColorCount,
                dataStreamId = tileTemplate.gradientDataStreamId
            )
        } else {
            null
        }
    }

    fun getGradientInfo() : LiveData<GradientInfo?> = gradientInfoData

    private fun cloneTemplate(template: TileTemplate): TileTemplate =
        TileTemplate.clone(template)

    fun getProgress(): LiveData<ActionState> {
        return progressData
    }

    /**
     * Keys for SavedStateHandle entries. Renaming one loses any state saved under the old key.
     */
    companion object {
        private const val stateHandleOriginal: String = "tmplOrig"
        private const val stateHandleTemplate: String = "tmpl"
        private const val stateHandlePreview: String = "tmplPreview"
        private const val stateHandleGradientInfo: String = "gradientInfo"

        private const val stateHandleTheme: String = "theme"
    }
}
