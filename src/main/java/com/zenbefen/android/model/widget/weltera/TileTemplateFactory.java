/*
 * Creates tile templates for a WelteRa widget and copies existing ones. createByMode reads the
 * widget's colour and its current template count, takes a fresh id, and fills the template class
 * chosen by the mode with a default name, value range and theme-based colours. createCopy switches
 * on the template's own mode and hands the template to that class's copy constructor. Both methods
 * are static and keep no state between calls.
 */
package com.zenbefen.android.model.widget.weltera;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import graphics.ColorUtils;

/**
 * Builds tile templates for a WelteRa widget with default colours taken from the app theme,
 * and copies existing templates by their mode.
 */
public final class TileTemplateFactory {

    /**
     * A private constructor means no instance is ever made; every method is called through the
     * class.
     */
    private TileTemplateFactory() { }

    /**
     * Each call takes a new id from welteRa.getNextTileTemplateId(). The tile background and
     * the off-state tile use the widget's own colour, and the primary theme colour marks the on or
     * active parts.
     */
    public static TileTemplate createByMode(WelteRa welteRa, TileMode mode, AppTheme theme) {
        // Despite the variable name, this is whatever colour the widget carries. Every branch uses
        // it as the tile background, and the two button branches also use it for the off-state
        // tile.
        final int whiteColor = welteRa.getColor();
        // The number is the current template count plus one. For example, a widget holding 2
        // templates gives the name "Template 3".
        final String name = String.format("Template %s", welteRa.getTemplates().size() + 1);

        // A null mode throws NullPointerException here. Any mode without its own case, LEVEL among
        // them, reaches default and yields a page template.
        switch (mode) {
            case BUTTON: {
                ButtonTileTemplate buttonTemplate = new ButtonTileTemplate(welteRa.getNextTileTemplateId());
                buttonTemplate.setName(name);

                // Button templates start with a low value of 0 and a high value of 1.
                buttonTemplate.setButtonLow(0);
                buttonTemplate.setButtonHigh(1);

                // The font colour is picked for contrast: a light theme gets its dark colour and a
                // dark theme gets its light colour. Every branch repeats this choice.
                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                State stateOff = buttonTemplate.getStateOff();
                stateOff.setTileColor(whiteColor);
                stateOff.setIconColor(fontColor);
                stateOff.setTextColor(fontColor);

                // The on state differs from the off state only in its tile colour, which is the
                // theme's primary colour. Icon and text keep the same font colour.
                State stateOn = buttonTemplate.getStateOn();
                stateOn.setTileColor(theme.getPrimaryColor());
                stateOn.setIconColor(fontColor);
                stateOn.setTextColor(fontColor);

                return buttonTemplate;
            }
            case DIMMER: {
                DimmerTileTemplate dimmerTemplate = new DimmerTileTemplate(welteRa.getNextTileTemplateId());
                dimmerTemplate.setName(name);

                // Dimmer templates default to a range from 0 to 255.
                dimmerTemplate.setDimmerMin(0);
                dimmerTemplate.setDimmerMax(255);

                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                dimmerTemplate.setTextColor(fontColor);
                dimmerTemplate.setTileColor(whiteColor);
                dimmerTemplate.setLevelColor(theme.getPrimaryColor());

                return dimmerTemplate;
            }
            case ICON_DIMMER: {
                IconDimmerTileTemplate dimmerTemplate = new IconDimmerTileTemplate(welteRa.getNextTileTemplateId());
                dimmerTemplate.setName(name);

                dimmerTemplate.setDimmerMin(0);
                dimmerTemplate.setDimmerMax(255);

                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                dimmerTemplate.setTextColor(fontColor);
                // The level background passes the font colour and 120 to
                // ColorUtils.setAlphaComponent. The level foreground uses the font colour
                // unchanged.
                dimmerTemplate.setLevelBgColor(ColorUtils.setAlphaComponent(fontColor, 120));
                dimmerTemplate.setLevelFgColor(fontColor);
                dimmerTemplate.setTileColor(whiteColor);
                dimmerTemplate.setIconColor(theme.getPrimaryColor());

                return dimmerTemplate;
            }
            case ICON_BUTTON: {
                IconButtonTileTemplate iconButtonTemplate = new IconButtonTileTemplate(welteRa.getNextTileTemplateId());
                iconButtonTemplate.setName(name);

                iconButtonTemplate.setButtonLow(0);
                iconButtonTemplate.setButtonHigh(1);

                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                // Unlike BUTTON, the text colour here is set once on the template, at the next
                // lines, rather than on each state.
                iconButtonTemplate.getStateOff().setTileColor(whiteColor);
                iconButtonTemplate.getStateOff().setIconColor(fontColor);

                iconButtonTemplate.getStateOn().setTileColor(theme.getPrimaryColor());
                iconButtonTemplate.getStateOn().setIconColor(fontColor);
                iconButtonTemplate.setTextColor(fontColor);

                return iconButtonTemplate;
            }
            case COLOR_BRIGHTNESS: {
                ColorBrightnessTileTemplate colorTemplate = new ColorBrightnessTileTemplate(welteRa.getNextTileTemplateId());
                colorTemplate.setName(name);

                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                colorTemplate.setTextColor(fontColor);
                colorTemplate.setTileColor(whiteColor);
                colorTemplate.setIconColor(theme.getPrimaryColor());

                return colorTemplate;
            }
            case LABELS: {
                LabelsTileTemplate labelsTemplate = new LabelsTileTemplate(welteRa.getNextTileTemplateId());
                labelsTemplate.setName(name);

                labelsTemplate.setTileColor(whiteColor);
                labelsTemplate.setSwitchColor(theme.getPrimaryColor());

                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                labelsTemplate.setTextColor(fontColor);
                // Colours are written into each Label that getLabels returns, so every element of
                // that array must be non-null.
                Label[] labels = labelsTemplate.getLabels();
                for (Label label : labels) {
                    label.setIconColor(fontColor);
                    label.setNameColor(fontColor);
                    label.setValueColor(fontColor);
                }

                return labelsTemplate;
            }
            case IMAGE: {
                ImageTileTemplate imageTileTemplate = new ImageTileTemplate(welteRa.getNextTileTemplateId());
                imageTileTemplate.setName(name);

                imageTileTemplate.setTileColor(whiteColor);
                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
                imageTileTemplate.setTextColor(fontColor);

                return imageTileTemplate;
            }
            // This branch covers LEVEL, PAGE-like modes and any mode added later without its own
            // case.
            default:
                final int fontColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();

                PageTileTemplate pageTemplate = new PageTileTemplate(welteRa.getNextTileTemplateId());
                pageTemplate.setName(name);

                pageTemplate.setTextColor(fontColor);
                pageTemplate.setTileColor(whiteColor);

                return pageTemplate;
        }
    }

    /**
     * The cast in each case needs the object's class to match its reported mode; a mismatch throws
     * ClassCastException. LEVEL templates are copied as DimmerTileTemplate. The default case
     * passes the template uncast to PageTileTemplate's constructor.
     */
    public static TileTemplate createCopy(TileTemplate tileTemplate) {
        switch (tileTemplate.getMode()) {
            case BUTTON:
                return new ButtonTileTemplate((ButtonTileTemplate) tileTemplate);
            case DIMMER:
            case LEVEL:
                return new DimmerTileTemplate((DimmerTileTemplate) tileTemplate);
            case ICON_BUTTON:
                return new IconButtonTileTemplate((IconButtonTileTemplate) tileTemplate);
            case ICON_DIMMER:
                return new IconDimmerTileTemplate((IconDimmerTileTemplate) tileTemplate);
            case COLOR_BRIGHTNESS:
                return new ColorBrightnessTileTemplate((ColorBrightnessTileTemplate) tileTemplate);
            case LABELS:
                return new LabelsTileTemplate((LabelsTileTemplate) tileTemplate);
            case IMAGE:
                return new ImageTileTemplate((ImageTileTemplate) tileTemplate);
            default:
                return new PageTileTemplate(tileTemplate);
        }
    }

}
