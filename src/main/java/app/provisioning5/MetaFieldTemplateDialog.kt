/*
 * Lists meta-field templates passed in as a parcelable array and returns the meta fields of the
 * tapped one to the hosting activity or parent fragment. newInstance stores the array,
 * onViewCreated reads it back, and buildTemplateList sorts it by dateTime, groups it into day
 * sections and builds the rows. A template's closing row uses that template's index in the sorted
 * array as its id, and the click handler maps the id back, so the array must keep that order once
 * the rows exist.
 */
package app.provisioning5

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.BaseDialogFragment
import app.listitem.ListItem
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.provisioning.model.MetaFieldListTemplate
import cc.zenbefen.theme.list.startIcon
import java.time.ZoneId
import ui.binding2.ImageRecyclerBinding

class MetaFieldTemplateDialog : BaseDialogFragment() {

    companion object FACTORY {
        /**
         * The "tmpls" key must match the one readTemplatesArgument looks up, or the dialog opens
         * empty.
         */
        fun newInstance(templates: Array<MetaFieldListTemplate>): MetaFieldTemplateDialog {
            val fragment = MetaFieldTemplateDialog()
            val bundle = Bundle().apply {
                putParcelableArray("tmpls", templates)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var binding: ImageRecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = ImageRecyclerBinding.inflate(inflater, container, false)
        return this.binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no array under the key, no rows are built and the list stays blank.
        val templates = readTemplatesArgument() ?: return
        buildTemplateList(templates)
    }

    private fun buildTemplateList(templates: Array<MetaFieldListTemplate>) {
        var items = arrayOf<ListItem>()
        if (templates.size > 1) {
            // Sorts the argument array in place by ascending dateTime; the day order, the row
            // order and the index ids below all follow this order.
            templates.sortWith(TemplateDateComparator())
        }

        // Templates grouped by formatted day; days keeps the order in which each day first appears
        val daysToTemplates = HashMap<String, Array<MetaFieldListTemplate>>()
        var days = arrayOf<String>()
        for (it in templates) {
            // Templates without meta fields get no rows, so a day whose templates are all empty
            // gets no header either.
            if (it.metaFields.size() == 0) {
                continue
            }
            // Formatted in the device's current time zone; templates whose dateTime gives the same
            // label share one group.
            val day = RelativeDateFormatter.describeDay(requireContext(), it.dateTime, ZoneId.systemDefault())
            val templatesInDay = daysToTemplates[day]
            daysToTemplates[day] = if (templatesInDay == null) {
                days += day
                arrayOf(it)
            } else {
                templatesInDay + it
            }
        }

        // Rows that carry no template index get negative ids derived from their position
        for (day in days) {
            val templatesInDay = daysToTemplates[day] ?: continue
            // Negative ids come from the running row count, so they never clash with each other or
            // with the non-negative template indices: the first header gets -1, the row after it
            // -2, and so on.
            items = items + ListItem.HeaderListItem(id = -(items.size + 1), title = day)
            for ((index, template) in templatesInDay.withIndex()) {
                if (index > 0) {
                    // Spacers go only between templates of the same day, never between a header
                    // and its first template.
                    items = items + ListItem.SpaceListItem(id = -(items.size + 1))
                }
                val metaFields = template.metaFields
                for (fieldIndex in 0 until metaFields.size()) {
                    val field = metaFields.valueAt(fieldIndex)
                    items = items + ListItem.FullBlockListItem(
                        id = -(items.size + 1),
                        title = field.name,
                        subtitle = field.getAsText(false),
                        startIcon = field.icon
                    )
                }
                items = items + ListItem.TextItem(
                    id = templates.indexOf(template),
                    textResId = ResourceIds.templateItemResId,
                    startIconResId = startIcon,
                    maxLines = 1
                )
            }
        }

        if (items.isNotEmpty()) {
            val adapter = ZenbefenListAdapter().apply {
                updateItems(items)
            }
            // Headers, spacers and field rows have negative ids, so only template rows react; for
            // example, id 2 selects templates[2] of the sorted array.
            adapter.setOnListItemClickListenerFallback { index ->
                if (index >= 0) {
                    val template = templates[index]
                    // The activity is asked first, and the parent fragment only when the activity
                    // does not implement the listener.
                    if (activity is OnMetaFieldTemplateListListener) {
                        (activity as OnMetaFieldTemplateListListener).onMetaFieldsSelected(template.metaFields)
                    } else {
                        (parentFragment as? OnMetaFieldTemplateListListener)?.onMetaFieldsSelected(template.metaFields)
                    }
                    // Closes after any template click, even when neither host implements the
                    // listener.
                    dismiss()
                }
            }

            binding?.let {
                it.recyclerView?.let { recyclerView ->
                    recyclerView.adapter = adapter
                    recyclerView.addItemDecoration(SpacingItemDecoration())
                }
            }
        }
    }

    private fun readTemplatesArgument(): Array<MetaFieldListTemplate>? {
        val arrayOfParcelable = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArray(
                    "tmpls",
                    MetaFieldListTemplate::class.java
                )
            } else {
                // Older releases only offer the untyped getter, so each element is cast, and an
                // element of another type throws ClassCastException.
                @Suppress("DEPRECATION")
                it.getParcelableArray("tmpls")
                    ?.map { s -> s as MetaFieldListTemplate }?.toTypedArray()
            }
        }
        return arrayOfParcelable
    }

    /**
     * Orders templates by ascending dateTime through compareValues, which ranks null before any
     * value.
     */
    class TemplateDateComparator : Comparator<MetaFieldListTemplate> {
        override fun compare(o1: MetaFieldListTemplate, o2: MetaFieldListTemplate): Int {
            return compareValues(o1.dateTime, o2.dateTime)
        }
    }
}
