/*
 * Shows a titled list of selectable options and reports the chosen option's id to whichever host
 * implements OptionSelectedListener. The factory methods pack the title, the optional subtitle and
 * the options, as a parcelable ArrayList, into the fragment arguments. onCreateView creates an
 * OptionsAdapter whose click callback leads to notifyOptionSelected. onViewCreated then reads the
 * arguments back, fills the title and subtitle, and passes the options to that adapter. A click
 * resolves the row's position tag to an option id, forwards it to the parent fragment or else the
 * activity, and then dismisses the sheet.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.util2.TextFormatUtils.capitalizeWords
import app.util2.getArrayListFromBundle
import app.res3.StyleRes
import app.res3.ViewIds
import app.ui.binding9.BlockItemBinding
import app.ui.binding.OptionsSheetBinding
import cc.zenbefen.theme.material.ZenbefenMaterialIconView
import cc.zenbefen.theme.material.setupContainer

class OptionsSheet : BaseSheetDialogFragment(isDialog = true, style = 3) {

    /**
     * The fragment tag lets one host that shows several sheets tell which of them reported the
     * selection; optionId is the Option.id of the clicked row, not its position.
     */
    fun interface OptionSelectedListener {
        fun onOptionSelected(fragmentTag: String?, optionId: Int)
    }

    /**
     * Immutable row description: each text and icon can come from a string resource or a literal
     * string. A value of -1 in a *Res field means no resource, and in that case bind falls back to
     * the literal.
     */
    class Option(
        val id: Int,
        @StringRes val titleRes: Int,
        val title: String?,
        @StringRes val subtitleRes: Int,
        val subtitle: String?,
        val startIcon: String?,
        @StringRes val startIconRes: Int,
        val endIcon: String?,
        @StringRes val endIconRes: Int,
        val titleMode: Int,
        private val cornersMode: Int,
        val startIconColor: Int,
        val endIconColor: Int,
        val enabled: Boolean
    ) : Parcelable {

        /**
         * Mutable builder: resource fields start at -1, icon colors at 1 and enabled at true, and
         * every setter returns the same builder so calls can be chained.
         */
        class Builder(
            private val titleMode: Int,
            private var cornersMode: Int,
            private val id: Int
        ) {
            /**
             * Omitting cornersMode defaults it to 10.
             */
            constructor(titleMode: Int, id: Int) : this(titleMode, 10, id)

            @StringRes
            private var titleRes: Int = -1

            private var title: String? = null

            @StringRes
            private var subtitleRes: Int = -1

            private var subtitle: String? = null

            private var startIcon: String? = null

            @StringRes
            private var startIconRes: Int = -1

            private var endIcon: String? = null

            @StringRes
            private var endIconRes: Int = -1

            private var startIconColor: Int = 1

            private var endIconColor: Int = 1

            private var enabled: Boolean = true

            fun setTitleRes(titleRes: Int) = apply {
                this.titleRes = titleRes
            }

            fun setTitle(title: String?) = apply {
                this.title = title
            }

            fun setSubtitleRes(subtitleRes: Int) = apply {
                this.subtitleRes = subtitleRes
            }

            fun setStartIconRes(startIconRes: Int) = apply {
                this.startIconRes = startIconRes
            }

            fun setEndIconRes(endIconRes: Int) = apply {
                this.endIconRes = endIconRes
            }

            fun setStartIconColor(startIconColor: Int) = apply {
                this.startIconColor = startIconColor
            }

            fun setEndIconColor(endIconColor: Int) = apply {
                this.endIconColor = endIconColor
            }

            fun setEnabled(enabled: Boolean) = apply {
                this.enabled = enabled
            }

            /**
             * Copies the builder's current values into a new Option; the builder stays usable, and
             * a later build reflects any setters called in between.
             */
            fun build(): Option = Option(
                id = id,
                titleRes = titleRes,
                title = title,
                subtitleRes = subtitleRes,
                subtitle = subtitle,
                startIcon = startIcon,
                startIconRes = startIconRes,
                endIcon = endIcon,
                endIconRes = endIconRes,
                titleMode = titleMode,
                cornersMode = cornersMode,
                startIconColor = startIconColor,
                endIconColor = endIconColor,
                enabled = enabled
            )
        }

        override fun describeContents() = 0

        /**
         * Parcel data carries no field names, so this write order must match createFromParcel
         * exactly; moving one field shifts every read after it. Enabled is written as 1 or 0 and
         * read back with != 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeInt(titleRes)
            writeString(title)
            writeInt(subtitleRes)
            writeString(subtitle)
            writeString(startIcon)
            writeInt(startIconRes)
            writeString(endIcon)
            writeInt(endIconRes)
            writeInt(titleMode)
            writeInt(cornersMode)
            writeInt(startIconColor)
            writeInt(endIconColor)
            writeInt(if (enabled) 1 else 0)
        }

        class OptionCreator : Parcelable.Creator<Option> {
            /**
             * Reads fields in the same order writeToParcel writes them.
             */
            override fun createFromParcel(parcel: Parcel) = Option(
                id = parcel.readInt(),
                titleRes = parcel.readInt(),
                title = parcel.readString(),
                subtitleRes = parcel.readInt(),
                subtitle = parcel.readString(),
                startIcon = parcel.readString(),
                startIconRes = parcel.readInt(),
                endIcon = parcel.readString(),
                endIconRes = parcel.readInt(),
                titleMode = parcel.readInt(),
                cornersMode = parcel.readInt(),
                startIconColor = parcel.readInt(),
                endIconColor = parcel.readInt(),
                enabled = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
        }

        companion object BuilderFactory {
            @JvmField
            val CREATOR: Parcelable.Creator<Option> = OptionCreator()

            /**
             * Goes through the two-argument Builder constructor, so both titleMode and cornersMode
             * are 10: newBuilder(7) is Builder(10, 10, 7).
             */
            fun newBuilder(id: Int): Builder = Builder(10, id)

            fun newBuilderWithSizes(titleMode: Int, id: Int): Builder =
                Builder(titleMode, id)
        }
    }

    private class OptionViewHolder(
        val binding: BlockItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Runs once per holder, not on every bind; findViewById is nullable here, so a layout
            // without that id is simply skipped.
            binding.root.findViewById<ZenbefenMaterialIconView?>(ViewIds.icon)?.let { icon ->
                TextViewCompat.setTextAppearance(icon, StyleRes.iconAppearance)
            }
        }

        /**
         * A resource id wins over the literal whenever it is not -1. For example, titleRes = -1
         * with title "Copy" calls setTitle("Copy"), while titleRes set ignores title.
         */
        fun bind(option: Option) = with(binding) {
            val rootView = root
            rootView.setTitleMode(option.titleMode)

            if (option.titleRes != -1) {
                rootView.setTitle(option.titleRes)
            } else {
                rootView.setTitle(option.title)
            }

            if (option.subtitleRes != -1) {
                rootView.setSubtitle(option.subtitleRes)
            } else {
                rootView.setSubtitle(option.subtitle)
            }

            // Icon resources are string resources, resolved to the text passed to setStartIcon.
            // The color is applied only when an icon is set. The null branch clears the icon a
            // recycled holder may still show from an earlier row.
            if (option.startIconRes != -1) {
                rootView.setStartIconColor(option.startIconColor)
                rootView.setStartIcon(rootView.resources.getString(option.startIconRes))
            } else if (option.startIcon != null) {
                rootView.setStartIconColor(option.startIconColor)
                rootView.setStartIcon(option.startIcon)
            } else {
                rootView.setStartIcon(null)
            }

            if (option.endIconRes != -1) {
                rootView.setEndIconColor(option.endIconColor)
                rootView.setEndIcon(rootView.resources.getString(option.endIconRes))
            } else if (option.endIcon != null) {
                rootView.setEndIconColor(option.endIconColor)
                rootView.setEndIcon(option.endIcon)
            } else {
                rootView.setEndIcon(null)
            }
        }
    }

    /**
     * One clickListener instance is shared by every row. It is attached when a row reaches the
     * window and removed when it leaves, so rows off screen hold no reference to it.
     */
    private class OptionsAdapter : RecyclerView.Adapter<OptionViewHolder>() {
        private var options: Array<Option> = emptyArray()
        private var onOptionClick: ((Int) -> Unit)? = null
        private val clickListener = View.OnClickListener(::selectOption)

        override fun getItemCount() = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val binding = BlockItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Every row gets corners mode 5 when its holder is created.
            binding.root.setCornersMode(5)
            return OptionViewHolder(binding)
        }

        override fun onViewAttachedToWindow(holder: OptionViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.binding.root.setOnClickListener(clickListener)
        }

        override fun onViewDetachedFromWindow(holder: OptionViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.binding.root.setOnClickListener(null)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) = with(holder) {
            bind(options[position])
            // A disabled option is drawn at half alpha and has isEnabled false.
            binding.root.setContentAlpha(if (options[position].enabled) 1F else 0.5F)
            binding.root.isEnabled = options[position].enabled
            // The position is read back in selectOption when the item is clicked
            binding.root.setTag(ViewIds.positionTag, position)
        }

        /**
         * A missing or non-Int tag makes the click a no-op; otherwise the stored position is
         * turned into the option's id before the callback runs.
         */
        private fun selectOption(view: View) {
            val position = view.getTag(ViewIds.positionTag) as? Int ?: return
            onOptionClick?.invoke(options[position].id)
        }

        fun setOnOptionClickListener(listener: ((Int) -> Unit)?) {
            onOptionClick = listener
        }

        /**
         * Reports the whole array as inserted from position 0; an empty array sends no
         * notification.
         */
        fun setOptions(options: Array<Option>) {
            this.options = options
            if (options.isNotEmpty()) {
                notifyItemRangeInserted(0, options.size)
            }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var binding: OptionsSheetBinding? = null
    /**
     * Filled from the arguments in onViewCreated.
     */
    private var options: Array<Option>? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        parentFragment
        activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OptionsSheetBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.container.setupContainer()

        binding.recyclerView.adapter = OptionsAdapter().apply {
            setOnOptionClickListener { notifyOptionSelected(it) }
        }
        // Draws a vertical divider between rows.
        binding.recyclerView.addItemDecoration(DividerItemDecoration(binding.recyclerView.context, DividerItemDecoration.VERTICAL))

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the callback means the adapter no longer reaches notifyOptionSelected on this
        // fragment after its view is destroyed.
        binding?.recyclerView?.let { recyclerView ->
            (recyclerView.adapter as OptionsAdapter?)?.setOnOptionClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        arguments?.let { arguments ->

            val titleRes = arguments.getInt("titleResId", -1)
            // titleResId is preferred; without it the plain "title" string is used, and either one
            // goes through capitalizeWords.
            binding?.title?.text = capitalizeWords(if (titleRes != -1) getString(titleRes) else arguments.getString("title"))

            // The subtitle view is changed only when a subtitle resource was given. Only
            // newInstance stores subtitleResId, so the other factories read the default -1 and
            // leave it untouched.
            val subtitleRes = arguments.getInt("subtitleResId", -1)
            if (subtitleRes != -1) {
                binding?.subtitle?.apply {
                    setText(subtitleRes)
                    visibility = View.VISIBLE
                }
            }

            // Fragment arguments survive recreation, so the options are read again each time the
            // view is created rather than kept from an earlier view.
            arguments.getArrayListFromBundle("options", Option::class.java)?.toTypedArray()?.let { options ->
                this.options = options
            }
        }
        // Copying to a local lets the nullable property be smart-cast for the check below.
        val options = options
        if (options != null) {
            binding?.recyclerView?.adapter?.let { adapter ->
                (adapter as OptionsAdapter).setOptions(options)
            }
        }
    }

    /**
     * A parent fragment that implements the listener takes precedence over the activity. If
     * neither does, the selection goes unreported, yet the sheet still dismisses.
     */
    private fun notifyOptionSelected(optionId: Int) {
        val parentFragment = parentFragment
        if (parentFragment is OptionSelectedListener) {
            parentFragment.onOptionSelected(tag, optionId)
        } else {
            val activity = activity
            if (activity is OptionSelectedListener) {
                activity.onOptionSelected(tag, optionId)
            }
        }

        // Unlike dismiss, dismissAllowingStateLoss does not throw when called after the host has
        // saved its state.
        dismissAllowingStateLoss()
    }

    companion object Factory {

        /**
         * Every factory stores the options as an ArrayList under "options", the same key and type
         * that onViewCreated reads back with getArrayListFromBundle.
         */
        fun newInstance(
            @StringRes titleRes: Int,
            @StringRes subtitleRes: Int,
            options: Array<Option>
        ): OptionsSheet =
            OptionsSheet().apply {
                arguments = bundleOf(
                    "titleResId" to titleRes,
                    "subtitleResId" to subtitleRes,
                    "options" to makeParcelableArrayList(options)
                )
            }

        fun newInstanceWithTitleRes(@StringRes titleRes: Int, options: Array<Option>): OptionsSheet =
            OptionsSheet().apply {
                arguments = bundleOf(
                    "titleResId" to titleRes,
                    "options" to makeParcelableArrayList(options)
                )
            }

        fun newInstanceWithTitle(title: String, options: Array<Option>): OptionsSheet =
            OptionsSheet().apply {
                arguments = bundleOf(
                    "title" to title,
                    "options" to makeParcelableArrayList(options)
                )
            }

        /**
         * Copies the array into a new list in the same order, sized to fit. For example, three
         * options give a list of capacity 3; the 0 and 1 branches produce the same contents with
         * less work.
         */
        private fun makeParcelableArrayList(options: Array<Option>): ArrayList<Option> =
            when (options.size) {
                0 -> ArrayList(0)
                1 -> arrayListOf(options[0])
                else -> ArrayList<Option>(options.size).apply {
                    for (option in options) {
                        add(option)
                    }
                }
            }
    }
}
