/*
 * Binds an RGB light control model to its on-screen controls and turns user gestures into value
 * writes. bindContent looks up the child views once, parses the fallback animation palette and
 * hands everything to one shared listener. Each bindWidget then pushes the model's value type (0
 * color, 1 white, 2 animation), colors, slider position and power state into the light view and
 * the palette buttons. The nested listener takes color, slider, alpha and click callbacks, updates
 * the bound model, and sends the changed pin (0 color, 1 power, 2 brightness, 3 speed) as a write
 * action through the event listener. onRecycle detaches listeners and drops the listener's model
 * and view references, so bindContent and bindWidget must run again before the controls respond.
 */
package app.dashboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;
import app.res3.ColorArrays;
import app.res3.ThemeAttrs;
import app.resources5.ResourceIds;
import com.google.android.material.color.MaterialColors;
import app.util2.DeviceUtils;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.MenuResIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.rgblight.PaletteButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.controllers.RgbLightControl;
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper;
import cc.zenbefen.theme.material.ZenbefenImageButton;

public class RgbLightWidgetView extends BaseWidgetAdapter {

    /**
     * When true, the extended layout is inflated, and value type 2 (animation) is the only type
     * kept as stored by bindWidget. When false, animation is rewritten to plain white color.
     */
    private final boolean lightOnly;

    /**
     * Uses the standard layout, so any stored animation type is reset to color on bind.
     */
    public RgbLightWidgetView() {
        this(false);
    }

    public RgbLightWidgetView(boolean lightOnly) {
        // The layout must be chosen in the super call, so the flag is tested here before the field
        // can be assigned.
        super(lightOnly ? LayoutIds.rgbLightExtended : LayoutIds.rgbLight);
        this.lightOnly = lightOnly;
    }

    /**
     * One listener serves every child view and the light view, and keeps the bound model between
     * callbacks. It is created at field initialisation, so it already exists when onBindExtras or
     * setValueStreamMapper pass it collaborators before bindContent runs.
     */
    private final RgbLightListener controller = new RgbLightListener();

    private PaletteButton whiteButton;
    private PaletteButton colorButton;
    private PaletteButton animationButton;
    private ZenbefenImageButton animationModeButton;
    private ZenbefenImageButton switchButton;

    private TextView titleText;
    private TextView subtitleText;

    private RGBLightView lightView;

    /**
     * Filled in bindContent from the animation colors resource and used as the palette whenever
     * the model has no animation colors. It stays empty until bindContent runs.
     */
    private int[] animationColors = new int[0];

    /**
     * Theme color for the white button, read in bindContent. Zero means the attribute resolved to
     * the default passed in, and white-only mode then falls back to palette type 2.
     */
    private int customWhiteColor = 0;

    @Override
    public void onBindExtras(View rootView, DashboardEventListener eventListener) {
        super.onBindExtras(rootView, eventListener);
        // The dispatcher is what sendValue writes through. Without it, every gesture updates the
        // model locally but nothing is sent.
        controller.setActionDispatcher(eventListener);
    }

    @Override
    public void setClickListener(View rootView, Widget widget, View.OnClickListener clickListener) {
        // The click listener is not attached to the root view. It is stored and called only when
        // the side button is tapped, with that button's parent as the view.
        controller.setOuterClickListener(clickListener);
    }

    @Override
    public void applyInteractive(View rootView, Widget widget, boolean isInteractive) {
        super.applyInteractive(rootView, widget, isInteractive);
        // The light view is enabled or disabled here on top of whatever the base adapter toggles.
        lightView.setEnabled(isInteractive);
    }

    @Override
    public void setValueStreamMapper(DataStreamMap datasStreamMap) {
        super.setValueStreamMapper(datasStreamMap);
        // Keeps the listener's data stream lookup in step with the adapter, so writes and power
        // checks use the mapped streams rather than the model's raw ones.
        controller.setDataStreamProvider(datasStreamMap);
    }

