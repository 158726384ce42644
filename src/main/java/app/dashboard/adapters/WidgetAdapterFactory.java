/*
 * Creates the adapter for a widget type and prepares it for the current page. Registered
 * WidgetAdapterProviders are asked first, in the order they were added, and the built-in switch is
 * used when none supports the type or the chosen provider returns null. While fallback is on,
 * types reporting themselves unsupported are routed to the NOT_SUPPORTED adapter. New lifecycle
 * adapters are started or resumed to match the stored lifecycle state. Adapters from the normal
 * path also receive the page info and DataStreamMap stored on the factory, so setPageInfo must
 * come before getAdapter for its values to reach an adapter.
 */
package app.dashboard.adapters;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import cc.zenbefen.dashboard.adapters.impl.displays.EnhancedGaugeDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.GaugeDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.CytaLinDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.IconWidgetAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.ImageAnimationWidgetAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.ImageDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LcdDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LedDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LevelDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LottieDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.RadialGaugeDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.SimpleGraphWidgetAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.ValueDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.VideoDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LabeledValueDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.SuperGraphDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.TerminalDisplayAdapter;
import cc.zenbefen.dashboard.adapters.impl.displays.LevelOrientationAdapter;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;

import app.dashboard.widget.ButtonWidget;
import app.dashboard.widget.IconButtonBinder;
import app.dashboard.widget.SliderBinder;
import app.dashboard.widget.StepButtonWidget;
import app.dashboard.widget.StepSliderWidget;
import app.dashboard.widget.StyledButtonWidget;
import app.dashboard.widget.SwitchWidget;
import app.dashboard.widget.SmallTextSliderWidget;
import app.dashboard.widget.SmallValueStepSliderWidget;
import app.dashboard.widget.StepArrowsButtonWidget;
import app.dashboard.widget.ImageButtonBinder;
import app.dashboard.widget.JoystickWidget;
import app.dashboard.widget.SliderWithSwitchBinder;
import app.dashboard.widget.RgbLightWidgetView;
import app.dashboard.widget.RgbWidget;
import app.dashboard.widget.SliderWidget;
import app.dashboard.widget.SlopeControlWidget;

import app.dashboard.widgets.MenuWidgetBinder;
import app.dashboard.widgets.NumberInputWidgetBinder;
import app.dashboard.widgets.SegmentedControlBinder;
import app.dashboard.widgets.SegmentedControlDelegate;
import app.dashboard.widgets.SpacerDelegate;
import app.dashboard.widgets.TableWidgetView;
import app.dashboard.widgets.TabsDelegate;
import app.dashboard.widgets.TextDisplayAdapter;
import app.dashboard.widgets.TextInputAdapter;
import app.dashboard.widgets.TextWidgetView;
import app.dashboard.widgets.TimeDisplayAdapter;

import app.widgets2.AliasWidgetView;
import app.widgets2.ImageButtonWidgetView;
import app.widgets2.LinkButtonWidgetView;
import app.widgets2.PlayerWidgetView;
import app.widgets2.WebHookIconWidgetView;

import app.dashboard.fallback.NotSupportedWidgetView;

import app.grid.DataStreamMap;

public class WidgetAdapterFactory {

    /**
     * True until disableFallback; controls whether unsupported types are swapped for the
     * NOT_SUPPORTED adapter.
     */
    private boolean fallbackEnabled;
    /**
     * Copied into each adapter's index, not into its pageIndex.
     */
    private int pageIndex;
    private DashBoardType dashBoardType;
    private long timestamp;
    private PageType pageType;
    /**
     * Copied into each adapter's pageIndex.
     */
    private int pageNumber;
    /**
     * Starts at INITIALIZED, below STARTED, so adapters created before setLifecycleState receive
     * no lifecycle calls.
     */
    private Lifecycle.State lifecycleState;
    private DataStreamMap valueStreamMapper;
    /**
     * Starts empty; addProvider replaces it with a copy one element longer.
     */
    private WidgetAdapterProvider[] adapterProviders = new WidgetAdapterProvider[0];

    public WidgetAdapterFactory() {
        fallbackEnabled = true;
        pageIndex = -1;
        dashBoardType = DashBoardType.TILE;
        timestamp = -1;
        pageType = null;
        pageNumber = -1;
        lifecycleState = Lifecycle.State.INITIALIZED;
    }

