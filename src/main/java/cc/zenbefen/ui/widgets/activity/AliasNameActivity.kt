/*
 * Lets the user edit the alias of one data stream and save it to the server. `initViews` wires
 * three things: the app bar save action, a validation listener that copies each valid text into
 * the widget's value, and keyboard dismissal. `onWidgetLoaded` fills the title, label and text
 * from the matching data stream. Saving shows a progress dialog tagged "save" and sends
 * `SetDeviceDataStreamAliasAction`. The response listener registered in `onPostCreate` finds that
 * dialog by the same tag, dismisses it, and then either calls `returnResult` or shows an error
 * snackbar.
 */
package cc.zenbefen.ui.widgets.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.SetDeviceDataStreamAliasAction
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.other.AliasName
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.navigation.LoginProgressDialog
import app.misc.ResponseErrorMessages
import app.resources5.ResourceIds
import app.permission2.PaddingOrientation
import app.permission2.hideKeyboard
import app.permission2.isInMultiWindow
import app.permission2.showKeyboard
import viewids.LayoutIds
import viewids.ViewIds

class AliasNameActivity : BaseAliasNameActivity<AliasName>(AliasName::class.java,
    LayoutIds.alias_name_activity, false
) {
    private lateinit var layoutTop: CoordinatorLayout
    private lateinit var appBar: AppBarHeader
    private lateinit var inputLayout: ZenbefenTextInputLayout
    /**
     * Stays null until the end of `initViews`, so the configuration callbacks below do nothing
     * before then.
     */
    private var insetsHelper: PaddingOrientation? = null

    override fun initViews() {
        super.initViews()
        layoutTop = findViewById<CoordinatorLayout>(ViewIds.layout_top)!!
        inputLayout = layoutTop.findViewById(ViewIds.label_layout)!!
        appBar = layoutTop.findViewById(ViewIds.appbar)!!
        val content = layoutTop.findViewById<ConstraintLayout>(ViewIds.content)
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener { supportFinishAfterTransition() }
        appBar.addDefaultIconAction(ViewIds.btn_save,
            ResourceIds.done, ResourceIds.save
        )
        // The save runs only when `validate()` reports no error (null or empty). The value sent is
        // whatever the validation listener last stored in the widget.
        appBar.setOnActionClick { _ ->
            if (inputLayout.validate().isNullOrEmpty()) {
                hideKeyboard(inputLayout)
                // The tag "save" must match the `findFragmentByTag` lookup in `onPostCreate`, or
                // the dialog would never be dismissed.
                LoginProgressDialog.newInstance(false).show(supportFragmentManager, "save")
                (widget as? AliasName)?.let {
                    sendAction(
                        SetDeviceDataStreamAliasAction(
                            it.targetId,
                            it.dataStreamId, it.value
                        )
                    )
                }
            }
        }
        // Only valid text reaches the widget, so an invalid edit leaves the last valid value in
        // place.
        inputLayout.setOnTextValidationChanged { text, invalidReason ->
            if (invalidReason == null) {
                (widget as? OnePinWidget)?.value = text
            }
        }
        inputLayout.editText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(inputLayout)
                return@OnEditorActionListener true
            }

            false
        })
        val barLayout = appBar.parent as View
        barLayout.setAppBarInsetsListenerFlagged(appBar, content)
        insetsHelper = PaddingOrientation(content)
    }

    override fun onWidgetLoaded(widget: AliasName) {
        super.onWidgetLoaded(widget)
        // Takes the first data stream whose id matches the widget's `dataStreamId`. If there is
        // none, or `findDataStreams` returns null, the title and label are set to null.
        val dataStream = findDataStreams()?.firstOrNull { it.id == widget.dataStreamId }
        appBar.setTitleNoCapitalize(dataStream?.label)
        inputLayout.setLabel(dataStream?.label)
        inputLayout.setText(widget.value)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        insetsHelper?.handleConfigurationChange(lifecycle,
            newConfig,
            isInMultiWindow()
        )
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        insetsHelper?.handleConfigurationChange(lifecycle,
            newConfig,
            isInMultiWindowMode
        )
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(inputLayout)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // handles the server response to the save request
        addActionResponseListener(83) { response: ServerResponse ->
            val loginProgressDialog =
                supportFragmentManager.findFragmentByTag("save") as? LoginProgressDialog
            loginProgressDialog?.dismiss()
            if (response.isSuccess) {
                returnResult()
            } else {
                ZenbefenSnackbar
                    .makeErrorTitle(layoutTop, ResponseErrorMessages.responseMessage(this, response))
                    .show()
            }
        }
        // Applies the padding for the starting configuration, since no configuration-change
        // callback has fired yet.
        insetsHelper?.handleConfigurationChange(lifecycle,
            resources.configuration,
            isInMultiWindow()
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with `onPause`, so the keyboard opens whenever the screen returns and closes when
        // it leaves.
        showKeyboard(inputLayout)
    }

    companion object
}
