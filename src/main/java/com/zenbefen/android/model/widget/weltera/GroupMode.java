/*
 * Lists the two group layouts, maps stored names back to constants, and chooses the GroupTemplate
 * subclass and the width for each layout.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.widget.weltera.groups.BrilaTiaTemplate;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

import h8.k_2;

public enum GroupMode {
    SWITCH_3LABELS,
    ICON_BUTTON;

    /**
     * Matches s case-sensitively against the constant names. Null or an unknown name falls back to
     * SWITCH_3LABELS.
     */
    public static GroupMode find(String s) {
        GroupMode[] values = values();
        for (GroupMode element : values) {
            if (element.toString().equals(s)) {
                return element;
            }
        }
        return SWITCH_3LABELS;
    }

    public int getDescription() {
        return k_2.Q1;
    }

    /**
     * ICON_BUTTON maps to BrilaTiaTemplate, and every other constant uses
     * SwitchWith3LabelsGroupTemplate.
     */
    public Class<? extends GroupTemplate> getTemplateClass() {
        switch (this) {
            case ICON_BUTTON:
                return BrilaTiaTemplate.class;
            default:
                return SwitchWith3LabelsGroupTemplate.class;
        }
    }

    public boolean isFullWidth() {
        return SWITCH_3LABELS == this;
    }
}
