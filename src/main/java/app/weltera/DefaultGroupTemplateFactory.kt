/*
 * Creates a group template for a WelteRa, picking the template class by GroupMode and coloring it
 * from the current theme. createGroupTemplate delegates to createTemplate and then sets the
 * 24-column grid width for every mode. The name and id come from the existing WelteRa, and a null
 * WelteRa gives "New Template" with id 0.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate

class DefaultGroupTemplateFactory : app.factory.GroupTemplateFactory {

    private fun createTemplate(context: Context, tiles: WelteRa?, mode: GroupMode): GroupTemplate {
        // MaterialColors returns the given fallback when the theme does not resolve the attribute,
        // so every color here is always set.
        val primaryColor = MaterialColors.getColor(context, ThemeAttrs.colorTile, 0xFF_FFFFFF.toInt())

        // The number is one past the current template count: two existing templates give "Template
        // 3", and a null template list gives "Template 1".
        val name = tiles?.let { "Template %s".format((it.groupTemplates?.size ?: 0) + 1) }
            ?: "New Template"
        val id = tiles?.nextGroupTemplateId?.toLong() ?: 0L

        return when (mode) {
            GroupMode.ICON_BUTTON -> BrilaTiaTemplate(id).apply {
                // Inside apply, the local val name shadows the template's property, so this.name
                // is needed to assign it.
                this.name = name
                tileColor = primaryColor

                buttonLow = 0.0f
                buttonHigh = 1.0f

                // Both states share the icon color; only the tile color differs between off and
                // on.
                val iconColor = MaterialColors.getColor(context, ThemeAttrs.colorIcon, 0xFF_CCCCCC.toInt())
                stateOff.tileColor = primaryColor
                stateOff.iconColor = iconColor
                stateOn.tileColor = MaterialColors.getColor(context, ThemeAttrs.colorTileActive, 0xFF_00FF00.toInt())
                stateOn.iconColor = iconColor

                textColor = iconColor
            }
            GroupMode.SWITCH_3LABELS -> SwitchWith3LabelsGroupTemplate(id).apply {
                this.name = name
                tileColor = primaryColor

                switchColor = MaterialColors.getColor(context, ThemeAttrs.colorSwitch, 0xFF_00FF00.toInt())

                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorIcon, 0xFF_CCCCCC.toInt())
                groupLabels.forEach {
                    it.iconColor = textColor
                    it.nameColor = textColor
                    it.valueColor = textColor
                }
            }
            else -> SwitchWith3LabelsGroupTemplate(id).apply {
                this.name = name
                tileColor = primaryColor

                switchColor = MaterialColors.getColor(context, ThemeAttrs.colorSwitch, 0xFF_00FF00.toInt())

                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorIcon, 0xFF_CCCCCC.toInt())
                groupLabels.forEach {
                    it.iconColor = textColor
                    it.nameColor = textColor
                    it.valueColor = textColor
                }
            }
        }
    }

    override fun createGroupTemplate(
        context: Context,
        tiles: WelteRa?,
        groupMode: GroupMode,
    ): GroupTemplate {
        val template = createTemplate(context, tiles, groupMode)
        template.columns = GridMode.COLUMNS_24.columns

        return template
    }

}
