package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.CodeSyntaxItemBinding

class CodeSyntaxViewHolder(private val binding: CodeSyntaxItemBinding) : ListItemViewHolder(binding.root) {

    public override fun bindItem(item: ListItem) {
        bindCodeSyntax(item as ListItem.CodeItem)
    }

    /**
     * Passes item.checked together with item.text to renderCode. There are no listeners here, so
     * clearListeners is not overridden.
     */
    fun bindCodeSyntax(item: ListItem.CodeItem) {
        binding.root.renderCode(item.checked, item.text)
    }
}
