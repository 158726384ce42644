/*
 * Declares how to build a Fragment, either from a DashBoardType or from a name string.
 */
package app.dashboard.ui;

import androidx.fragment.app.Fragment;

import cc.zenbefen.model.core.enums.DashBoardType;

public interface FragmentFactory {

    Fragment createFragment(DashBoardType type);

    Fragment createFragmentByName(String name);

}
