/*
 * Fills the sign-up prompt's views from optional app settings, using resource texts where the
 * settings give none.
 */
package app.ui.signup

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.filter.AppSettingsBinder
import app.resources5.ResourceIds
import cc.zenbefen.model.core.AppSettings

class SignUpPromptBinder : AppSettingsBinder {

    override fun updateViews(titleView: TextView, promptView: TextView, button: Button, settings: AppSettings?) {
        titleView.setText(ResourceIds.br)
        promptView.text = settings?.partnerSignUpText

        // A null settings object, or a null or empty link text, falls back to the resource label
        // for the button.
        if (settings?.partnerSignUpActionLinkText.isNullOrEmpty()) {
            button.setText(ResourceIds.P0)
        } else {
            button.text = settings?.partnerSignUpActionLinkText
        }
    }

    override fun updateLabels(titleView: TextView, promptView: TextView, settings: AppSettings?) {
        titleView.visibility = View.GONE
        promptView.setText(ResourceIds.qf)
    }
}