    private BaseWidgetAdapter createAdapterFromProvider(Context context, WidgetType widgetType) {
        // The first provider that supports the type decides; if its createAdapter returns null,
        // later providers are not tried and null is returned.
        for (WidgetAdapterProvider provider : adapterProviders) {
            if (provider.supports(widgetType)) {
                return provider.createAdapter(context, widgetType);
            }
        }
        return null;
    }

    /**
     * Lets getAdapter skip the provider lookup when no provider supports the type.
     */
    private boolean hasProvider(WidgetType widgetType) {
        for (WidgetAdapterProvider provider : adapterProviders) {
            if (provider.supports(widgetType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a custom widget adapter provider.
     * Providers are checked in order of addition when creating adapters.
     * @param provider the provider to add
     */
    public void addProvider(WidgetAdapterProvider provider) {
        // ArrayUtils.add returns a new array with the provider appended; adding the same provider
        // twice keeps both entries.
        adapterProviders = org.apache.commons.lang3.ArrayUtils.add(adapterProviders, provider);
    }

    private BaseWidgetAdapter createAdapter(WidgetType widgetType) {
        // Each listed type maps to a new adapter instance built without a context. Every other
        // type, NOT_SUPPORTED included, gets NotSupportedWidgetView, so the result is never null.
        switch (widgetType) {
            case FORMATTED_TEXT:
                return new TextWidgetView();
            case LCD:
                return new LcdDisplayAdapter();
            case DIGIT4_DISPLAY:
                return new ValueDisplayAdapter();
            case LABELED_VALUE_DISPLAY:
                return new LabeledValueDisplayAdapter();
            case GAUGE:
                return new GaugeDisplayAdapter();
            case LED:
                return new LedDisplayAdapter();
            case TWO_AXIS_JOYSTICK:
                return new JoystickWidget();
            case LEVEL_DISPLAY:
                return new LevelDisplayAdapter();
            case VERTICAL_LEVEL_DISPLAY:
                return new LevelOrientationAdapter();
            case VIDEO:
                return new VideoDisplayAdapter();
            case TABLE:
                return new TableWidgetView();
            case IMAGE:
                return new ImageDisplayAdapter();
            case LOTTIE_ANIMATION:
                return new LottieDisplayAdapter();
            case IMAGE_ANIMATION:
                return new ImageAnimationWidgetAdapter();
            case STEP:
                return new StepButtonWidget();
            case VERTICAL_STEP:
                return new StepArrowsButtonWidget();
            case TEXT:
                return new TextDisplayAdapter();
            case TEXT_INPUT:
                return new TextInputAdapter();
            case NUMBER_INPUT:
                return new NumberInputWidgetBinder();
            case TERMINAL:
                return new TerminalDisplayAdapter();
            case ENHANCED_GRAPH:
                return new SuperGraphDisplayAdapter();
            case RGB:
                return new RgbWidget();
            case RGB_LIGHT_CONTROL:
                return new RgbLightWidgetView();
            case BUTTON:
                return new ButtonWidget();
            case STYLED_BUTTON:
                return new StyledButtonWidget();
            case SLOPE:
                return new SlopeControlWidget();
            case SLIDER:
                return new SliderWidget();
            case VERTICAL_SLIDER:
                return new SmallTextSliderWidget();
            case STEP_SLIDER:
                return new StepSliderWidget();
            case VERTICAL_STEP_SLIDER:
                return new SmallValueStepSliderWidget();
            case SWITCH:
                return new SwitchWidget();
            case ICON_BUTTON:
                return new IconButtonBinder();
            case ICON_SEGMENTED_CONTROL:
                return new SegmentedControlBinder();
            case TABS:
                return new TabsDelegate();
            case SEGMENTED_CONTROL:
                return new SegmentedControlDelegate();
            case MENU:
                return new MenuWidgetBinder();
            case ALIAS_NAME:
                return new AliasWidgetView();
            case PLAYER:
                return new PlayerWidgetView();
            case TIME_INPUT:
                return new TimeDisplayAdapter();
            case LINK_BUTTON:
                return new LinkButtonWidgetView();
            case ICON:
                return new IconWidgetAdapter();
            case LINK_IMAGE_BUTTON:
                return new ImageButtonWidgetView();
            case IMAGE_BUTTON:
                return new ImageButtonBinder();
            case LEVEL_SLIDER_WITH_SWITCH:
                return new SliderWithSwitchBinder();
            case WEBHOOK:
                return new WebHookIconWidgetView();
            case LEVEL_SLIDER:
                return new SliderBinder();
            case GRADIENT_RAMP:
                return new CytaLinDisplayAdapter();
            case RADIAL_GAUGE:
                return new RadialGaugeDisplayAdapter();
            case SIMPLE_AGGREGATION_GRAPH:
                return new SimpleGraphWidgetAdapter();
            case ENHANCED_GAUGE:
                return new EnhancedGaugeDisplayAdapter();
            case SPACER:
                return new SpacerDelegate();
            default:
                return new NotSupportedWidgetView();
        }

    }

    /**
     * Clears page info only; providers, the fallback flag, the lifecycle state and the mapper are
     * kept.
     */
    public void reset() {
        pageIndex = -1;
        timestamp = -1;
        dashBoardType = DashBoardType.TILE;
        pageType = null;
        pageNumber = -1;
    }

    /**
     * The context is used only by providers; built-in adapters are constructed without it.
     */
    public BaseWidgetAdapter getAdapter(Context context, WidgetType widgetType) {
        final BaseWidgetAdapter baseWidgetAdapter;
        // With fallback on, an unsupported type never reaches its own provider or switch case.
        if (fallbackEnabled && !widgetType.isSupported()) {
            // Try getting adapter from provider first for NOT_SUPPORTED
            if (hasProvider(WidgetType.NOT_SUPPORTED)) {
                baseWidgetAdapter = createAdapterFromProvider(context, WidgetType.NOT_SUPPORTED);
            } else {
                baseWidgetAdapter = null;
            }
            // Fall back to createAdapter if provider didn't provide an adapter
            BaseWidgetAdapter finalAdapter = baseWidgetAdapter != null ? baseWidgetAdapter : createAdapter(WidgetType.NOT_SUPPORTED);
            if (finalAdapter instanceof LifecycleWidgetAdapter) {
                if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                    ((LifecycleWidgetAdapter) finalAdapter).onStart();
                }
                if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    ((LifecycleWidgetAdapter) finalAdapter).onResume();
                }
            }
            // Returned without page info or DataStreamMap, so this adapter keeps its field
            // defaults, such as index 0 and no mapper.
            return finalAdapter;
        }

        // Try getting adapter from provider first
        BaseWidgetAdapter providerAdapter = hasProvider(widgetType) ? 
            createAdapterFromProvider(context, widgetType) : null;
        
        // createAdapter never returns null, so adapter is non-null from here on.
        BaseWidgetAdapter adapter = providerAdapter != null ? providerAdapter : createAdapter(widgetType);
        // isAtLeast follows the Lifecycle.State order: RESUMED calls onStart and then onResume,
        // STARTED calls only onStart, and CREATED or INITIALIZED calls neither.
        if (adapter instanceof LifecycleWidgetAdapter) {
            if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                ((LifecycleWidgetAdapter) adapter).onStart();
            }
            if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                ((LifecycleWidgetAdapter) adapter).onResume();
            }
        }

        // The factory's pageIndex becomes the adapter's index and pageNumber its pageIndex; values
        // are copied, so a later setPageInfo does not reach adapters already created.
        adapter.setIndex(pageIndex);
        adapter.setTimestamp(timestamp);
        adapter.setDashBoardType(dashBoardType);
        adapter.setPageType(pageType);
        adapter.setPageIndex(pageNumber);
        // A null mapper is passed on as is, so mapDataStream then returns streams unchanged.
        adapter.setValueStreamMapper(valueStreamMapper);

        return adapter;
    }

    /**
     * Nothing in this class turns fallback back on.
     */
    public void disableFallback() {
        this.fallbackEnabled = false;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * Affects only adapters created afterwards; existing adapters get no lifecycle calls from
     * here.
     */
    public void setLifecycleState(Lifecycle.State lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public void setValueStreamMapper(DataStreamMap valueStreamMapper) {
        this.valueStreamMapper = valueStreamMapper;
    }

    /**
     * Values are kept until reset or the next call, and are copied into each adapter built on the
     * normal path.
     */
    public void setPageInfo(int pageIndex, long timestamp, DashBoardType dashBoardType, PageType pageType, int pageNumber) {
        this.pageIndex = pageIndex;
        this.timestamp = timestamp;
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageNumber = pageNumber;
    }
}
