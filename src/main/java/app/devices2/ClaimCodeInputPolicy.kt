/*
 * Configures a claim-code text field that is always enabled, with a fixed label, hint and helper
 * text. expand ignores its input and returns a fixed string, while translate and sanitize return
 * their input unchanged.
 */
package app.devices2

import app.setup.TextInputHelper
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

class ClaimCodeInputPolicy : TextInputHelper {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun applyStyle(inputLayout: ZenbefenTextInputLayout) {
        inputLayout.setLabel("Claim Code")
        inputLayout.setHint("Enter code")
    }

    override fun getCurrentText(): String {
        return "Enter a code, usually placed below the QR code"
    }

    override fun expand(qrBody: String): String {
        return "Acme"
    }

    override fun translate(qrBody: String): String {
        return qrBody
    }

    override fun sanitize(text: String): String {
        return text
    }
}
