package app.di2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * This abstract class has no body. Its whole content is the implements list, so one concrete
 * subclass has to satisfy every fragment, widget, dialog and callback injector named here, plus
 * Hilt's FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
 * ViewWithFragmentComponentBuilderEntryPoint and GeneratedComponent. A new fragment injector must
 * be added to this list, or the concrete subclass never implements it and the fragment cannot reach it through this
 * component. Removing an entry breaks any code that casts or assigns this component to that
 * interface type. Several entries share a simple name across packages, such as FragmentInjector,
 * WidgetFragmentInjector and TileFragmentInjector. These must stay package-qualified, because two
 * imports with the same simple name do not compile. A class may implement any number of
 * interfaces. However, if two listed interfaces declare methods with the same signature but
 * different return types, the declarations clash, so a newly added injector must not introduce
 * such a method. GeneratedComponent appears on all four components in this package.
 */
public abstract class FeatureComponent implements
        // start, shell and DI
        app.navigation.FragmentComponent, app.di.fragment.FragmentInjector, app.firsttime2.ComponentInjector,
        app.content.fragment.WidgetFragmentInjector, app.content.fragment.TileFragmentInjector,
        app.content.fragment.ContentFragmentInjector, app.content.fragment.AlertFragmentInjector,
        app.injection4.ComponentInjector,
        // account, profile, organization, settings
        signup.FragmentInjector,
        signup.ComponentInjectorV0,
        signup.ActivityInjector,
        signup.ComponentCallbackInjector,
        app.hilt.fragment.FragmentInjector,
        app.hilt.fragment.ViewInjector,
        app.login.passwordreset.DialogInjector,
        app.hilt.fragmentroot.FragmentComponentInjector,
        app.settings.fragment.ChartFragmentComponent,
        fte.FragmentInjector,
        app.contactfield.ContentInjectable,
        app.contactfield.ListInjectable,
        app.contactfield.ServerDataInjectable,
        app.dialogs.AddressSearchInjector,
        app.contactfield.DetailInjectable,
        app.location.LocationInjector,
        app.forms.PhoneFieldInjector,
        app.organization.ui.SettingsInjector,
        app.organization2.OrganizationInfoInjector,
        // devices, dashboards, widgets, tiles
        app.tiles.list.TileListScreensInjector,
        ui.navigation.NavigationFragmentInjector,
        app.deviceinfo.ViewInjector,
        app.deviceinfo.ActivityInjector,
        image.FragmentInjector,
        app.devices.FragmentInjector,
        app.pages.DashboardFragmentInjector,
        app.dashboard.ProjectFragmentInjector,
        app.dashboard.WidgetFragmentInjector,
        app.widget.hilt3.HiltFragmentInjector,
        app.widget.linkbutton.DataStreamInjector,
        app.widget.fragment.WidgetFragmentInjector, app.widget.display.ValueDisplayInjector,
        app.widget.datastream.DataStreamValueInjector,
        app.settings.labeledvalue.WidgetFragmentInjector, app.widget.linkbutton.FragmentInjector,
        app.widget.hilt2.WidgetInjector, app.widget.hilt3.HiltWidgetInjector,
        app.ui.steps.WidgetComponentInjector, app.ui.widget.WidgetFragmentComponent,
        app.widget.numeric.NumberInputComponent, app.ui.hilt.TextInputFragmentInjector,
        app.widget.levelslider.SliderFragmentInjector, app.widget.alias.WidgetInjector,
        app.ui.widget2.WidgetInjector, app.ui.widget2.DataTypeWidgetInjector,
        app.widget.numeric.DataStreamComponent, app.widget.image.ImageWidgetInjector,
        app.map2.WidgetInjector, app.hilt.inject.FragmentInjector,
        dashboard.gauge.TileInjector,
       
        // widget settings
        app.cynono.WidgetInjector,
        app.iconbutton.WidgetFragmentComponent,
        app.cytalin.CytaLinInjector,
        app.weltera.slider.WidgetInjector,
        app.slider.FragmentComponent,
        app.joystick.HiltWidgetInjector,
        app.terminal.ComponentInjector,
        app.ui.widgets.WidgetListFragmentInjector,
        app.ui.widgets.WidgetFragmentInjector,
        app.ui.widgets.RgbLightControlFragmentInjector,
        app.switchsettings.DataTypeFragmentInjector,
        app.switchsettings.SwitchWidgetInjector,
        app.lottie.WidgetInjector,
        // provisioning
        app.provisioning.fragment.StartProvisioningComponent, app.provisioning.fragment.HardwareSelectComponent,
        app.provisioning.fragment.HardwareConnectionComponent,
        app.provisioning.fragment.HardwareConfigurationComponent,
        app.provisioning.fragment.FirmwareUpdateFailureComponent,
        app.provisioning.fragment.FirmwareUpdateFailureDialogComponent,
        provisioning.scan.ControlFragmentInjector, provisioning.scan.SettingsFragmentInjector,
        app.provisioning.requirements.FragmentInjector,
        app.provisioning5.ProfilingWizardComponent, app.provisioning5.MetaFieldProfilingComponent,
        // automations, notifications, timeline, push, services
        app.fragment3.FragmentInjector,
        app.fragment3.FragmentInjectorSecond,
        app.screen.hilt.ContentAlertListFragmentInjector,
        app.notifications.TabOwnerCallbackE,
        app.notifications.TabOwnerCallbackD,
        app.screen.hilt.ScreenFragmentComponent,
        app.automation.dialog.ComponentInjector,
        app.automation.ui.FragmentInjector,
        app.automation.ui.CallbackFragmentInjector,
        app.automation.ui.ListenerFragmentInjector,
        app.automation.ui.PreferenceFragmentInjector,
        hilt.fragment.FragmentInjector,
        hilt.fragment.ScopedFragmentInjector,
        app.hilt.fragment2.FragmentInjector,
        app.automation.suntime.SunTimeMapInjector,
        app.automation.suntime.CreateSunTimeTriggerInjector,
        app.automation.suntime.SunTimeAppBarInjector,
        // constructor, blueprints, billing
        app.datastream.ui.FragmentInjector,
        app.injection.constructor.PageFragmentInjector,
        app.hilt.fragment3.ExtendedFragmentInjector, app.hilt.fragment3.FragmentInjector,
        app.hilt.fragment3.BaseFragmentInjector, app.hilt.fragment3.SettingsFragmentInjector,
        app.template.tile.TileTemplateEditorFragmentInjector,
        // labels tile settings (labels)
        app.weltera.labels.TileFragmentInjector,
        // tile mode data stream tabs (tiles)
        app.weltera.icondimmer.TileFragmentInjector, app.dashboard.tiles2.TileComponentInjector,
        app.hilt3.ComponentInjector,
        app.automation.list.AutomationListFragment2Injector,
        app.product.ProductInjector,
        // widget settings screens (WidgetFragmentFactory)
        widgets.GaugeFragmentComponent, widgets.webhook.WebHookFragmentInjector,
        widgets.webhook.WebHookAbstractFragmentInjector, app.injection3.SegmentedControlInjector,
        app.hilt.widget2.FragmentInjector, app.hilt2.FragmentInjector, app.injection.ComponentInjector,
        app.hilt.WidgetFragmentInjector, app.ui.colorpicker.PlayerWidgetFragmentInjector,
        radialgauge.RadialGaugeFragmentInjector, leveldisplay.LevelDisplayFragmentInjector, formattedtext.FormattedTextWidgetFragmentInjector,
        table.TableWidgetFragmentInjector, imagebutton.ImageButtonWidgetFragmentInjector, video.VideoWidgetFragmentInjector,
        // button widget previews (the button settings' injectors wait on FeatureLimitModule)
        widgets.button.ButtonWidgetFragmentInjector, app.widget.hilt.WidgetFragmentInjector,
        app.widget.settings.TextWidgetPreviewInjector,
        // header widget previews
        app.hilt.widget.WidgetFragmentInjector, app.fragment.injection.WidgetFragmentComponent,
        // header widget previews (header)
        app.injection2.ComponentInjector,
        // widget type settings
        app.hilt.inject.WidgetInjector,
        app.injection3.WidgetInjector,
        app.widget.levelslider.WidgetFragmentInjector,
        // the widget canvas and its menus
        app.constructor.fragment.CanvasFragmentInjector,
        // the button settings, the widget settings hosts, the header editor's design screen
        widgets.button.ButtonAbstractFragmentInjector, app.widget.hilt.ButtonFragmentInjector,
        app.iconbutton.ButtonFragmentComponent, imagebutton.ImageButtonFragmentInjector,
        app.injection.constructor.WidgetEditorInjector, headeredit.HeaderFragmentInjector,
        // widget previews and formatted text (preview)
        app.fragment.FragmentInjector, gauge.TileSpanSizeCalculator.Injector,
        app.tabs2.WidgetEditorFragment.Injector, app.tabs2.WidgetViewFragment.Injector,
        app.constructor.fragment.BaseTemplatesFragment.Injector,
        // graph: the enhanced graph's editor screens, the simple graph's settings list
        app.graph.GraphFragmentInjector, app.fragment.injection.DataStreamFragmentComponent,
        // protocol, model, connection
        // Hilt
        dagger.hilt.android.components.FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}

