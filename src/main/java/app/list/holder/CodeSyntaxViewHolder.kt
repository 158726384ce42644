package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.CodeSyntaxItemBinding

class CodeSyntaxViewHolder(private val binding: CodeSyntaxItemBinding) : ListItemViewHolder(binding.root) {

    public override fun bindItem(item: ListItem) {
        bindCodeSyntax(item as ListItem.CodeItem)
    }

    /**
     * Passes item.code together with item.language to renderCode. There are no listeners here, so
     * clearListeners is not overridden.
     */
    fun bindCodeSyntax(item: ListItem.CodeItem) {
        binding.root.renderCode(item.code, item.language)
    }
}
