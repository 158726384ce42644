/*
 * Declares three methods, each mapping a GroupMode to a Fragment; implementers decide which
 * Fragment each one returns.
 */
package app.factory;

import androidx.fragment.app.Fragment;

import cc.zenbefen.model.core.widget.weltera.GroupMode;

public interface GroupFragmentFactory {
    Fragment createGroupFragment(GroupMode groupMode);

    Fragment createGroupSettingsFragment(GroupMode groupMode);

    Fragment createGroupEditFragment(GroupMode groupMode);
}