/*
 * Listed by the first commit, not joined yet: their screens are still kept out of the build, or no
 * file declares the interface. Where a screen's Hilt base casts to the injector under another
 * name, that name is the one to join.
 * automationlist.ListInjector, automationlist.ListFragmentInjector,
 * automationlist.ListActionInjector, automationlist.ListEditInjector,
 * automationlist.ListSelectInjector, datastream.DataStreamFragmentInjector,
 * datastream.DataStreamCreateFragmentInjector, datastream.DataStreamEditFragmentInjector,
 * datastream.DataStreamSelectFragmentInjector, datastream.DataStreamListFragmentInjector,
 * datastream.DataStreamSettingsInjector, forward.ForwardInjector,
 * forward.ForwardCreateInjector, forward.ForwardEditInjector, forward.ForwardSelectInjector,
 * forward.ForwardListInjector, forward.ForwardSettingsInjector, common.CommonFragmentInjector,
 * scoped.FragmentInjector, preference.PreferenceInjector, basic.FragmentInjector, sun.SunFragmentInjector,
 * sun.SunTimeInjector, sun.SunSettingsInjector, sun.SunEventInjector, sun.SunListInjector,
 * barcode.BarcodeInjector, builder.ConstructorInjector, builder.ConstructorStepInjector,
 * builder.ConstructorEditInjector, builder.ConstructorSelectInjector,
 * constructorlist.ConstructorListInjector, header.HeaderListInjector, header.HeaderInjector,
 * constructorfragment.FragmentInjector,
 * constructorfragment.ConstructorFragmentInjector,
 * constructorfragment.ConstructorPickerInjector,
 * constructorfragment.ConstructorSettingsInjector,
 * constructorfragment.ConstructorDialogInjector, toolbar.ConstructorToolbarInjector,
 * product.ProductEditInjector, product.ProductListInjector,
 * template.SettingsFragmentInjector,
 * template.TemplateInjector, template.TemplateListInjector, template.TemplateSelectInjector,
 * template.TemplateEditInjector, template.TemplateCreateInjector,
 * templatesettings.TemplateSettingsInjector,
 * app.dashboard.tiles2.TileComponentInjector, icondimmer.TileFragmentInjector,
 * imagelabels.ImageLabelInjector, widgetsettings.TileFragmentInjector,
 * widgetsettings.WidgetSettingsFragmentInjector, widgetsettings.WidgetSettingsDialogInjector,
 * widgetsettings.WidgetSettingsListInjector, widgetsettings.WidgetSettingsPickerInjector,
 * widgetsettings.WidgetSettingsNameInjector, widgeticon.WidgetSettingsIconInjector,
 * buttonwidget.WidgetInjector, widgets.button.ButtonWidgetFragmentInjector,
 * widgets.button.ButtonAbstractFragmentInjector, injection.ComponentInjector,
 * componentinjection.ComponentInjector, textwidget.TextWidgetSettingsInjector,
 * textwidget.TextWidgetInjector, textfragment.TextWidgetFragmentInjector,
 * galtavex.GaltaVexInjector,
 * widgetfragment.WidgetFragmentInjector, widgetcomponent.FragmentInjector,
 * widgetcomponent.WidgetFragmentComponent, app.iconbutton.ButtonFragmentComponent,
 * imagebutton.ImageButtonInjector, imagewidget.ImageWidgetInjector,
 * imagefragment.ImageFragmentSettingsInjector, imagefragment.ImageWidgetFragmentInjector,
 * imagesettings.ImageWidgetSettingsInjector, joystick.JoystickInjector,
 * labeledvalue.WidgetFragmentInjector, displayfragment.FragmentInjector,
 * fragmentwidget.WidgetFragmentInjector, level.LevelInjector, slider.WidgetFragmentComponent,
 * levelslider.WidgetFragmentInjector,
 * levelslider.LinkButtonInjector, linkbutton.LinkButtonFragmentInjector,
 * linkbutton.LinkButtonSettingsInjector,
 * lottie.LottieWidgetInjector, map.MapInjector, map.FragmentInjector,
 * numberinput.WidgetInjector,
 * colorpicker.ColorPickerInjector,
 * rgblight.GaugeWidgetInjector, rgblight.WidgetFragmentInjector,
 * widgetlist.WidgetListSettingsInjector, switches.SwitchFragmentInjector,
 * switches.SwitchSettingsInjector, widgetpanel.WidgetPanelInjector,
 * widgetoptions.WidgetOptionsInjector, widgetdi.WidgetFragmentComponent,
 * slope.SliderInjector,
 * slope.CynoNoInjector,
 * sliderwidget.SliderWidgetInjector, sliderwidget.WidgetFragmentInjector,
 * app.widget.hilt.ButtonFragmentInjector, styledbutton.StyledButtonSettingsInjector,
 * graph.GraphInjector, graphsettings.GraphSettingsInjector,
 * graphsettings.GraphFullscreenInjector, tablewidget.TableWidgetInjector,
 * tablesettings.TableSettingsInjector,
 * valuewidget.ValueWidgetInjector, statuswidget.StatusWidgetInjector,
 * chartwidget.ChartWidgetInjector, iconwidget.IconWidgetInjector, textfield.TextInjector,
 * textfield.TextFieldInjector, textinput.WidgetInjector,
 * vvdisplay.VVDisplayInjector, vvdisplay.VVDisplaySettingsInjector,
 * dashboardwidget.DashboardWidgetInjector,
 * hiltwidget.HiltWidgetInjector, app.dashboard.ProjectFragmentInjector,
 * squarelayout.WidgetFragmentInjector, navigation.FragmentComponent, home.HomeFragmentInjector,
 * home.HomeDialogInjector, welcome.WelcomePageInjector, welcome.WelcomeInjector,
 * welcome.FteInjector, fte.ComponentInjector, fte.FragmentComponent, fte.FteStepInjector,
 * app.fragment3.FragmentInjectorKind,
 * onboarding.OnboardingFragmentInjector, notificationcallbacks.NotificationCallbackEdit,
 * notificationcallbacks.NotificationCallbackNew,
 * notificationcallbacks.NotificationCallbackDelete,
 * notificationcallbacks.NotificationCallbackOpen, app.login.passwordreset.DialogInjector,
 * login.LoginInjector, registration.ActivityInjector, signupsteps.FragmentInjector,
 * signupsteps.FormFragmentInjector, signupsteps.StepFragmentInjector,
 * signupsteps.ResultFragmentInjector, hiltfragment.FragmentInjector, form.ViewInjector,
 * form.FormInjector,
 * organizationsettings.OrganizationInjector,
 * organizationdetails.OrganizationSettingsInjector,
 * app.settings.fragment.ChartFragmentComponent,
 * page.LocationFragmentInjector, page.PageInjector, page.PageFragmentInjector,
 * page.PageSettingsInjector,
 * page.ProvisioningInjector, provisioning.ProvisioningFragmentInjector, scanfragment.FragmentInjector,
 * scan.NotificationInjector, scan.NotificationFragmentInjector,
 * notificationlist.NotificationListInjector, alerts.FragmentInjector,
 * componentholder.ComponentInjector, content.WidgetFragmentInjector,
 * content.TileFragmentInjector, tilelist.DialogFragmentInjector,
 * tilelist.TileListFragmentInjector, select.FragmentInjector
 */


