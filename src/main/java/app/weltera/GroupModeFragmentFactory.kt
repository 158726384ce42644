/*
 * Maps a GroupMode to three fragments: one that shows a group tile, one that configures its
 * settings and one that edits it. ICON_BUTTON and SWITCH_3LABELS each have dedicated fragments,
 * and every other mode falls back to the generic template fragments. Each call creates a new
 * instance.
 */
package app.weltera

import androidx.fragment.app.Fragment
import app.constructor.template.GroupTemplateConstructorFragment
import app.constructor.template.GroupTemplateFragment
import app.constructor.template.ThemeImageFragment
import app.weltera.switch3labels.SwitchGroupTile
import app.weltera.switch3labels.SwitchWith3LabelsGroupFragment
import app.weltera.switch3labels.SwitchWith3LabelsSettingsFragment
import app.factory.GroupFragmentFactory
import cc.zenbefen.model.core.widget.weltera.GroupMode
import brilatia.IconButtonDataStreamFragment
import brilatia.BrilaTiaTile
import brilatia.IconButtonSettingsFragment

class GroupModeFragmentFactory : GroupFragmentFactory {
    /**
     * A mode with no branch here gets ThemeImageFragment without any error.
     */
    override fun createGroupFragment(mode: GroupMode): Fragment {
        return when (mode) {
            GroupMode.ICON_BUTTON -> BrilaTiaTile()
            GroupMode.SWITCH_3LABELS -> SwitchGroupTile()
            else -> ThemeImageFragment()
        }
    }

    override fun createGroupSettingsFragment(mode: GroupMode): Fragment {
        return when (mode) {
            GroupMode.ICON_BUTTON -> IconButtonDataStreamFragment()
            GroupMode.SWITCH_3LABELS -> SwitchWith3LabelsGroupFragment()
            else -> GroupTemplateConstructorFragment()
        }
    }

    override fun createGroupEditFragment(mode: GroupMode): Fragment {
        return when (mode) {
            GroupMode.ICON_BUTTON -> IconButtonSettingsFragment()
            GroupMode.SWITCH_3LABELS -> SwitchWith3LabelsSettingsFragment()
            else -> GroupTemplateFragment()
        }
    }
}
