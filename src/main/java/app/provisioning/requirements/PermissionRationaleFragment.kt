/*
 * Shows a rationale screen for one Permission2 passed in the arguments: the rationale type picks
 * the illustration, message and title, and keywords from a string array are made bold in the
 * title. The button hands the permission back to a parent PermissionsFragment. The view binding
 * lives only between onCreateView and onDestroyView. newInstance supplies the argument under the
 * same "permission" key that getPermission reads.
 */
package app.provisioning.requirements

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import provisioning.Permission2
import app.resources5.DayPickerIds
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.additional.PermissionRationale
import ui.binding2.ScrollViewBinding
import app.provisioning.DrawableResources

class PermissionRationaleFragment : ConfigurationAwareFragment() {

    /**
     * Non-null only while the view exists; members that use !! on it must run inside that window.
     */
    private var binding: ScrollViewBinding? = null

    // Makes the first occurrence of each keyword from the resource array bold in the view's text.
    private fun boldKeywords(view: TextView) {
        // Held in a var so that, once wrapped, later keywords add spans to the same builder
        // instead of starting again from plain text.
        var message = view.text
        val keywords = resources.getStringArray(DayPickerIds.dayPickerId2)
        for (keyword in keywords) {
            // Case-sensitive search from the start; for example, keyword "Nearby" in "Allow Nearby
            // devices" gives 6, so characters 6 to 12 become bold.
            val startIndex = message.indexOf(keyword, 0, false)
            if (startIndex >= 0) {
                if (message is Spannable) {
                    message.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        startIndex + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    view.text = message
                } else {
                    // Plain text cannot carry spans, so it is copied into a builder that accepts
                    // them.
                    val spannable = SpannableStringBuilder(message)
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        startIndex + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    view.text = spannable
                    message = spannable
                }
            }
        }
    }

    /**
     * Null when the fragment was created without arguments or without a "permission" entry.
     */
    private fun getPermission(): Permission2? {
        return arguments?.run {
            getParcelableFromBundle("permission", Permission2::class.java)
        }
    }

    /**
     * Clicks do nothing unless this fragment is hosted as a child of PermissionsFragment
     * and has a permission.
     */
    private fun onButtonClick(view: View) {
        val permission = getPermission()
        val parent = parentFragment
        if (permission != null && parent is PermissionsFragment) {
            parent.setPermission(permission)
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        // Throws if called before onCreateView or after onDestroyView, because binding is null
        // then.
        return PercentWidthOrientation(binding!!.layout)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollViewBinding.inflate(inflater, container, false)
        binding!!.button.setOnClickListener(::onButtonClick)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener and the binding stops the fragment from referencing a destroyed
        // view.
        binding?.button?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for window insets to be dispatched again to the new view.
        ViewCompat.requestApplyInsets(view)

        val permission = getPermission()

        // Without a permission nothing is filled in, leaving the layout's defaults.
        if (permission != null) {
            when (permission.rationale) {
                PermissionRationale.NEARBY_DEVICES -> {
                    binding?.illustration?.setImageResource(DrawableResources.drawableThree)
                    binding?.messageView?.setText(ResourceIds.nearbyPermissionMessage)
                    binding?.titleView?.apply {
                        setText(ResourceIds.nearbyPermissionTitle)
                        boldKeywords(this)
                    }
                }
                PermissionRationale.LOCATION_DEVICES -> {
                    binding?.illustration?.setImageResource(DrawableResources.drawableTen)
                    binding?.messageView?.setText(ResourceIds.locationPermissionMessage)
                    binding?.titleView?.apply {
                        setText(ResourceIds.locationPermissionTitle)
                        boldKeywords(this)
                    }
                }
                else -> {
                    // Other rationales get only the illustration; message and title keep whatever
                    // the layout holds.
                    binding?.illustration?.setImageResource(DrawableResources.drawableTen)
                }
            }
        }
    }

    companion object {

        fun newInstance(permission: Permission2): PermissionRationaleFragment {
            // The key must match the one getPermission reads.
            val args = bundleOf("permission" to permission)
            return PermissionRationaleFragment().apply {
                arguments = args
            }
        }
    }
}
