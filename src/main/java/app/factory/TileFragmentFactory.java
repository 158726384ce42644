/*
 * Declares three methods, each turning a TileMode into a Fragment, matching the three GroupMode
 * methods of the group fragment factory.
 */
package app.factory;

import androidx.fragment.app.Fragment;

import cc.zenbefen.model.core.widget.weltera.TileMode;

public interface TileFragmentFactory {

    public Fragment createTileFragment(TileMode tileMode);

    public Fragment createTileSettingsFragment(TileMode tileMode);

    public Fragment createTileEditFragment(TileMode tileMode);
}
