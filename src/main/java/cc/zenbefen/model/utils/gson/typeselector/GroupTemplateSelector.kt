/*
 * Picks the GroupTemplate class from a GroupMode keyed on "mode", with GroupMode.UNKNOWN passed as
 * the default.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.UnknownGroupTemplate

class GroupTemplateSelector : AbstractEnumTypeSelector<GroupMode, GroupTemplate>(
    "mode", enumTypeValues = GroupMode.entries.toTypedArray(), defaultValue = GroupMode.UNKNOWN
) {

    override fun getClass(type: GroupMode): Class<out GroupTemplate> {
        return when (type) {
            GroupMode.ICON_BUTTON -> BrilaTiaTemplate::class.java
            GroupMode.SWITCH_3LABELS -> SwitchWith3LabelsGroupTemplate::class.java
            // The default constant UNKNOWN has a branch of its own, so getClass returns
            // UnknownGroupTemplate for it just as it does for any other mode.
            GroupMode.UNKNOWN -> UnknownGroupTemplate::class.java
        }
    }
}
