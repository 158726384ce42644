/*
 * Design tab of the group template editor; its content is the group edit fragment that the factory
 * creates for the template's mode.
 */
package app.hilt.fragment3

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.weltera.GroupTemplate

class GroupTemplateDesignFragment : InjectedBaseFragment() {

    override fun createTemplateFragment(template: GroupTemplate): Fragment {
        return templateEditorFactory.createGroupEditFragment(template.mode)
    }

}