    @Override
    public void bindWidget(View rootView, Widget widget) {
        super.bindWidget(rootView, widget);

        // The cast assumes this adapter is only bound to RgbLightControl widgets. Any other widget
        // type throws ClassCastException.
        RgbLightControl rgbLightControl = (RgbLightControl) widget;

        // Binding seeds lastColor and lastBrightness from the model, so a first callback that
        // reports the stored value is not sent again.
        controller.bindControl(rgbLightControl);

        lightView.setIcon(rgbLightControl.getIconName());

        // White-only mode uses the theme's custom white palette when one was found, otherwise
        // palette type 2. Full-color white uses palette type 1.
        if (rgbLightControl.isWhiteOnlyModeOn()) {
            if (customWhiteColor == 0) {
                whiteButton.setPaletteType(2);
            } else {
                whiteButton.setCustomWhitePalette(customWhiteColor);
            }
        } else {
            whiteButton.setPaletteType(1);
        }
        // The listener needs this flag to choose between forcing pure white and keeping the model
        // color when the white button is tapped.
        controller.setUseWhiteMode(rgbLightControl.isWhiteOnlyModeOn());

        int valueType = rgbLightControl.getValueType();

        // animation mode is only kept when lightOnly is set, otherwise fall back to plain color
        if (!lightOnly && valueType == 2) {
            // The model itself is rewritten to type 0 with white color. The downgrade therefore
            // persists in the model and is not just a display choice.
            valueType = 0;
            rgbLightControl.setValueType(0);
            rgbLightControl.setColor(Color.WHITE);
        }

        // Light view modes: 1 full white or 2 white-only for type 1; 3 (animation with color) or 4
        // (without) for type 2; 0 for plain color. The hue variant is used only when the model has
        // an angle enabled.
        if (valueType == 1) {
            int mode = rgbLightControl.isWhiteOnlyModeOn() ? 2 : 1;
            if (rgbLightControl.isAngleEnabled()) {
                lightView.setColorValuesWithHue(mode, rgbLightControl.getAngle(), rgbLightControl.getColor());
            } else {
                lightView.setColorValues(mode, rgbLightControl.getColor());
            }
        } else if (valueType == 2) {
            // Animation mode 0 is treated as "with color", and any other value as "without".
            boolean isAnimationWithColor = rgbLightControl.getAnimationMode() == 0;
            int mode = isAnimationWithColor ? 3 : 4;
            // These labels may be missing from the inflated layout, in which case findViewById
            // returned null, so they are updated only when all four exist.
            if (animationModeButton != null && switchButton != null && titleText != null && subtitleText != null) {
                animationModeButton.setSelected(isAnimationWithColor);
                titleText.setText(isAnimationWithColor ? ResourceIds.animationWithColor : ResourceIds.animationWithoutColor);
                animationModeButton.setImageResource(isAnimationWithColor ? MenuResIds.icAnimationWithColor : MenuResIds.icAnimationWithoutColor);
            }
            // A model with no palette gets the resource palette, so the light view always receives
            // an array and the stored model carries it from now on.
            if (rgbLightControl.getAnimationColors() == null) {
                rgbLightControl.setAnimationColors(animationColors);
            }
            lightView.setColorValues(mode, rgbLightControl.getAnimationColors());
        } else {
            if (rgbLightControl.isAngleEnabled()) {
                lightView.setColorValuesWithHue(0, rgbLightControl.getAngle(), rgbLightControl.getColor());
            } else {
                lightView.setColorValues(0, rgbLightControl.getColor());
            }
        }

        if (valueType == 2) {
            // The ring appears if either brightness or speed is supported. In animation type, the
            // slider part follows speed support.
            lightView.setRingLayout(rgbLightControl.isBrightnessSupported() || rgbLightControl.isAnimationSpeedSupported(),
                    rgbLightControl.isAnimationSpeedSupported());
            // The slider uses a 0..10000 scale. The speed on pin 3 is mapped onto it relative to
            // the stream's integer range.
            if (rgbLightControl.isPinNotEmpty(3)) {
                ValueDataStream valueDataStream = rgbLightControl.getDataStream(3);
                if (valueDataStream != null && valueDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) valueDataStream.getValueType();
                    int min = intValueType.getMin();
                    int max = intValueType.getMax();
                    // Example: min 0, max 255, speed 51 gives 10000 * 51 / 255 = 2000. With a
                    // reversed range (min 255, max 0) the span is 255 and realValue is speed - max
                    // = 51, giving the same 2000.
                    int maxValue = max - min;
                    int realValue = rgbLightControl.getAnimationSpeed() - min;
                    if (max < min) {
                        maxValue = min - max;
                        realValue = rgbLightControl.getAnimationSpeed() - max;
                    }
                    lightView.setSliderValue(10000 * realValue / maxValue);
                } else {
                    // Without an integer range, the stored speed is taken as already on the
                    // 0..10000 slider scale.
                    lightView.setSliderValue(rgbLightControl.getAnimationSpeed() * 10000 / 10000);
                }
                // When the speed slider is shown, the animation labels are lifted by 24 dp
                // converted to pixels. The else branch resets them to 0 so a reused view does not
                // keep an earlier offset.
                int yOffset = -DeviceUtils.dpToPxInt(24.0f, lightView.getContext());
                if (animationModeButton != null && switchButton != null && titleText != null && subtitleText != null) {
                    this.animationModeButton.setTranslationY(yOffset);
                    this.titleText.setTranslationY(yOffset);
                    this.switchButton.setTranslationY(yOffset);
                    this.subtitleText.setTranslationY(yOffset);
                }
            } else {
                if (animationModeButton != null && switchButton != null && titleText != null && subtitleText != null) {
                    this.animationModeButton.setTranslationY(0);
                    this.titleText.setTranslationY(0);
                    this.switchButton.setTranslationY(0);
                    this.subtitleText.setTranslationY(0);
                }
            }
        } else {
            lightView.setRingLayout(rgbLightControl.isBrightnessSupported() || rgbLightControl.isAnimationSpeedSupported(),
                    rgbLightControl.isBrightnessSupported());
            // Brightness on pin 2 uses the same range mapping as speed, with the brightness
            // support flag driving the slider part of the ring.
            if (rgbLightControl.isPinNotEmpty(2)) {
                ValueDataStream valueDataStream = rgbLightControl.getDataStream(2);
                if (valueDataStream != null && valueDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) valueDataStream.getValueType();
                    int min = intValueType.getMin();
                    int max = intValueType.getMax();
                    int maxValue = max - min;
                    int realValue = rgbLightControl.getBrightness() - min;
                    if (max < min) {
                        maxValue = min - max;
                        realValue = rgbLightControl.getBrightness() - max;
                    }
                    lightView.setSliderValue(10000 * realValue / maxValue);
                } else {
                    // Without an integer range, brightness is taken as a percentage: 50 becomes
                    // 5000 on the 10000 scale.
                    lightView.setSliderValue(rgbLightControl.getBrightness() * 10000 / 100);
                }
            }
        }

        // Power state comes from pin 1, passed through the mapper so the live stream is consulted.
        ValueDataStream valueDataStream = mapDataStream(rgbLightControl.getDataStream(1));

        // With no power pin, the light always shows as on and cannot be tapped to toggle. Alpha 0
        // hides the animation controls.
        if (BaseDataStream.isEmptyPin(valueDataStream)) {
            lightView.setSelected(true);
            lightView.setClickable(false);
            controller.onAlphaChanged(0);
        } else {
            // The animation controls are fully shown only when the light is on and the value type
            // is animation. In every other case they are hidden.
            boolean isOn = ButtonSwitchValueHelper.isStateOn(valueDataStream, rgbLightControl.getValue(1));
            lightView.setSelected(isOn);
            lightView.setClickable(true);
            if (isOn && valueType == 2) {
                controller.onAlphaChanged(255);
            } else {
                controller.onAlphaChanged(0);
            }
        }

        // Exactly one palette button ends up selected, matching the final value type after any
        // downgrade above.
        colorButton.setSelected(valueType == 0);
        whiteButton.setSelected(valueType == 1);
        if (animationButton != null) {
            animationButton.setSelected(valueType == 2);
        }
    }

    @Override
    protected void bindContent(Context context, View rootView, Widget widget) {
        // The first entry of the string array holds semicolon-separated color strings such as
        // "#FF0000;#00FF00", which yield two ints. Color.parseColor throws
        // IllegalArgumentException on an entry it cannot parse.
        String[] palette = context.getResources().getStringArray(ColorArrays.animationColors)[0].split(";");
        animationColors = new int[palette.length];
        int index = 0;
        for (String color : palette) {
            animationColors[index] = Color.parseColor(color);
            index++;
        }
        // The listener gets the same array reference, so both use one palette as the fallback for
        // models without colors.
        controller.setAnimationColors(animationColors);

        lightView = rootView.findViewById(ViewIds.rgbLight);
        // Every light view event goes to the single listener, which tells them apart by callback
        // rather than by source.
        lightView.setOnBrightnessChangedListener(controller);
        lightView.setOnColorChangedListener(controller);
        lightView.setOnColorSelectedListener(controller);
        lightView.setOnControlsAlphaChangedListener(controller);
        lightView.setOnClickListener(controller);

        // The animation mode button, labels and side button are optional in the layout, so each
        // may be null and is guarded everywhere it is used.
        animationModeButton = rootView.findViewById(ViewIds.animationModeButton);
        if (animationModeButton != null) {
            animationModeButton.setOnClickListener(controller);
        }
        titleText = rootView.findViewById(ViewIds.titleText);
        switchButton = rootView.findViewById(ViewIds.switchButton);
        if (animationModeButton != null) {
            switchButton.setOnClickListener(controller);
        }
        subtitleText = rootView.findViewById(ViewIds.subtitleText);

        colorButton = rootView.findViewById(ViewIds.colorButton);
        // The color and white buttons are dereferenced without checks, so every layout must
        // contain them.
        colorButton.setOnClickListener(controller);

        whiteButton = rootView.findViewById(ViewIds.whiteButton);
        whiteButton.setOnClickListener(controller);

        animationButton = rootView.findViewById(ViewIds.animationButton);
        if (animationButton != null) {
            animationButton.setOnClickListener(controller);
        }

        // The mapper may still be null at this point. setValueStreamMapper updates the listener
        // later, and until then the listener falls back to the model's own streams.
        controller.setDataStreamProvider(getValueStreamMapper());
        controller.setLightView(lightView);
        // onClick identifies the source by reference equality with these fields, so they must be
        // the exact view instances that carry the listener.
        controller.setWhiteButton(whiteButton);
        controller.setColorButton(colorButton);
        controller.setAnimationButton(animationButton);
        controller.setAnimationModeButton(animationModeButton);
        controller.setSideButton(switchButton);
        controller.setTitleLabel(titleText);
        controller.setSubtitleLabel(subtitleText);

        // Returns 0 when the theme does not define the attribute. A non-zero color restyles the
        // white button at once and again in white-only mode on each bind.
        customWhiteColor = MaterialColors.getColor(whiteButton, ThemeAttrs.whiteButtonControllerColor, 0);
        if (customWhiteColor != 0) {
            whiteButton.setCustomWhitePalette(customWhiteColor);
        }
    }

    @Override
    protected void onRecycle(View rootView) {
        // Listeners are detached so a recycled view cannot drive a model that has since been
        // unbound.
        colorButton.setOnClickListener(null);
        whiteButton.setOnClickListener(null);
        if (animationButton != null) {
            animationButton.setOnClickListener(null);
        }
        if (animationModeButton != null) {
            animationModeButton.setOnClickListener(null);
        }
        if (switchButton != null) {
            switchButton.setOnClickListener(null);
        }
        this.lightView.setOnColorChangedListener(null);
        this.lightView.setOnColorSelectedListener(null);
        this.lightView.setOnControlsAlphaChangedListener(null);
        // Clearing nulls the model, so any late callback returns at its control null check. The
        // dispatcher, outer click listener, palette and last sent values survive the clear.
        this.controller.clear();
        this.lightView = null;
    }

    /**
     * Single sink for all light view callbacks and button clicks. It keeps the last sent color,
     * brightness and speed so repeated callbacks with an unchanged value produce no write.
     */
    private static class RgbLightListener
            implements RGBLightView.ColorChangedListener,
            RGBLightView.ColorSelectedListener,
            RGBLightView.ControlsAlphaListener,
            RGBLightView.BrightnessListener,
            View.OnClickListener {

        private RgbLightControl control;

        private RGBLightView lightView;
        private PaletteButton whiteButton;
        private PaletteButton colorButton;
        private PaletteButton animationButton;
        private ZenbefenImageButton animationModeButton;
        private ZenbefenImageButton sideButton;
        private TextView titleLabel;
        private TextView subtitleLabel;

        private DataStreamMap dataStreamProvider;
        private int[] animationColors = new int[0];
        /**
         * The last sent values, used only to suppress duplicates. lastBrightness is on the 0..100
         * scale, while lastSpeed is on the raw 0..10000 slider scale.
         */
        private int lastColor = Color.WHITE;
        private int lastBrightness = 100;
        private int lastSpeed = 10000;
        /**
         * Set from the model's white-only flag on each bind. It decides whether the white button
         * forces pure white.
         */
        private boolean useWhiteMode = false;

        private View.OnClickListener outerClickListener;
        private DashboardEventListener actionDispatcher;

        @Override
        public void onColorSelected(int color, float angle) {
            // A final selection is sent immediately and even when send-on-release is on, because
            // it passes fromUI true.
            sendColor(color, angle, true);
        }

        @Override
        public void onAlphaChanged(int alpha) {
            // Animation controls exist only for value type 2, so any other type, or no bound
            // model, forces them hidden.
            if (control == null || control.getValueType() != 2) {
                alpha = 0;
            }

            if (animationModeButton != null && titleLabel != null && sideButton != null && subtitleLabel != null) {
                float alphaValue;
                boolean clickable;
                int visibility;
                // Three bands: 0 hides and disables the controls, 255 shows and enables them, and
                // anything between shows them faded but disabled. For example, 128 gives alpha 128
                // / 255 ≈ 0.50.
                if (alpha == 0) {
                    alphaValue = 0;
                    clickable = false;
                    visibility = View.INVISIBLE;
                } else if (alpha == 255) {
                    alphaValue = 1;
                    clickable = true;
                    visibility = View.VISIBLE;
                } else {
                    alphaValue = alpha / 255f;
                    clickable = false;
                    visibility = View.VISIBLE;
                }

                // Visibility is compared against the mode button only and, when it differs,
                // changed on all four views together.
                if (visibility != this.animationModeButton.getVisibility()) {
                    this.animationModeButton.setVisibility(visibility);
                    this.titleLabel.setVisibility(visibility);
                    this.sideButton.setVisibility(visibility);
                    this.subtitleLabel.setVisibility(visibility);
                }

                this.animationModeButton.setEnabled(clickable);
                this.titleLabel.setEnabled(clickable);
                this.sideButton.setEnabled(clickable);
                this.subtitleLabel.setEnabled(clickable);

                this.animationModeButton.setAlpha(alphaValue);
                this.titleLabel.setAlpha(alphaValue);
                this.sideButton.setAlpha(alphaValue);
                this.subtitleLabel.setAlpha(alphaValue);
            }

        }

        @Override
        public void onColorChanged(int color, float angle) {
            // Continuous drag updates go through sendColor with fromUI false, so they are dropped
            // while send-on-release is on.
            sendColor(color, angle, false);
        }

        @Override
        public void onBrightnessChanged(int brightness, boolean fromUI) {
            if (control == null) return;
            if (control.getValueType() == 2) {
                // fromUI true writes immediately whatever the send-on-release setting. Updates
                // with fromUI false are written only when send-on-release is off, and are sent as
                // non-immediate.
                if (fromUI) {
                    if (lastSpeed != brightness) {
                        lastSpeed = brightness;
                        control.setAnimationSpeed(brightness);
                        sendValue(control, 3, true);
                    }
                } else {
                    if (!control.isSendOnReleaseOn()) {
                        if (lastSpeed != brightness) {
                            lastSpeed = brightness;
                            control.setAnimationSpeed(brightness);
                            sendValue(control, 3, false);
                        }
                    }
                }
            } else {
                if (fromUI) {
                    // Integer division: 5099 becomes 50, so slider moves within the same percent
                    // map to an unchanged brightness and are not resent.
                    int actualBrightness = 100 * brightness / 10000;
                    if (lastBrightness != actualBrightness) {
                        lastBrightness = actualBrightness;
                        control.setBrightness(actualBrightness);
                        sendValue(control, 2, true);
                    }
                } else {
                    if (!control.isSendOnReleaseOn()) {
                        int actualBrightness = 100 * brightness / 10000;
                        if (lastBrightness != actualBrightness) {
                            lastBrightness = actualBrightness;
                            control.setBrightness(actualBrightness);
                            sendValue(control, 2, false);
                        }
                    }
                }
            }
        }

        /**
         * Only references are dropped; lastColor, lastBrightness, lastSpeed and useWhiteMode keep
         * their values until the next bind.
         */
        void clear() {
            this.control = null;
            this.lightView = null;
            this.whiteButton = null;
            this.colorButton = null;
            this.animationButton = null;
            this.animationModeButton = null;
            this.titleLabel = null;
            this.sideButton = null;
            this.subtitleLabel = null;
            this.dataStreamProvider = null;
        }

        /**
         * Must run before callbacks arrive, since each handler returns early while control is
         * null. lastSpeed is not reseeded here.
         */
        void bindControl(RgbLightControl control) {
            this.control = control;
            this.lastColor = this.control.getColor();
            this.lastBrightness = this.control.getBrightness();
        }

        void setActionDispatcher(DashboardEventListener actionDispatcher) {
            this.actionDispatcher = actionDispatcher;
        }

        void setAnimationButton(PaletteButton animationButton) {
            this.animationButton = animationButton;
        }

        void setSideButton(ZenbefenImageButton sideButton) {
            this.sideButton = sideButton;
        }

        void setAnimationModeButton(ZenbefenImageButton animationModeButton) {
            this.animationModeButton = animationModeButton;
        }

        void setWhiteButton(PaletteButton whiteButton) {
            this.whiteButton = whiteButton;
        }

        void setColorButton(PaletteButton colorButton) {
            this.colorButton = colorButton;
        }

        void setAnimationColors(int[] animationColors) {
            this.animationColors = animationColors;
        }

        @Override
        public void onClick(View view) {
            // Branches compare the clicked view by identity. Any view that matches none of them,
            // in practice the light view, falls through to the power toggle.
            if (control == null) return;

            if (view == whiteButton) {
                if (whiteButton != null) {
                    whiteButton.setSelected(true);
                }
                if (colorButton != null) {
                    colorButton.setSelected(false);
                }
                if (animationButton != null) {
                    animationButton.setSelected(false);
                }

                // White-only mode stores pure white in the model and shows the theme's white
                // button color (white if unset) on the light view.
                this.control.setValueType(1);
                if (useWhiteMode) {
                    this.control.setColor(Color.WHITE);
                }

                if (lightView != null) {
                    if (useWhiteMode) {
                        int controlColor = MaterialColors.getColor(lightView, ThemeAttrs.whiteButtonControllerColor, Color.WHITE);
                        lightView.setColorValues(2, controlColor);
                    } else {
                        if (control.isAngleEnabled()) {
                            lightView.setColorValuesWithHue(1, control.getAngle(), control.getColor());
                        } else {
                            lightView.setColorValues(1, control.getColor());
                        }
                    }
                    boolean brightnessSupported = this.control.isBrightnessSupported();
                    this.lightView.setRingLayout(brightnessSupported || this.control.isAnimationSpeedSupported(), brightnessSupported);
                    if (brightnessSupported) {
                        // Model brightness (0..100) is mapped to the 10000 slider scale: 75
                        // becomes 7500.
                        this.lightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    }
                }

                // Leaving animation hides its controls, and pin 0 is written so the device
                // receives the new value type and color at once.
                onAlphaChanged(0);
                sendValue(control, 0, true);
            } else if (view == colorButton) {
                if (whiteButton != null) {
                    whiteButton.setSelected(false);
                }
                if (colorButton != null) {
                    colorButton.setSelected(true);
                }
                if (animationButton != null) {
                    animationButton.setSelected(false);
                }

                this.control.setValueType(0);
                if (lightView != null) {
                    if (control.isAngleEnabled()) {
                        lightView.setColorValuesWithHue(0, control.getAngle(), control.getColor());
                    } else {
                        lightView.setColorValues(0, control.getColor());
                    }
                    boolean brightnessSupported = this.control.isBrightnessSupported();
                    this.lightView.setRingLayout(brightnessSupported || this.control.isAnimationSpeedSupported(), brightnessSupported);
                    if (brightnessSupported) {
                        this.lightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    }
                }

                onAlphaChanged(0);
                sendValue(control, 0, true);
            } else if (view == animationButton) {
                if (whiteButton != null) {
                    whiteButton.setSelected(false);
                }
                if (colorButton != null) {
                    colorButton.setSelected(false);
                }
                if (animationButton != null) {
                    animationButton.setSelected(true);
                }
                // Switching to animation fills a missing palette from the resource colors before
                // it is displayed or sent.
                control.setValueType(2);
                if (control.getAnimationColors() == null) {
                    control.setAnimationColors(animationColors);
                }

                boolean isAnimationWithColor = control.getAnimationMode() == 0;
                int mode = isAnimationWithColor ? 3 : 4;
                if (lightView != null) {
                    lightView.setColorValues(mode, control.getAnimationColors());
                    boolean isAnimationSpeedSupported = control.isAnimationSpeedSupported();
                    lightView.setRingLayout(control.isBrightnessSupported() || isAnimationSpeedSupported,
                            isAnimationSpeedSupported);
                    if (isAnimationSpeedSupported) {
                        // The stored speed is passed to the slider as is.
                        lightView.setSliderValue(control.getAnimationSpeed());
                    }
                }

                if (animationModeButton != null && titleLabel != null && sideButton != null && subtitleLabel != null) {
                    titleLabel.setText(isAnimationWithColor ? ResourceIds.animationWithColor : ResourceIds.animationWithoutColor);
                    animationModeButton.setImageResource(isAnimationWithColor ? MenuResIds.icAnimationWithColor : MenuResIds.icAnimationWithoutColor);
                    animationModeButton.setSelected(isAnimationWithColor);
                    if (this.animationModeButton != null && sideButton != null && this.titleLabel != null && subtitleLabel != null) {
                        // Labels are lifted by 24 dp only when the light view reports its slider
                        // enabled, and placed at 0 otherwise.
                        int yOffset = lightView.isBrightnessEnabled() ? -DeviceUtils.dpToPxInt(24.0f, lightView.getContext()) : 0;
                        this.animationModeButton.setTranslationY(yOffset);
                        this.titleLabel.setTranslationY(yOffset);
                        this.sideButton.setTranslationY(yOffset);
                        this.subtitleLabel.setTranslationY(yOffset);
                    }

                    DataStream dataStream = control.getDataStream(1);
                    ValueDataStream valueDataStream = dataStream;
                    if (dataStreamProvider != null) {
                        valueDataStream = dataStreamProvider.find(dataStream);
                    }
                    // An empty power stream counts as on, matching bindWidget, where a light with
                    // no power pin always shows as selected.
                    boolean stateOn = BaseDataStream.isEmpty(valueDataStream) || ButtonSwitchValueHelper.isStateOn(valueDataStream, control.getValue(1));
                    onAlphaChanged(stateOn ? 255 : 0);
                }

                sendValue(control, 0, true);
            } else if (view == animationModeButton) {
                // The new mode is the inverse of the button's selected state, not read from the
                // model. Selected means "with color", stored as mode 0, and unselected is stored
                // as 1.
                boolean isAnimationWithColor = animationModeButton.isSelected();
                isAnimationWithColor = !isAnimationWithColor;
                animationModeButton.setSelected(isAnimationWithColor);
                animationModeButton.setImageResource(isAnimationWithColor ? MenuResIds.icAnimationWithColor : MenuResIds.icAnimationWithoutColor);

                control.setAnimationMode(isAnimationWithColor ? 0 : 1);
                if (titleLabel != null) {
                    titleLabel.setText(isAnimationWithColor ? ResourceIds.animationWithColor : ResourceIds.animationWithoutColor);
                }
                if (control.getAnimationColors() == null) {
                    control.setAnimationColors(animationColors);
                }
                int mode = isAnimationWithColor ? 3 : 4;
                if (lightView != null) {
                    lightView.setColorValues(mode, control.getAnimationColors());
                }

                sendValue(control, 0, true);
            } else if (view == sideButton) {
                // The side button opens whatever the outer click listener does, passing the
                // button's parent view.
                if (outerClickListener != null) {
                    outerClickListener.onClick((View) view.getParent());
                }
            } else {
                // Power toggle: isOn is the new state, the inverse of the current one. With no
                // stream, isOn is false and value is null.
                DataStream dataStream = control.getDataStream(1);
                ValueDataStream valueDataStream = dataStream;
                if (dataStreamProvider != null) {
                    valueDataStream = dataStreamProvider.find(dataStream);
                }
                boolean isOn = valueDataStream != null && !ButtonSwitchValueHelper.isStateOn(valueDataStream, control.getValue(1));
                String value = valueDataStream == null ? null : ButtonSwitchValueHelper.getStateOn(valueDataStream, isOn);

                if (lightView != null) {
                    lightView.setSelectedAndAnimate(isOn);
                }
                // A null or empty value is stored but not sent, because sendValue skips empty
                // values.
                control.setValue(1, value);
                sendValue(control, 1, true);

                // Analytics report the on or off title for the new state, and only when that title
                // is not empty.
                if (actionDispatcher != null) {
                    WidgetAnalytics.ButtonOrSwitchAnalytics analytics = control.getAnalytics();
                    if (analytics != null && analytics.getEnabled()) {
                        if (isOn) {
                            if (!TextUtils.isEmpty(analytics.getTitleOn())) {
                                actionDispatcher.onStringUpdate(analytics.getTitleOn());
                            }
                        } else {
                            if (!TextUtils.isEmpty(analytics.getTitleOff())) {
                                actionDispatcher.onStringUpdate(analytics.getTitleOff());
                            }
                        }
                    }
                }
            }
        }

        /**
         * The color is compared with lastColor only, so an angle change that keeps the same color
         * is neither stored nor sent. The angle is written only when it differs from the model's.
         */
        private void sendColor(int color, float angle, boolean fromUI) {
            if (control == null) return;

            if (fromUI) {
                if (lastColor != color) {
                    lastColor = color;
                    if (control.getAngle() != angle) {
                        control.setAngle(angle);
                    }
                    control.setColor(color);
                    sendValue(control, 0, true);
                }
            } else {
                if (!control.isSendOnReleaseOn()) {
                    if (lastColor != color) {
                        lastColor = color;
                        if (control.getAngle() != angle) {
                            control.setAngle(angle);
                        }
                        control.setColor(color);
                        sendValue(control, 0, false);
                    }
                }
            }
        }


        /**
         * Writes one pin of the model. It needs the model ready and a dispatcher, and skips empty
         * values. The stream is looked up through the mapper when present, and a write action is
         * sent only for a non-empty stream, marked immediate for final gestures, with frequency
         * 30.
         */
        private void sendValue(RgbLightControl control, int pin, boolean fromUI) {
            if (control.isReadyForHardwareAction() && actionDispatcher != null) {
                String value = control.getValue(pin);
                if (!TextUtils.isEmpty(value)) {
                    ValueDataStream valueDataStream;
                    if (dataStreamProvider != null) {
                        valueDataStream = dataStreamProvider.find(control.getDataStream(pin));
                    } else {
                        valueDataStream = control.getDataStream(pin);
                    }
                    if (BaseDataStream.isNotEmpty(valueDataStream)) {
                        WriteValueAction valueAction = WriteValueAction.obtain(control.getTargetId(),
                                control, valueDataStream, value);
                        valueAction.setImmediate(fromUI);
                        valueAction.setFrequency(30);
                        actionDispatcher.onServerAction(valueAction);
                    }
                    // The generic analytics title is reported for any non-empty value, even when
                    // no write was sent because the stream was empty.
                    if (actionDispatcher != null && this.control != null) {
                        WidgetAnalytics.ButtonOrSwitchAnalytics analytics = this.control.getAnalytics();
                        if (analytics != null && analytics.getEnabled() && !TextUtils.isEmpty(analytics.getTitle())) {
                            actionDispatcher.onStringUpdate(analytics.getTitle());
                        }
                    }
                }
            }
        }


        public void setOuterClickListener(View.OnClickListener clickListener) {
            this.outerClickListener = clickListener;
        }

        void setSubtitleLabel(TextView subtitleText) {
            this.subtitleLabel = subtitleText;
        }

        void setTitleLabel(TextView titleText) {
            this.titleLabel = titleText;
        }

        void setLightView(RGBLightView lightView) {
            this.lightView = lightView;
        }

        void setUseWhiteMode(boolean useWhiteMode) {
            this.useWhiteMode = useWhiteMode;
        }

        /**
         * May be null. Lookups then use the model's own data streams without mapping.
         */
        public void setDataStreamProvider(DataStreamMap dataStreamProvider) {
            this.dataStreamProvider = dataStreamProvider;
        }
    }
}
