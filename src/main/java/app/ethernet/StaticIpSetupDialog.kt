/*
 * Builds a confirmation dialog whose message and buttons depend on which of two network names
 * arrive in its arguments: both names, only the previous one, only the current one, or neither.
 * Each button handler that reports a choice looks for an OnStaticIPSetupDialogListener, checking
 * the host activity first and then the parent fragment, calls onStaticIpConfirmed or
 * onStaticIpSkipped on it, and then dismisses the dialog. Decline and cancel buttons only dismiss.
 * The names must be put in the arguments through newInstance before the dialog is shown, because
 * onCreateDialog reads them from there.
 */
package app.ethernet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogs.BaseDialogFragment
import app.resources5.ResourceIds as textC

/**
 * Create through newInstance; with a bare constructor the arguments are null, both names read as
 * null and the dialog falls into the no-name branch.
 */
class StaticIpSetupDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The network names go into the prompt's text.
        val previousSsid = arguments?.getString("prevSSID", null)
        val currentSsid = arguments?.getString("curSSID", null)

        val builder = MaterialAlertDialogBuilder(requireContext())

        // Branch order matters because the both-names case must be tested before either single
        // case, and TextUtils.isEmpty treats null and "" alike, so current "Home" with previous ""
        // takes the current-only branch.
        when { // Both the current and the previous network
            !TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(previousSsid) -> {
                builder.setMessage(getString(textC.label_saveStaticForBoth, currentSsid, previousSsid))
                // Only this branch has three buttons, and here the neutral "no" reports a skip
                // while cancel reports nothing.
                builder.setPositiveButton(textC.label_yes) { dialogInterface, _ -> onBothNetworksPositive(dialogInterface) }
                builder.setNeutralButton(textC.label_no) { dialogInterface, _ -> onBothNetworksNeutral(dialogInterface) }
                builder.setNegativeButton(textC.label_cancel) { dialogInterface, _ -> onBothNetworksNegative(dialogInterface) }
            }

            // Only the previous network
            !TextUtils.isEmpty(previousSsid) -> {
                builder.setMessage(getString(textC.label_clearStaticIpPrev, previousSsid))
                // OK here reports onStaticIpSkipped, the same callback as the neutral button in
                // the two-name case, not onStaticIpConfirmed.
                builder.setPositiveButton(textC.label_ok) { dialogInterface, _ -> onPrevOnlyPositive(dialogInterface) }
                builder.setNegativeButton(textC.label_decline) { dialogInterface, _ -> onPrevOnlyNegative(dialogInterface) }
            }

            // Only the current network
            !TextUtils.isEmpty(currentSsid) -> {
                builder.setMessage(getString(textC.label_saveStaticIpCur, currentSsid))
                builder.setPositiveButton(textC.label_ok) { dialogInterface, _ -> onCurOnlyPositive(dialogInterface) }
                builder.setNegativeButton(textC.label_decline) { dialogInterface, _ -> onCurOnlyNegative(dialogInterface) }
            }

            // No network name known
            else -> {
                // No name is known, so the message is set straight from its resource id without
                // format arguments.
                builder.setMessage(textC.label_saveStaticForThisNetwork)
                builder.setPositiveButton(textC.label_ok) { dialogInterface, _ -> onNoSsidPositive(dialogInterface) }
                builder.setNegativeButton(textC.label_decline) { dialogInterface, _ -> onNoSsidNegative(dialogInterface) }
            }
        }

        return builder.create()
    }

    // ---------- Both networks ----------
    private fun onBothNetworksPositive(dialogInterface: DialogInterface) {
        // The activity takes precedence over the parent fragment; if neither implements the
        // listener, the click reports nothing and only dismisses.
        if (activity is OnStaticIPSetupDialogListener) {
            (activity as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        } else if (parentFragment is OnStaticIPSetupDialogListener) {
            (parentFragment as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        }
        dialogInterface.dismiss()
    }

    private fun onBothNetworksNeutral(dialogInterface: DialogInterface) {
        if (activity is OnStaticIPSetupDialogListener) {
            (activity as OnStaticIPSetupDialogListener).onStaticIpSkipped()
        } else if (parentFragment is OnStaticIPSetupDialogListener) {
            (parentFragment as OnStaticIPSetupDialogListener).onStaticIpSkipped()
        }
        dialogInterface.dismiss()
    }

    /**
     * Cancel sends no callback, so the listener cannot tell it apart from the dialog being
     * dismissed any other way.
     */
    private fun onBothNetworksNegative(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    // ---------- Only the previous network ----------
    private fun onPrevOnlyPositive(dialogInterface: DialogInterface) {
        if (activity is OnStaticIPSetupDialogListener) {
            (activity as OnStaticIPSetupDialogListener).onStaticIpSkipped()
        } else if (parentFragment is OnStaticIPSetupDialogListener) {
            (parentFragment as OnStaticIPSetupDialogListener).onStaticIpSkipped()
        }
        dialogInterface.dismiss()
    }

    private fun onPrevOnlyNegative(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    // ---------- Only the current network ----------
    private fun onCurOnlyPositive(dialogInterface: DialogInterface) {
        if (activity is OnStaticIPSetupDialogListener) {
            (activity as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        } else if (parentFragment is OnStaticIPSetupDialogListener) {
            (parentFragment as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        }
        dialogInterface.dismiss()
    }

    private fun onCurOnlyNegative(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    // ---------- No network name ----------
    private fun onNoSsidPositive(dialogInterface: DialogInterface) {
        if (activity is OnStaticIPSetupDialogListener) {
            (activity as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        } else if (parentFragment is OnStaticIPSetupDialogListener) {
            (parentFragment as OnStaticIPSetupDialogListener).onStaticIpConfirmed()
        }
        dialogInterface.dismiss()
    }

    private fun onNoSsidNegative(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    companion object {

        /**
         * @param curSSID the network the phone is on now
         * @param prevSSID the network the saved static settings were made on
         */
        fun newInstance(curSSID: String?, prevSSID: String?): StaticIpSetupDialog {
            val dialog = StaticIpSetupDialog()
            // Null names are stored as null and read back as null, which sends them to the
            // branches by emptiness.
            val args = Bundle(2)
            args.putString("prevSSID", prevSSID)
            args.putString("curSSID", curSSID)
            dialog.arguments = args
            return dialog
        }
    }
}
