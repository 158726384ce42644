package app.di2;

import cc.zenbefen.dashboard.DashboardContentListener;
import cc.zenbefen.dashboard.views.weltera.group.BrilaTiaInjector;
import cc.zenbefen.dashboard.views.weltera.group.SwitchGroupInjector;
import cc.zenbefen.dashboard.views.weltera.tile.CenterEndImageInjector;
import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.DimmerTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.GaugeTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.ImageTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.LabelsTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.PageTileInjector;
import cc.zenbefen.dashboard.views.weltera.tile.TileBodyInjector;
import cc.zenbefen.dashboard.views.weltera.tile.TileContainerInjector;
import cc.zenbefen.dashboard.views.weltera.tile.TileViewInjector;
import components.SingletonInjector;
import entrypoint.ApplicationEntryPoint;
import injectors.BindingInjector;
import injectors.ComponentInjector;
import injectors.ModuleInjector;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract and empty: it only joins the listed interfaces into one supertype, so an instance of a
 * subclass can be cast to any of them. Adding or dropping an interface here changes which of those
 * casts succeed, and any abstract methods they declare are left to the concrete subclass.
 */
public abstract class DashboardComponentBase implements DashboardContentListener, BrilaTiaInjector,
      SwitchGroupInjector, TileBodyInjector, CenterEndImageInjector, ColorBrightnessTileInjector,
      DimmerTileInjector, GaugeTileInjector, IconButtonTileInjector, IconDimmerTileInjector,
      ImageLabelsTileInjector, ImageTileInjector, LabelsTileInjector, PageTileInjector, TileViewInjector,
      TileContainerInjector, ApplicationEntryPoint, ComponentInjector, ModuleInjector, BindingInjector,
      SingletonInjector, GeneratedComponent {
}
