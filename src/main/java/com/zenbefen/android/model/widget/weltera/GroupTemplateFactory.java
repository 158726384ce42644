/*
 * Builds new group templates for a WelteRa, taking ids, names and colors from it and from the app
 * theme, and clones existing templates by mode.
 */
package com.zenbefen.android.model.widget.weltera;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.weltera.groups.BrilaTiaTemplate;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

public final class GroupTemplateFactory {

    /**
     * Holds only static factory methods and is never instantiated.
     */
    private GroupTemplateFactory() {
    }

    /**
     * The new template gets the next id from welteRa and a name from its current template count;
     * for example, two existing templates give "Group 3". The tile color comes from welteRa. A
     * contrasting second color is picked: the theme's dark color on a light theme, its light color
     * otherwise.
     */
    public static GroupTemplate createByMode(WelteRa welteRa, GroupMode mode, AppTheme theme) {
        int color = welteRa.getColor();
        String name = String.format("Group %s", welteRa.getGroupTemplates().size() + 1);

        switch (mode) {
            case ICON_BUTTON:
                BrilaTiaTemplate brilaTiaTemplate = new BrilaTiaTemplate(welteRa.getNextGroupTemplateId());
                brilaTiaTemplate.setName(name);
                brilaTiaTemplate.setTileColor(color);
                // The button range is set to 0 to 1. The off state uses welteRa's color, and the
                // on state uses the theme's primary color, with the contrasting icon color in both
                // states.
                brilaTiaTemplate.setButtonLow(0.0F);
                brilaTiaTemplate.setButtonHigh(1.0F);
                int secondColor;
                if (theme.isLight()) {
                    secondColor = theme.getDarkColor();
                } else {
                    secondColor = theme.getLightColor();
                }
                brilaTiaTemplate.getStateOff().setTileColor(color);
                brilaTiaTemplate.getStateOff().setIconColor(secondColor);
                brilaTiaTemplate.getStateOn().setTileColor(theme.getPrimaryColor());
                brilaTiaTemplate.getStateOn().setIconColor(secondColor);
                brilaTiaTemplate.setTextColor(secondColor);
                return brilaTiaTemplate;
            default:
                // Any mode other than ICON_BUTTON, including SWITCH_3LABELS, ends up here, and a
                // null mode throws NullPointerException at the switch.
                SwitchWith3LabelsGroupTemplate switchWith3LabelsGroupTemplate = new SwitchWith3LabelsGroupTemplate(welteRa.getNextGroupTemplateId());
                switchWith3LabelsGroupTemplate.setName(name);
                switchWith3LabelsGroupTemplate.setTileColor(color);
                switchWith3LabelsGroupTemplate.setSwitchColor(theme.parseColor(theme.widgetSettings.smallSwitch.getSelectedColor()));
                // secondColor is declared in the ICON_BUTTON case. A switch body is one scope, so
                // the variable is visible here and is assigned on both branches before use.
                if (theme.isLight()) {
                    secondColor = theme.getDarkColor();
                } else {
                    secondColor = theme.getLightColor();
                }
                // Gives every label the contrasting color for its icon, name and value.
                for (Label label : switchWith3LabelsGroupTemplate.getGroupLabels()) {
                    label.setIconColor(secondColor);
                    label.setNameColor(secondColor);
                    label.setValueColor(secondColor);
                }
                return switchWith3LabelsGroupTemplate;
        }
    }

    /**
     * An ICON_BUTTON template must really be an BrilaTiaTemplate, or the cast throws
     * ClassCastException. Any other mode goes through the SwitchWith3LabelsGroupTemplate
     * constructor, and a null mode throws NullPointerException.
     */
    public static GroupTemplate createCopy(GroupTemplate groupTemplate) {
        GroupMode groupMode = groupTemplate.getMode();
        switch (groupMode) {
            case ICON_BUTTON:
                return new BrilaTiaTemplate((BrilaTiaTemplate) groupTemplate);
            default:
                return new SwitchWith3LabelsGroupTemplate(groupTemplate);
        }
    }
}
