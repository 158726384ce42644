/*
 * Shows a full-screen biometric prompt and turns its outcome into an activity result. onCreate
 * inflates the layout and passes finishWithCancel, finishWithSuccess and showAuthFailure to the
 * handler's initPrompt as callbacks, in that order. The first onResumeFragments then starts
 * authentication. The cancel and success callbacks clear the handler's required flag and finish
 * with a result code. The failure callback shows a toast and closes the task affinity with
 * RESULT_CANCELED.
 */
package cc.zenbefen.core.biometric

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import app.device.state.BiometricHandler
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import databinding.BiometricEnterBinding
import javax.inject.Inject

class BiometricEnterActivity : BaseBiometricActivity() {

    private lateinit var binding: BiometricEnterBinding

    @Inject
    lateinit var biometricHandler: BiometricHandler

    /**
     * Stays true until the first resume starts the prompt, so later resumes of this instance do
     * not prompt again. It is not saved in state, so a recreated activity prompts once more.
     */
    private var pendingAuth = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BiometricEnterBinding.inflate(layoutInflater)
        binding.root.setTopPaddingInsetsListener(binding.root)
        setContentView(binding.root)

        biometricHandler.initPrompt(
            this,
            ::finishWithCancel,
            ::finishWithSuccess,
            ::showAuthFailure
        )
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Start the prompt only on the first resume
        if (pendingAuth) {
            biometricHandler.authenticate(this)
            pendingAuth = false
        }
    }

    /**
     * Pads the root by the status-bar top inset and the navigation-bar bottom inset, keeping its
     * left and right padding. It returns insets that mark both bars as not visible.
     */
    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val w = super.applyInsets(v, insets)
        binding.root.setPadding(
            binding.root.paddingLeft,
            w.getInsets(WindowInsetsCompat.Type.statusBars()).top,
            binding.root.paddingRight,
            w.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        )
        return WindowInsetsCompat.Builder(w)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    private fun showAuthFailure(message: CharSequence?) {
        // A null or empty message gives the bare text; otherwise the message follows on a new
        // line.
        val appearance = if (message.isNullOrEmpty()) {
            "Authentication Failed"
        } else {
            "Authentication Failed.\n$message"
        }

        Toast.makeText(
            baseContext,
            appearance,
            Toast.LENGTH_SHORT
        ).show()

        setResult(RESULT_CANCELED)
        // Closes this activity and every activity below it in the task that shares its affinity.
        finishAffinity()
    }

    /**
     * Unlike finishWithCancel, this also clears the enabled flag and reports RESULT_FIRST_USER
     * instead of RESULT_OK, so a caller can tell the two outcomes apart by result code.
     */
    private fun finishWithSuccess() {
        biometricHandler.setRequired(false)
        biometricHandler.setEnabled(false)

        setResult(RESULT_FIRST_USER)
        finish()
    }

    private fun finishWithCancel() {
        biometricHandler.setRequired(false)

        setResult(RESULT_OK)
        finish()
    }
}
