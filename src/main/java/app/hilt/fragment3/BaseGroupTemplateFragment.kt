package app.hilt.fragment3

import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.listitem.ListItem
import app.permission.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createGroupTemplateItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate

abstract class BaseGroupTemplateFragment(groupMode: GroupMode) : BaseGroupTemplateListFragment(groupMode), OnIconSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.iconItem) {
            hideFragmentSystemBars()
            // The current icon is passed as the initial selection; the "iconTmpl" tag lets
            // onIconSelected recognise this picker's result.
            IconPickerDialogFragment.newInstance(groupTemplate?.icon).show(childFragmentManager, "iconTmpl")
        }
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem?> {
        return arrayOf(template.createGroupTemplateItem())
    }

    override fun onIconSelected(symbol: String, tag: String?) {
        // Results from pickers with any other tag are ignored.
        if (tag == "iconTmpl") {
            observeTemplates {
                it.icon = symbol
                true
            }
        }
    }

    companion object
}
