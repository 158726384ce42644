/*
 * Maps a TileMode to a new Fragment instance in three separate lookups, one per override. Each
 * method lists the same ten modes, BUTTON through GAUGE, and sends any other mode to a fallback
 * fragment from the template package. No state is kept: each call builds a fresh fragment, and the
 * caller owns the instance it receives.
 */
package app.weltera

import androidx.fragment.app.Fragment
import app.dashboard.tiles2.IconButtonTileFactory
import app.dashboard.tiles2.IconButtonTileFeature
import app.dashboard.tiles2.IconButtonTileSettings
import app.weltera.icondimmer.IconDimmerSettingsFragment
import app.weltera.icondimmer.IconDimmerTile
import app.weltera.icondimmer.IconDimmerTileDelegate
import app.weltera.labels.LabelsTileController
import app.weltera.labels.LabelsTileSettingsFragment
import app.weltera.labels.LabelsTileSettingsFragment2
import app.imagelabels.ImageLabelsSettingsFragment
import app.imagelabels.ImageLabelsTileController
import app.imagelabels.ImageLabelsTileFragment
import app.pagetile.PageTile
import app.pagetile.PageTileBinder
import app.pagetile.PageTileSettings
import app.template.fragment.TemplateListFragment
import app.template.fragment.TemplatePreviewFragment
import app.template.fragment.TileTemplateFragment
import app.tiles.button.ButtonTileDelegate
import app.tiles.button.ButtonTileFragment
import app.tiles.button.ButtonTileSettingsFragment
import app.tiles.colorbrightness.ColorBrightnessTileBinder
import app.tiles.colorbrightness.ColorBrightnessTileFragment
import app.tiles.colorbrightness.ColorBrightnessTileHandler
import app.tiles.dimmer.DimmerTileBinder
import app.tiles.dimmer.DimmerTileFragment
import app.tiles.dimmer.DimmerTileSettings
import app.ui.imagetile.ImageTileBinder
import app.ui.imagetile.ImageTileSettings
import app.ui.imagetile.ImageTileWidget
import cc.zenbefen.model.core.widget.weltera.TileMode
import dashboard.gauge.GaugeTile
import dashboard.gauge.GaugeTilePresenter
import dashboard.gauge.GaugeTileSettingsFragment

/**
 * Implements app.factory.TileFragmentFactory under the same simple name, so the supertype has to
 * be written fully qualified.
 */
class TileFragmentFactory : app.factory.TileFragmentFactory {

    /**
     * Returns the first of the three per-mode fragment kinds, and TemplateListFragment covers
     * modes without a branch. For example, TileMode.DIMMER yields a DimmerTileSettings instance.
     */
    override fun createTileFragment(mode: TileMode) : Fragment {
        // Because when is used as an expression with return type Fragment, every branch class must
        // be a Fragment subtype. The else branch keeps the expression exhaustive when new modes
        // appear.
        return when (mode) {
            TileMode.BUTTON -> ButtonTileSettingsFragment()
            TileMode.DIMMER -> DimmerTileSettings()
            TileMode.ICON_BUTTON -> IconButtonTileSettings()
            TileMode.ICON_DIMMER -> IconDimmerSettingsFragment()
            TileMode.PAGE -> PageTileSettings()
            TileMode.COLOR_BRIGHTNESS -> ColorBrightnessTileHandler()
            TileMode.LABELS -> LabelsTileSettingsFragment()
            TileMode.IMAGE_LABELS -> ImageLabelsSettingsFragment()
            TileMode.IMAGE -> ImageTileSettings()
            TileMode.GAUGE -> GaugeTileSettingsFragment()

            else -> TemplateListFragment()
        }
    }

    /**
     * Maps the same ten modes to a second set of classes, and unlisted modes get a
     * TileTemplateFragment. A new mode needs a branch here and in the other two methods, or it
     * quietly falls through to else.
     */
    override fun createTileSettingsFragment(mode: TileMode) : Fragment {
        return when (mode) {
            TileMode.BUTTON -> ButtonTileFragment()
            TileMode.DIMMER -> DimmerTileFragment()
            TileMode.ICON_BUTTON -> IconButtonTileFeature()
            TileMode.ICON_DIMMER -> IconDimmerTile()
            TileMode.PAGE -> PageTile()
            TileMode.COLOR_BRIGHTNESS -> ColorBrightnessTileFragment()
            TileMode.LABELS -> LabelsTileSettingsFragment2()
            TileMode.IMAGE_LABELS -> ImageLabelsTileFragment()
            TileMode.IMAGE -> ImageTileWidget()
            TileMode.GAUGE -> GaugeTile()
            else -> TileTemplateFragment()
        }
    }

    /**
     * Third mapping for the same modes, where unlisted modes get TemplatePreviewFragment. For
     * example, TileMode.GAUGE yields a GaugeTilePresenter.
     */
    override fun createTileEditFragment(mode: TileMode) : Fragment {
        return when (mode) {
            TileMode.BUTTON -> ButtonTileDelegate()
            TileMode.DIMMER -> DimmerTileBinder()
            TileMode.ICON_BUTTON -> IconButtonTileFactory()
            TileMode.ICON_DIMMER -> IconDimmerTileDelegate()
            TileMode.PAGE -> PageTileBinder()
            TileMode.COLOR_BRIGHTNESS -> ColorBrightnessTileBinder()
            TileMode.LABELS -> LabelsTileController()
            TileMode.IMAGE_LABELS -> ImageLabelsTileController()
            TileMode.IMAGE -> ImageTileBinder()
            TileMode.GAUGE -> GaugeTilePresenter()
            else -> TemplatePreviewFragment()
        }
    }

}
