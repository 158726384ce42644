/*
 * Bottom sheet that lists presets through PresetAdapter and hands the picked element type to its
 * parent fragment. A tap looks up the preset at that position, forwards it to the parent when the
 * parent implements Listener, and then dismisses. The title gets a trailing icon. The click
 * listener is stored so onDestroyView can detach it before the binding is cleared.
 */
package app.header

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.decoration.PlanItemSpacingDecoration
import app.dialogs.BaseSheetDialogFragment
import app.res.Drawables
import app.resources5.ResourceIds
import app.templates.ElementType
import app.ui.preset.PresetAdapter
import cc.zenbefen.theme.material.addItemClickListener
import cc.zenbefen.theme.material.dpToPxInt
import ui.binding.IconRecyclerBinding

/**
 * Lists the available elements and passes the picked one to the parent fragment.
 */
class ThemePickerSheet : BaseSheetDialogFragment(true, 3) {

    /**
     * Implemented by the parent fragment; the host activity is not consulted.
     */
    fun interface Listener {
        fun onOptionSelected(option: ElementType)
    }

    private var binding: IconRecyclerBinding? = null
    private var scrollListener: RecyclerView.OnChildAttachStateChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?
    ): View {
        binding = IconRecyclerBinding.inflate(inflater, group, false).also { local ->
            with(local.recyclerView) {
                adapter = PresetAdapter()
                setHasFixedSize(true)

                // The returned child-attach listener is kept so onDestroyView can remove it.
                scrollListener = addItemClickListener { position, _ ->
                    val presetAdapter = binding?.recyclerView?.adapter as? PresetAdapter
                        ?: return@addItemClickListener
                    val elementType = presetAdapter.getPreset(position)

                    val listenerTarget = parentFragment

                    // A parent that is not a Listener gets no callback, but the sheet still
                    // dismisses.
                    val listener = listenerTarget as? Listener

                    listener?.onOptionSelected(elementType)
                    dismiss()
                }

                // 8 dp spacing converted to pixels between items.
                addItemDecoration(PlanItemSpacingDecoration().apply { setSpacing(dpToPxInt(8)) })
            }

            val builder = SpannableStringBuilder(getString(ResourceIds.element_picker_title))
            // As in the header title: six spaces, with the icon over the last four.
            builder.append("      ")
            builder.setSpan(
                ImageSpan(
                    inflater.context,
                    Drawables.ic_beta
                ),
                builder.length - 4,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            local.titleText.text = builder
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Copied to a local before the field is cleared below.
        val scrollListener = this.scrollListener
        binding?.run { recyclerView.run { scrollListener?.let { removeOnChildAttachStateChangeListener(it) } } }
        binding = null
        this.scrollListener = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ViewCompat.requestApplyInsets(view)
    }
}
