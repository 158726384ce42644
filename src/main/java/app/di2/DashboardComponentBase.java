package app.di2;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Abstract and empty: it only joins the listed interfaces into one supertype, so an instance of a
 * subclass can be cast to any of them. Adding or dropping an interface here changes which of those
 * casts succeed, and any abstract methods they declare are left to the concrete subclass.
 */
public abstract class DashboardComponentBase implements
        // start, shell and DI
        // account, profile, organization, settings
        inputinjection.ZenbefenPhoneNumberInputComponent,
        // devices, dashboards, widgets, tiles
        cc.zenbefen.dashboard.DashboardContentListener,
        cc.zenbefen.dashboard.views.weltera.tile.ButtonTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.TileContentInjector,
        cc.zenbefen.dashboard.views.weltera.tile.DimmerTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.PageTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.ImageTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.TileBodyInjector,
        cc.zenbefen.dashboard.views.weltera.tile.CenterEndImageInjector,
        cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.GaugeTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileInjector,
        cc.zenbefen.dashboard.views.weltera.tile.LabelsTileInjector,
        cc.zenbefen.dashboard.views.weltera.group.BrilaTiaInjector,
        cc.zenbefen.dashboard.views.weltera.group.SwitchGroupInjector,
        // UI kit: the list rows that load server images
        listinjection.BlockImageListItemComponent,
        listinjection.ImageUrlListItemComponent,
        listinjection.IndexedImageUrlListItemComponent,
        // provisioning
        // automations, notifications, timeline, push, services
        // constructor, blueprints, billing
        // protocol, model, connection
        // Hilt
        GeneratedComponent {
}

/*
 * Listed by the first commit, not joined yet: their views are still kept out of the build, or no
 * file declares the interface.
 * cc.zenbefen.dashboard.views.weltera.tile.TileViewInjector,
 * cc.zenbefen.dashboard.views.weltera.tile.TileContainerInjector,
 * entrypoint.ApplicationEntryPoint, injectors.ComponentInjector, injectors.ModuleInjector,
 * injectors.BindingInjector, components.SingletonInjector
 */

